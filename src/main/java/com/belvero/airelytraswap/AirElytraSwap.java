/*
 * Client-only mod that, when the player presses jump again in mid-air with no usable Elytra worn,
 * moves one from the main inventory into the chest slot and starts gliding, then swaps the earlier
 * chest item back after landing. All logic runs from onClientTick on static state. Each tick it
 * updates ground counters and jump edge detection, stops gliding on the ground, restores after an
 * auto-equip, retries the glide start, and then either starts gliding at once or arms a delayed
 * equip request that tickPendingEquipRequest carries out. Slots are moved only through simulated
 * left clicks in the player's own inventory menu.
 */
package com.belvero.airelytraswap;

import com.mojang.logging.LogUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.game.ServerboundPlayerCommandPacket;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;

/**
 * Loaded only on the client side; the constructor registers the tick listener, and all behaviour
 * then works on static fields.
 */
@Mod(value = AirElytraSwap.MOD_ID, dist = Dist.CLIENT)
public final class AirElytraSwap {
    public static final String MOD_ID = "airelytraswap";

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Inclusive bounds of the main inventory, hotbar included, as Inventory.getItem indices; every
     * search loop scans upward, so the lowest matching index wins.
     */
    private static final int FIRST_MAIN_RAW_SLOT = 0;
    private static final int LAST_MAIN_RAW_SLOT = 35;

    // Vanilla inventory chest armor raw slot.
    private static final int CHEST_RAW_SLOT = 38;

    // Timing settings, in client ticks:
    // - first jump after at least 2 airborne ticks can arm the request
    // - requests last about 1.2 sec for 20 ticks per second
    private static final int MIN_AIRBORNE_TICKS_BEFORE_REQUEST = 2;
    /**
     * Worked example: the press arms delay 2, then the same tick lowers it to 1, the next tick to
     * 0, and the swap is tried on the second tick after the press.
     */
    private static final int EQUIP_DELAY_TICKS_AFTER_AIR_JUMP = 2;
    /**
     * The window also counts down during the delay, so 24 leaves 22 swap attempts for ticks when
     * the player is busy, a screen is open or no Elytra is found.
     */
    private static final int PENDING_EQUIP_WINDOW_TICKS = 24;
    /**
     * Decremented only on ticks when the player is not busy, so the retries can span more
     * wall-clock ticks than this.
     */
    private static final int GLIDE_START_RETRY_TICKS = 24;

    /**
     * Previous tick's key state, so jumpPressed is true only on the first tick of a press.
     */
    private static boolean lastJumpDown = false;
    /**
     * True from a successful auto-equip until the swap back succeeds or the worn Elytra stops
     * being usable; blocks new equip requests and enables the restore path.
     */
    private static boolean autoEquippedElytra = false;
    /**
     * Index the Elytra came from; tried first as the restore target, and -1 when nothing was
     * auto-equipped.
     */
    private static int elytraSourceRawSlot = -1;
    /**
     * Only the item type is compared when restoring; EMPTY means the chest was bare, so an empty
     * slot is needed instead.
     */
    private static ItemStack savedChestBeforeSwap = ItemStack.EMPTY;
    /**
     * Set to 6 after each successful swap; while above zero, it blocks the restore path, the
     * immediate glide path and new equip requests.
     */
    private static int swapCooldownTicks = 0;
    private static int pendingGlideStartTicks = 0;
    /**
     * Set to 4 after a failed swap back, so the restore is tried only every few ticks rather than
     * on every tick.
     */
    private static int restoreRetryTicks = 0;

    /**
     * After updateGroundCounters, exactly one of these two counters is nonzero.
     */
    private static int airborneTicks = 0;
    private static int groundedTicks = 0;
    private static int pendingEquipDelayTicks = 0;
    private static int pendingEquipWindowTicks = 0;
    /**
     * Cleared on the ground and set once the key is seen up in the air, so holding jump from
     * takeoff can never arm a request; only a fresh press in mid-air can.
     */
    private static boolean jumpReleasedAfterLeavingGround = false;

