// Stand-in for Minecraft's ServerPlayer, not part of the mod: a named player with an operator level, an inventory, drops and chat.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class ServerPlayer extends Entity {
    private final String name;
    private final int opLevel;
    private final Inventory inventory = new Inventory();
    private final List<ItemStack> dropped = new ArrayList<>();
    private final List<String> chat = new ArrayList<>();

    public ServerPlayer(ServerLevel level, String name, int opLevel) {
        super(EntityType.PLAYER, level);
        this.name = name;
        this.opLevel = opLevel;
    }

    @Override
    public Component m_7755_() {
        return Component.literal(name);
    }

    /** A chat line to this player, kept as its resolved text. */
    public void m_213846_(Component message) {
        chat.add(message.getString());
    }

    public ServerLevel m_284548_() {
        return level();
    }

    public Inventory m_150109_() {
        return inventory;
    }

    /** Throws the stack on the ground at the player's feet. */
    public void m_36176_(ItemStack stack, boolean traceItem) {
        // Only recorded here; Minecraft spawns an item entity into the level.
        dropped.add(stack);
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, opLevel, this::m_213846_);
    }

    public List<ItemStack> dropped() {
        return dropped;
    }

    public List<String> chat() {
        return chat;
    }
}
