// Stands in for the game's menu slot; not the real thing.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class Slot {
    public final Inventory container;
    private final int containerSlot;

    public Slot(Inventory container, int containerSlot) {
        this.container = container;
        this.containerSlot = containerSlot;
    }

    public int getContainerSlot() {
        return containerSlot;
    }

    public ItemStack getItem() {
        return container.getItem(containerSlot);
    }

    /**
     * Writes straight to the inventory; the game's Slot.set also marks the slot changed.
     */
    public void set(ItemStack stack) {
        container.setItem(containerSlot, stack);
    }
}
