// Stands in for the game's client world; not the real thing.
package net.minecraft.client.multiplayer;

public class ClientLevel {
}
