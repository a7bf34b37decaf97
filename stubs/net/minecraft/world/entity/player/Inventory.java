// Stand-in for Minecraft's player Inventory, not part of the mod: 36 slots, a stack of one item up to 64.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    private static final int SLOTS = 36;
    private static final int MAX_STACK = 64;

    private final List<ItemStack> items = new ArrayList<>();

    /** Adds what fits, leaving the rest in the stack; false when not all of it fits. */
    public boolean m_36054_(ItemStack stack) {
        for (ItemStack held : items) {
            if (held.isSameItem(stack)) {
                int moved = Math.min(stack.getCount(), MAX_STACK - held.getCount());
                held.setCount(held.getCount() + moved);
                stack.setCount(stack.getCount() - moved);
            }
        }
        while (stack.getCount() > 0 && items.size() < SLOTS) {
            int moved = Math.min(stack.getCount(), MAX_STACK);
            items.add(stack.copyWithCount(moved));
            stack.setCount(stack.getCount() - moved);
        }
        return stack.getCount() == 0;
    }

    public List<ItemStack> items() {
        return items;
    }
}
