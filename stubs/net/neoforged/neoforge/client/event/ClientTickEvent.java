// Stands in for the mod loader's client tick event; not the real thing.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientTickEvent extends Event {
    // Posted by the game after every client tick.
    public static class Post extends ClientTickEvent {
    }
}