    public AirElytraSwap(ModContainer container) {
        NeoForge.EVENT_BUS.addListener(AirElytraSwap::onClientTick);
        LOGGER.info("Air Elytra Swap loaded");
    }

    private static void onClientTick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;

        // Leaving a world clears everything, so stale restore or equip state cannot act on the
        // next world.
        if (player == null || minecraft.level == null) {
            resetState();
            resetInputState();
            return;
        }

        // Counters are updated first, so every check below already sees this tick's ground state.
        updateGroundCounters(player);

        boolean jumpDown = minecraft.options.keyJump.isDown();
        boolean jumpPressed = jumpDown && !lastJumpDown;

        lastJumpDown = jumpDown;

        if (player.onGround()) {
            jumpReleasedAfterLeavingGround = false;
        } else if (!jumpDown) {
            jumpReleasedAfterLeavingGround = true;
        }

        boolean useDown = minecraft.options.keyUse.isDown();
        // Holding the use key counts even before an item starts being used; the restore, glide
        // requests and equip skip their actions for this tick when it is set.
        boolean busyUsingItem = useDown || player.isUsingItem();

        if (swapCooldownTicks > 0) {
            swapCooldownTicks--;
        }

        if (restoreRetryTicks > 0) {
            restoreRetryTicks--;
        }

        ItemStack chestStack = player.getItemBySlot(EquipmentSlot.CHEST);
        boolean wearingUsableElytra = isUsableElytra(chestStack);

        // Stop local gliding once grounded, or when no usable Elytra is worn.
        if (groundedTicks >= MIN_AIRBORNE_TICKS_BEFORE_REQUEST || (!wearingUsableElytra && player.isFallFlying())) {
            stopLocalFallFlying(player);
        }

        if (autoEquippedElytra) {
            // Restores only after two grounded ticks, and returns in every case so no other path
            // acts on the same tick.
            if (groundedTicks >= MIN_AIRBORNE_TICKS_BEFORE_REQUEST) {
                pendingGlideStartTicks = 0;
                clearPendingEquipRequest();

                // The chest no longer holds a usable Elytra, for example it was taken off or worn
                // to its last point, so there is nothing to swap back.
                if (!wearingUsableElytra) {
                    resetState();
                    return;
                }

                if (!canManageInventory(minecraft, player) || busyUsingItem) {
                    return;
                }

                // Success clears the record and starts a 6-tick cooldown; failure waits 4 ticks
                // before the next try.
                if (restoreRetryTicks <= 0 && swapCooldownTicks <= 0) {
                    if (trySwapBack(player)) {
                        resetState();
                        swapCooldownTicks = 6;
                    } else {
                        restoreRetryTicks = 4;
                    }
                }

                return;
            }

            // Airborne, but the auto-equipped Elytra is gone or worn out, so the glide is stopped
            // and the record dropped.
            if (!wearingUsableElytra) {
                stopLocalFallFlying(player);
                resetState();
                return;
            }
        }

        // Retries START_FALL_FLYING each tick, for an auto-equipped Elytra and for one already
        // worn, until the player is actually gliding, no usable Elytra is worn or the budget of
        // ticks runs out.
        if (pendingGlideStartTicks > 0) {
            if (player.isFallFlying() || !wearingUsableElytra) {
                pendingGlideStartTicks = 0;
            } else if (!busyUsingItem) {
                requestStartFallFlying(player);
                pendingGlideStartTicks--;
            }
        }

        if (!canManageInventory(minecraft, player)) {
            return;
        }

        if (swapCooldownTicks > 0) {
            return;
        }

