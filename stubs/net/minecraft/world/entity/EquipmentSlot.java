// Stands in for the game's equipment slots; not the real thing.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    CHEST(38);

    // Raw index in the player's inventory.
    public final int inventorySlot;

    EquipmentSlot(int inventorySlot) {
        this.inventorySlot = inventorySlot;
    }
}
