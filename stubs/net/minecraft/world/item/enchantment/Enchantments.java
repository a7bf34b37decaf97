// Stand-in for Minecraft's Enchantments, not part of the mod: the enchantments the mod puts on books.
package net.minecraft.world.item.enchantment;

public class Enchantments {
    public static final Enchantment f_44977_ = new Enchantment("sharpness");
    public static final Enchantment f_44986_ = new Enchantment("unbreaking");
    public static final Enchantment f_44962_ = new Enchantment("mending");
    public static final Enchantment f_44955_ = new Enchantment("loyalty");
}
