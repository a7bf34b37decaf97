// Stand-in for Brigadier's CommandDispatcher, not part of the mod: holds the command tree and runs typed lines through it.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final Map<String, LiteralArgumentBuilder<S>> commands = new LinkedHashMap<>();

    public void register(LiteralArgumentBuilder<S> command) {
        // In this stub, registering a name twice replaces the earlier tree. Brigadier instead
        // merges the new node's children into the existing one.
        commands.put(command.getName(), command);
    }

    /**
     * Runs one typed line, without its slash, for a source: each word goes to a literal child of
     * that name, else to an argument child; a node whose requirement fails is absent.
     */
    public int execute(String line, S source) throws CommandSyntaxException {
        String[] words = line.trim().split(" +");
        Map<String, Object> arguments = new HashMap<>();
        ArgumentBuilder<S, ?> node = commands.get(words[0]);
        if (node != null && !node.getRequirement().test(source)) {
            node = null;
        }
        for (int i = 1; node != null && i < words.length; i++) {
            node = child(node, words[i], source, arguments);
        }
        if (node == null || node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + line);
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    private ArgumentBuilder<S, ?> child(ArgumentBuilder<S, ?> node, String word, S source, Map<String, Object> arguments)
            throws CommandSyntaxException {
        for (ArgumentBuilder<S, ?> child : node.getArguments()) {
            if (child instanceof LiteralArgumentBuilder<?> && child.getName().equals(word) && child.getRequirement().test(source)) {
                return child;
            }
        }
        for (ArgumentBuilder<S, ?> child : node.getArguments()) {
            if (child instanceof RequiredArgumentBuilder<?, ?> argument && child.getRequirement().test(source)) {
                arguments.put(child.getName(), argument.getType().parse(word));
                return child;
            }
        }
        return null;
    }

    /** The node that a path of literal and argument names leads to, or null. */
    public ArgumentBuilder<S, ?> findNode(List<String> path) {
        ArgumentBuilder<S, ?> node = commands.get(path.get(0));
        for (String name : path.subList(1, path.size())) {
            node = node == null ? null : node.getArguments().stream().filter(child -> child.getName().equals(name)).findFirst().orElse(null);
        }
        return node;
    }
}
