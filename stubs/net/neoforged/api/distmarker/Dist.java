// Stands in for the mod loader's side marker; not the real thing.
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
