// Stands in for the game's screen holder; not the real thing.
package net.minecraft.client;

import net.minecraft.client.gui.screens.Screen;

public class Gui {
    private Screen screen;

    // The open screen, or null.
    public Screen screen() {
        return screen;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
    }
}
