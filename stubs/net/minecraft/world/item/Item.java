// Stands in for the game's item types; not the real thing. An item is known by its name.
package net.minecraft.world.item;

public class Item {
    private final String name;
    // 0 when the item takes no damage.
    final int maxDamage;

    public Item(String name, int maxDamage) {
        this.name = name;
        this.maxDamage = maxDamage;
    }

    @Override
    public String toString() {
        return name;
    }
}