        // If already wearing an Elytra, first jump starts glide right away without the equip delay.
        if (jumpPressed && !player.onGround() && wearingUsableElytra && !player.isFallFlying() && !busyUsingItem) {
            requestStartFallFlying(player);
            // Six more attempts follow through the retry block on later ticks.
            pendingGlideStartTicks = 6;
            return;
        }

        // First air jump arms the two-tick equip delay.
        if (jumpPressed && canStartDelayedElytraRequest(player, wearingUsableElytra)) {
            // Arming only sets the counters; the swap itself happens in tickPendingEquipRequest
            // after the delay.
            pendingEquipDelayTicks = EQUIP_DELAY_TICKS_AFTER_AIR_JUMP;
            pendingEquipWindowTicks = PENDING_EQUIP_WINDOW_TICKS;
        }

        // Called every tick, not only on a press, so an armed request keeps counting down.
        tickPendingEquipRequest(minecraft, player, chestStack, wearingUsableElytra, busyUsingItem);
    }

    /**
     * Carries out an armed request. Landing, an Elytra already being worn or an earlier auto-equip
     * cancels it; otherwise it spends a window tick, waits out the delay, then swaps the first
     * usable Elytra into the chest. After a successful swap it records the restore data and starts
     * the glide at once, with retries for later ticks.
     */
    private static void tickPendingEquipRequest(Minecraft minecraft, LocalPlayer player, ItemStack chestStack,
                                                boolean wearingUsableElytra, boolean busyUsingItem) {
        if (pendingEquipWindowTicks <= 0) {
            return;
        }

        if (player.onGround() || wearingUsableElytra || autoEquippedElytra) {
            clearPendingEquipRequest();
            return;
        }

        pendingEquipWindowTicks--;

        if (pendingEquipDelayTicks > 0) {
            pendingEquipDelayTicks--;
            return;
        }

        if (busyUsingItem) {
            return;
        }

        if (!canManageInventory(minecraft, player)) {
            return;
        }

        if (!shouldEquipElytra(player)) {
            return;
        }

        Inventory inventory = player.getInventory();
        int sourceRawSlot = findUsableElytraRawSlot(inventory);

        if (sourceRawSlot < 0) {
            return;
        }

        // Copied so the record keeps the old chest item while the clicks move stacks between
        // slots.
        savedChestBeforeSwap = chestStack.copy();

        if (swapRawSlots(player, sourceRawSlot, CHEST_RAW_SLOT)) {
            autoEquippedElytra = true;
            elytraSourceRawSlot = sourceRawSlot;
            swapCooldownTicks = 6;
            pendingGlideStartTicks = GLIDE_START_RETRY_TICKS;
            clearPendingEquipRequest();

            if (!player.isFallFlying() && !busyUsingItem) {
                requestStartFallFlying(player);
            }
        } else {
            // A failed swap clears all state, including the saved chest record.
            resetState();
        }
    }

    /**
     * Gate for arming: in the air, the jump key released since leaving the ground, at least 2
     * airborne ticks (for example, a press on airborne tick 1 is ignored), and no usable Elytra
     * worn.
     */
    private static boolean canStartDelayedElytraRequest(LocalPlayer player, boolean wearingUsableElytra) {
        if (player.onGround()) {
            return false;
        }

        if (!jumpReleasedAfterLeavingGround) {
            return false;
        }

        if (airborneTicks < MIN_AIRBORNE_TICKS_BEFORE_REQUEST) {
            return false;
        }

        if (wearingUsableElytra) {
            return false;
        }

        return shouldEquipElytra(player);
    }

    /**
     * Checked both when arming and before each swap attempt, since conditions such as water or
     * riding can change during the window.
     */
    private static boolean shouldEquipElytra(LocalPlayer player) {
        if (player.onGround()) {
            return false;
        }

        if (player.isPassenger()) {
            return false;
        }

        // Vanilla Elytra will not glide while in water. Do not auto equip into water.
        if (player.isInWater()) {
            return false;
        }

        ItemStack chestStack = player.getItemBySlot(EquipmentSlot.CHEST);

        if (isUsableElytra(chestStack)) {
            return false;
        }

        return findUsableElytraRawSlot(player.getInventory()) >= 0;
    }

    /**
     * Simulated clicks need a game mode to send them, no open screen, the player's own inventory
     * menu and an empty cursor, because the click sequence assumes it starts with nothing carried.
     */
    private static boolean canManageInventory(Minecraft minecraft, LocalPlayer player) {
        if (minecraft.gameMode == null) {
            return false;
        }

        if (minecraft.gui.screen() != null) {
            return false;
        }

        if (player.containerMenu != player.inventoryMenu) {
            return false;
        }

        return player.inventoryMenu.getCarried().isEmpty();
    }

    private static int findUsableElytraRawSlot(Inventory inventory) {
        for (int rawSlot = FIRST_MAIN_RAW_SLOT; rawSlot <= LAST_MAIN_RAW_SLOT; rawSlot++) {
            if (isUsableElytra(inventory.getItem(rawSlot))) {
                return rawSlot;
            }
        }

        return -1;
    }

    private static int findEmptyMainRawSlot(Inventory inventory) {
        for (int rawSlot = FIRST_MAIN_RAW_SLOT; rawSlot <= LAST_MAIN_RAW_SLOT; rawSlot++) {
            if (inventory.getItem(rawSlot).isEmpty()) {
                return rawSlot;
            }
        }

        return -1;
    }

    /**
     * Matches by item type only, ignoring count and other stack data.
     */
    private static int findMatchingMainRawSlot(Inventory inventory, Item item) {
        for (int rawSlot = FIRST_MAIN_RAW_SLOT; rawSlot <= LAST_MAIN_RAW_SLOT; rawSlot++) {
            ItemStack stack = inventory.getItem(rawSlot);

            if (!stack.isEmpty() && stack.getItem() == item) {
                return rawSlot;
            }
        }

        return -1;
    }

    /**
     * Only Items.ELYTRA qualifies; other gliding items are not recognised.
     */
    private static boolean isUsableElytra(ItemStack stack) {
        if (stack.isEmpty() || !stack.is(Items.ELYTRA)) {
            return false;
        }

        // Keep one durability left so we do not break the Elytra while gliding.
        return !stack.isDamageableItem() || stack.getDamageValue() < stack.getMaxDamage() - 1;
    }

    /**
     * After the swap, the old chest item sits in the Elytra's source slot, so that slot is tried
     * first; if it has changed, the first main slot with the same item type is used, or for a bare
     * chest the first empty slot. Swapping that slot with the chest puts the Elytra there.
     */
    private static boolean trySwapBack(LocalPlayer player) {
        Inventory inventory = player.getInventory();
        int restoreRawSlot;

        if (savedChestBeforeSwap.isEmpty()) {
            if (elytraSourceRawSlot >= FIRST_MAIN_RAW_SLOT
                    && elytraSourceRawSlot <= LAST_MAIN_RAW_SLOT
                    && inventory.getItem(elytraSourceRawSlot).isEmpty()) {
                restoreRawSlot = elytraSourceRawSlot;
            } else {
                restoreRawSlot = findEmptyMainRawSlot(inventory);
            }
        } else {
            if (elytraSourceRawSlot >= FIRST_MAIN_RAW_SLOT
                    && elytraSourceRawSlot <= LAST_MAIN_RAW_SLOT
                    && inventory.getItem(elytraSourceRawSlot).getItem() == savedChestBeforeSwap.getItem()) {
                restoreRawSlot = elytraSourceRawSlot;
            } else {
                restoreRawSlot = findMatchingMainRawSlot(inventory, savedChestBeforeSwap.getItem());
            }
        }

        // A search result of -1 skips the swap and reports failure.
        return restoreRawSlot >= FIRST_MAIN_RAW_SLOT && swapRawSlots(player, restoreRawSlot, CHEST_RAW_SLOT);
    }

    private static boolean swapRawSlots(LocalPlayer player, int rawSlotA, int rawSlotB) {
        // Equal slots are refused, because the three clicks would leave the stack on the cursor.
        if (rawSlotA == rawSlotB) {
            return false;
        }

        InventoryMenu menu = player.inventoryMenu;
        MultiPlayerGameMode gameMode = Minecraft.getInstance().gameMode;

        if (gameMode == null || !menu.getCarried().isEmpty()) {
            return false;
        }

        Inventory inventory = player.getInventory();
        // The menu numbers slots differently from Inventory, so each index is looked up rather
        // than reused.
        int menuSlotA = toMenuSlot(menu, inventory, rawSlotA);
        int menuSlotB = toMenuSlot(menu, inventory, rawSlotB);

        if (menuSlotA < 0 || menuSlotB < 0) {
            return false;
        }

        // Normal left-click cursor swap:
        // 1. pick up A
        // 2. swap cursor with B
        // 3. place cursor back on A
        clickMenuSlot(gameMode, player, menu, menuSlotA);
        clickMenuSlot(gameMode, player, menu, menuSlotB);
        clickMenuSlot(gameMode, player, menu, menuSlotA);

        // A stack left on the cursor makes this return false.
        return menu.getCarried().isEmpty();
    }

    private static void clickMenuSlot(MultiPlayerGameMode gameMode, LocalPlayer player, AbstractContainerMenu menu, int menuSlot) {
        // Button 0 with PICKUP is a plain left click on the slot.
        gameMode.handleContainerInput(menu.containerId, menuSlot, 0, ContainerInput.PICKUP, player);
    }

    /**
     * Finds the menu slot backed by the player's inventory at that index; returns -1 if the menu
     * has none.
     */
    private static int toMenuSlot(AbstractContainerMenu menu, Inventory inventory, int rawInventorySlot) {
        for (int i = 0; i < menu.slots.size(); i++) {
            Slot slot = menu.slots.get(i);

            if (slot.container == inventory && slot.getContainerSlot() == rawInventorySlot) {
                return i;
            }
        }

        return -1;
    }

    private static void updateGroundCounters(LocalPlayer player) {
        if (player.onGround()) {
            groundedTicks++;
            airborneTicks = 0;
        } else {
            airborneTicks++;
            groundedTicks = 0;
        }
    }

    /**
     * Sends the start-glide command to the server and also tries the local start, so the client
     * can begin gliding without waiting.
     */
    private static void requestStartFallFlying(LocalPlayer player) {
        if (player.connection != null) {
            player.connection.send(new ServerboundPlayerCommandPacket(
                    player,
                    ServerboundPlayerCommandPacket.Action.START_FALL_FLYING
            ));
        }

        player.tryToStartFallFlying();
    }

    private static void stopLocalFallFlying(LocalPlayer player) {
        if (player.isFallFlying()) {
            player.stopFallFlying();
        }
    }

    private static void clearPendingEquipRequest() {
        pendingEquipDelayTicks = 0;
        pendingEquipWindowTicks = 0;
    }

    /**
     * Clears key and ground tracking; used only when there is no player or level.
     */
    private static void resetInputState() {
        lastJumpDown = false;
        airborneTicks = 0;
        groundedTicks = 0;
        jumpReleasedAfterLeavingGround = false;
        clearPendingEquipRequest();
    }

    /**
     * Clears the swap, retry and pending-request state but leaves jump and ground tracking, so
     * edge detection stays correct across a restore.
     */
    private static void resetState() {
        autoEquippedElytra = false;
        elytraSourceRawSlot = -1;
        savedChestBeforeSwap = ItemStack.EMPTY;
        pendingGlideStartTicks = 0;
        restoreRetryTicks = 0;
        swapCooldownTicks = 0;
        clearPendingEquipRequest();
    }
}
