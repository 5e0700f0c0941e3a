// Stands in for the game's client player; not the real thing. The host sets its state fields each tick.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class LocalPlayer {
    private final Inventory inventory = new Inventory();
    public final InventoryMenu inventoryMenu = new InventoryMenu(inventory);
    public AbstractContainerMenu containerMenu = inventoryMenu;
    public final ClientPacketListener connection = new ClientPacketListener();

    public boolean onGround;
    public boolean usingItem;
    public boolean passenger;
    public boolean inWater;
    private boolean fallFlying;

    public boolean onGround() {
        return onGround;
    }

    public boolean isUsingItem() {
        return usingItem;
    }

    public boolean isPassenger() {
        return passenger;
    }

    public boolean isInWater() {
        return inWater;
    }

    public boolean isFallFlying() {
        return fallFlying;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return inventory.getItem(slot.inventorySlot);
    }

    /**
     * Only the ground and the item type are checked here, and nothing is returned; the game's
     * version returns whether gliding began and also refuses it in water, while riding, or with a
     * broken Elytra.
     */
    public void tryToStartFallFlying() {
        if (!onGround && getItemBySlot(EquipmentSlot.CHEST).is(Items.ELYTRA)) {
            fallFlying = true;
        }
    }

    public void stopFallFlying() {
        fallFlying = false;
    }
}
