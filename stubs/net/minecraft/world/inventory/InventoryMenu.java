// Stands in for the game's player inventory menu; not the real thing, and without its crafting grid.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

public class InventoryMenu extends AbstractContainerMenu {
    // The game's order, so a menu index is not the raw index: armour from head down, main grid, hotbar, offhand.
    public InventoryMenu(Inventory inventory) {
        super(0);

        for (int rawSlot = 39; rawSlot >= 36; rawSlot--) {
            slots.add(new Slot(inventory, rawSlot));
        }

        for (int rawSlot = 9; rawSlot <= 35; rawSlot++) {
            slots.add(new Slot(inventory, rawSlot));
        }

        for (int rawSlot = 0; rawSlot <= 8; rawSlot++) {
            slots.add(new Slot(inventory, rawSlot));
        }

        slots.add(new Slot(inventory, 40));
    }
}
