// Stands in for the game's player command packet; not the real thing.
package net.minecraft.network.protocol.game;

import net.minecraft.client.player.LocalPlayer;

public record ServerboundPlayerCommandPacket(LocalPlayer player, Action action) {
    public enum Action {
        START_FALL_FLYING
    }
}
