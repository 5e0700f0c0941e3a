// Stands in for the game's item stack; not the real thing. A stack here is always one item.
package net.minecraft.world.item;

public class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null);

    private final Item item;
    private int damage;

    public ItemStack(Item item) {
        this.item = item;
    }

    public boolean isEmpty() {
        return item == null;
    }

    public boolean is(Item item) {
        return this.item == item;
    }

    public Item getItem() {
        return item;
    }

    public ItemStack copy() {
        ItemStack copy = new ItemStack(item);
        copy.damage = damage;
        return copy;
    }

    public boolean isDamageableItem() {
        return getMaxDamage() > 0;
    }

    public int getDamageValue() {
        return damage;
    }

    public void setDamageValue(int damage) {
        this.damage = damage;
    }

    public int getMaxDamage() {
        return item == null ? 0 : item.maxDamage;
    }
}
