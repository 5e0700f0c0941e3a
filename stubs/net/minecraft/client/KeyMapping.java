// Stands in for the game's key binding; not the real thing.
package net.minecraft.client;

public class KeyMapping {
    private boolean down;

    public boolean isDown() {
        return down;
    }

    public void setDown(boolean down) {
        this.down = down;
    }
}
