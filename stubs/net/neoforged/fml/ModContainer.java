// Stands in for the mod loader's per-mod container; not the real thing.
package net.neoforged.fml;

public class ModContainer {
}
