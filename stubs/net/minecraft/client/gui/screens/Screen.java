// Stands in for an open game screen; not the real thing, and nothing is drawn.
package net.minecraft.client.gui.screens;

public class Screen {
}
