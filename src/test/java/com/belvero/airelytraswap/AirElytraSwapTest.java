package com.belvero.airelytraswap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Drives the mod as the game does: loaded once, then one ClientTickEvent.Post per tick, with the player's state set
 * before it. Each step of ticks() is "ground" or "air", with "jump" or "use" for a key held that tick.
 */
class AirElytraSwapTest {
    private static final Minecraft MINECRAFT = Minecraft.getInstance();
    private static final Item IRON_CHESTPLATE = new Item("iron_chestplate", 240);
    private static final Item STICK = new Item("stick", 0);
    private static final int CHEST = 38;
    // Leaves the ground, releases jump and presses it again on the third airborne tick, which arms the request.
    private static final String[] AIR_JUMP = {"ground jump", "air jump", "air", "air jump"};

    private static LocalPlayer player;

    @BeforeAll
    static void load() {
        new AirElytraSwap(new ModContainer());
    }

    @BeforeEach
    void rejoin() {
        leave();
        player = new LocalPlayer();
        MINECRAFT.player = player;
        MINECRAFT.gui.setScreen(null);
    }

    @Test
    void loadsAsAClientModAndListensToTicks() throws IOException {
        Mod mod = AirElytraSwap.class.getAnnotation(Mod.class);
        assertEquals(List.of(Dist.CLIENT), List.of(mod.dist()));
        String toml = new String(AirElytraSwap.class.getResourceAsStream("/META-INF/neoforge.mods.toml").readAllBytes());
        assertTrue(toml.contains("modId = \"" + mod.value() + "\""));

        put(CHEST, Items.ELYTRA, 0);
        ticks("air jump");
        assertTrue(player.isFallFlying());
    }

    @Test
    void equipsAndGlidesOnAJumpInTheAir() {
        wearChestplateWithElytraInSlot3();
        ticks(AIR_JUMP);
        ticks("air");
        assertItem(CHEST, IRON_CHESTPLATE);

        ticks("air");
        assertItem(CHEST, Items.ELYTRA);
        assertItem(3, IRON_CHESTPLATE);
        assertTrue(player.isFallFlying());
        assertEquals(1, player.connection.sent.size());

        // The server did not let it glide yet: the request is repeated.
        player.stopFallFlying();
        ticks("air");
        assertEquals(2, player.connection.sent.size());
        assertTrue(player.isFallFlying());
    }

    @Test
    void glidesAtOnceOnAFreshJumpWithAWornElytra() {
        put(CHEST, Items.ELYTRA, 0);
        put(0, Items.ELYTRA, 0);
        ticks("ground jump", "air jump");
        assertFalse(player.isFallFlying());

        ticks("air", "air jump");
        assertTrue(player.isFallFlying());
        assertEquals(1, player.connection.sent.size());
        assertItem(0, Items.ELYTRA);
    }

    @Test
    void swapsBackOnLandingThenCoolsDownForSixTicks() {
        for (int pressTick : new int[] {5, 6}) {
            rejoin();
            equipThenFlyOn();
            ticks("ground");
            assertItem(CHEST, Items.ELYTRA);

            ticks("ground");
            assertItem(CHEST, IRON_CHESTPLATE);
            assertItem(3, Items.ELYTRA);

            // A jump in the air on the fifth tick after the restore arms nothing; on the sixth it does.
            for (int tick = 1; tick < pressTick; tick++) {
                ticks("air");
            }

            ticks("air jump", "air", "air");
            assertEquals(pressTick == 6, player.getInventory().getItem(CHEST).is(Items.ELYTRA));
        }
    }

    @Test
    void stopsGliding() {
        put(CHEST, Items.ELYTRA, 0);
        ticks("ground", "air", "air jump", "ground");
        assertTrue(player.isFallFlying());
        ticks("ground");
        assertFalse(player.isFallFlying());

        // A worn Elytra worn out in the air.
        ticks("air", "air jump");
        assertTrue(player.isFallFlying());
        player.getInventory().getItem(CHEST).setDamageValue(431);
        ticks("air");
        assertFalse(player.isFallFlying());

        // An auto-equipped Elytra worn out in the air: no glide request, and no swap back on landing.
        rejoin();
        wearChestplateWithElytraInSlot3();
        ticks(AIR_JUMP);
        ticks("air", "air");
        player.getInventory().getItem(CHEST).setDamageValue(431);
        ticks("air");
        assertFalse(player.isFallFlying());
        assertEquals(1, player.connection.sent.size());

        ticks("ground", "ground", "ground", "ground", "ground");
        assertItem(CHEST, Items.ELYTRA);
        assertItem(3, IRON_CHESTPLATE);
    }

    @Test
    void staysOutOfTheWay() {
        List<Runnable> inventoryGuards = List.of(
                () -> MINECRAFT.gui.setScreen(new Screen()),
                () -> player.containerMenu = new AbstractContainerMenu(1) {
                },
                () -> player.inventoryMenu.setCarried(new ItemStack(STICK)),
                () -> player.usingItem = true);

        List<Runnable> equipGuards = new ArrayList<>(inventoryGuards);
        equipGuards.add(() -> player.passenger = true);
        equipGuards.add(() -> player.inWater = true);

        for (Runnable guard : equipGuards) {
            rejoin();
            wearChestplateWithElytraInSlot3();
            guard.run();
            ticks(AIR_JUMP);
            ticks("air", "air");
            assertItem(CHEST, IRON_CHESTPLATE);
            assertTrue(player.connection.sent.isEmpty());
        }

        for (Runnable guard : inventoryGuards) {
            rejoin();
            put(CHEST, Items.ELYTRA, 0);
            guard.run();
            ticks("ground", "air", "air jump");
            assertFalse(player.isFallFlying());
            assertTrue(player.connection.sent.isEmpty());
        }
    }

