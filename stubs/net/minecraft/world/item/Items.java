// Stand-in for Minecraft's Items, not part of the mod: the items the mod gives.
package net.minecraft.world.item;

public class Items {
    public static final Item f_42580_ = new Item("cooked_beef");
    public static final Item f_42486_ = new Item("cooked_porkchop");
    public static final Item f_42413_ = new Item("coal");
    public static final Item f_42416_ = new Item("iron_ingot");
    public static final Item f_42534_ = new Item("lapis_lazuli");
    public static final Item f_42417_ = new Item("gold_ingot");
    public static final Item f_42612_ = new Item("experience_bottle");
    public static final Item f_42415_ = new Item("diamond");
    public static final Item f_42110_ = new Item("emerald_block");
    public static final Item f_42418_ = new Item("netherite_ingot");
    public static final Item f_42436_ = new Item("golden_apple");
    public static final Item f_42437_ = new Item("enchanted_golden_apple");
    public static final Item f_42686_ = new Item("nether_star");
    public static final Item f_42747_ = new Item("totem_of_undying");
    public static final Item f_42690_ = new Item("enchanted_book");
    public static final Item f_42717_ = new Item("crossbow");
    public static final Item f_42386_ = new Item("iron_axe");
    public static final Item f_42572_ = new Item("cookie");
    public static final Item f_41940_ = new Item("poppy");
}
