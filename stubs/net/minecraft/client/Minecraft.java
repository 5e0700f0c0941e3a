// Stands in for the game client; not the real thing. Holds only what the mod reads.
package net.minecraft.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    // Null while no world is joined.
    public LocalPlayer player;
    public ClientLevel level;
    public final Options options = new Options();
    public final MultiPlayerGameMode gameMode = new MultiPlayerGameMode();
    public final Gui gui = new Gui();

    public static Minecraft getInstance() {
        return INSTANCE;
    }
}