    @Test
    void resetsOnLeavingTheWorld() {
        // Left with a request armed and jump released; a press on the first airborne tick after arms nothing.
        wearChestplateWithElytraInSlot3();
        ticks(AIR_JUMP);
        ticks("air");
        leave();
        ticks("air jump", "air", "air");
        assertItem(CHEST, IRON_CHESTPLATE);

        // Left with the Elytra auto-equipped: nothing is swapped back in the next world.
        ticks("air jump", "air", "air");
        assertItem(CHEST, Items.ELYTRA);
        leave();
        ticks("ground", "ground", "ground", "ground", "ground", "ground");
        assertItem(CHEST, Items.ELYTRA);
    }

    @Test
    void armsOnlyOnAFreshJumpAfterTwoAirborneTicks() {
        wearChestplateWithElytraInSlot3();
        // Pressed on the first airborne tick, so not released after takeoff: nothing is armed.
        ticks("ground", "air jump", "air", "air");
        assertItem(CHEST, IRON_CHESTPLATE);

        // Released on the first airborne tick and pressed on the second: armed.
        ticks("ground", "air", "air jump", "air", "air");
        assertItem(CHEST, Items.ELYTRA);
    }

    @Test
    void requestStaysArmedFor24TicksThenLapses() {
        for (int useTicks : new int[] {23, 24}) {
            rejoin();
            wearChestplateWithElytraInSlot3();
            ticks("ground", "air", "air jump use");

            for (int tick = 1; tick < useTicks; tick++) {
                ticks("air use");
            }

            ticks("air", "air", "air");
            assertEquals(useTicks == 23, player.getInventory().getItem(CHEST).is(Items.ELYTRA));
        }
    }

    @Test
    void takesTheLowestUsableElytra() {
        wearChestplateWithElytraInSlot3();
        put(0, Items.ELYTRA, 431);
        put(3, Items.ELYTRA, 430);
        put(9, Items.ELYTRA, 0);
        ticks(AIR_JUMP);
        ticks("air", "air");
        assertEquals(430, player.getInventory().getItem(CHEST).getDamageValue());
        assertItem(3, IRON_CHESTPLATE);
    }

    @Test
    void restoresElsewhereWhenTheSourceSlotChanged() {
        // The chestplate was moved from the source slot: the Elytra goes where it is now.
        equipThenFlyOn();
        player.getInventory().setItem(10, player.getInventory().getItem(3));
        player.getInventory().setItem(3, ItemStack.EMPTY);
        ticks("ground", "ground");
        assertItem(CHEST, IRON_CHESTPLATE);
        assertItem(10, Items.ELYTRA);

        // The chest was empty: the Elytra goes back to its source slot, or to the first empty one if it was refilled.
        for (boolean refilled : new boolean[] {false, true}) {
            rejoin();
            put(3, Items.ELYTRA, 0);
            ticks(AIR_JUMP);
            ticks("air", "air", "air", "air", "air", "air", "air");

            if (refilled) {
                put(3, STICK, 0);
            }

            ticks("ground", "ground");
            assertTrue(player.getInventory().getItem(CHEST).isEmpty());
            assertItem(refilled ? 0 : 3, Items.ELYTRA);
        }
    }

    @Test
    void retriesARestoreEveryFourTicks() {
        equipThenFlyOn();
        ItemStack chestplate = player.getInventory().getItem(3);
        player.getInventory().setItem(3, ItemStack.EMPTY);
        ticks("ground", "ground");
        player.getInventory().setItem(20, chestplate);
        ticks("ground", "ground", "ground");
        assertItem(CHEST, Items.ELYTRA);

        ticks("ground");
        assertItem(CHEST, IRON_CHESTPLATE);
        assertItem(20, Items.ELYTRA);
    }

    private static void wearChestplateWithElytraInSlot3() {
        put(CHEST, IRON_CHESTPLATE, 0);
        put(3, Items.ELYTRA, 0);
    }

    // Equipped, then in the air long enough for the equip cooldown to run out.
    private static void equipThenFlyOn() {
        wearChestplateWithElytraInSlot3();
        ticks(AIR_JUMP);
        ticks("air", "air", "air", "air", "air", "air", "air");
        assertItem(CHEST, Items.ELYTRA);
    }

    private static void put(int rawSlot, Item item, int damage) {
        ItemStack stack = new ItemStack(item);
        stack.setDamageValue(damage);
        player.getInventory().setItem(rawSlot, stack);
    }

    private static void assertItem(int rawSlot, Item item) {
        assertSame(item, player.getInventory().getItem(rawSlot).getItem());
    }

    private static void ticks(String... steps) {
        for (String step : steps) {
            player.onGround = step.startsWith("ground");
            MINECRAFT.options.keyJump.setDown(step.contains("jump"));
            MINECRAFT.options.keyUse.setDown(step.contains("use"));
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        }
    }

    // A tick with no player and no level, then the same player joins again.
    private static void leave() {
        LocalPlayer current = MINECRAFT.player;
        MINECRAFT.player = null;
        MINECRAFT.level = null;
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        MINECRAFT.player = current;
        MINECRAFT.level = new ClientLevel();
    }
}
