// Stands in for the game's client-side inventory clicks; not the real thing.
package net.minecraft.client.multiplayer;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class MultiPlayerGameMode {
    // A PICKUP click swaps the carried stack with the clicked slot's; a click on a menu that is not open is dropped.
    public void handleContainerInput(int containerId, int slotIndex, int button, ContainerInput input, LocalPlayer player) {
        AbstractContainerMenu menu = player.containerMenu;

        if (menu.containerId != containerId) {
            return;
        }

        Slot slot = menu.slots.get(slotIndex);
        ItemStack carried = menu.getCarried();
        menu.setCarried(slot.getItem());
        slot.set(carried);
    }
}
