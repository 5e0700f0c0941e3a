// Stands in for the game's item list; not the real thing.
package net.minecraft.world.item;

public final class Items {
    public static final Item ELYTRA = new Item("elytra", 432);
}
