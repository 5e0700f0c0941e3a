// Stands in for the game's connection to the server; not the real thing. Keeps what was sent, as the server would receive it.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.game.ServerboundPlayerCommandPacket;

public class ClientPacketListener {
    public final List<ServerboundPlayerCommandPacket> sent = new ArrayList<>();

    public void send(ServerboundPlayerCommandPacket packet) {
        sent.add(packet);
    }
}
