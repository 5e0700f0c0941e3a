// Stands in for the game's options; not the real thing.
package net.minecraft.client;

public class Options {
    public final KeyMapping keyJump = new KeyMapping();
    public final KeyMapping keyUse = new KeyMapping();
}
