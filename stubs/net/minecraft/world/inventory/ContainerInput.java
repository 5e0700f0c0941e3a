// Stands in for the game's kinds of inventory click; not the real thing.
package net.minecraft.world.inventory;

public enum ContainerInput {
    PICKUP
}
