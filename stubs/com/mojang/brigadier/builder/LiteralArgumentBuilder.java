// Stand-in for Brigadier's LiteralArgumentBuilder, which here is also the command tree's node.
package com.mojang.brigadier.builder;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class LiteralArgumentBuilder<S> {
    private final String literal;
    private final Map<String, LiteralArgumentBuilder<S>> children = new HashMap<>();
    private Predicate<S> requirement = source -> true;
    private Command<S> command;

    private LiteralArgumentBuilder(String literal) {
        this.literal = literal;
    }

    public static <S> LiteralArgumentBuilder<S> literal(String name) {
        return new LiteralArgumentBuilder<>(name);
    }

    public LiteralArgumentBuilder<S> requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return this;
    }

    public LiteralArgumentBuilder<S> then(LiteralArgumentBuilder<S> child) {
        // A second child with the same literal replaces the first here, whereas Brigadier's node
        // merges the two and keeps the children of both.
        children.put(child.literal, child);
        return this;
    }

    public LiteralArgumentBuilder<S> executes(Command<S> command) {
        this.command = command;
        return this;
    }

    /**
     * Runs the command named by words[index..], refusing a word that no child allowed to the source names, and a
     * node left without a command.
     */
    public int execute(String[] words, int index, S source) throws CommandSyntaxException {
        if (index == words.length) {
            if (command == null)
                throw new CommandSyntaxException("Unknown or incomplete command: " + String.join(" ", words));
            return command.run(new CommandContext<>(source));
        }
        LiteralArgumentBuilder<S> child = children.get(words[index]);
        if (child == null || !child.requirement.test(source))
            throw new CommandSyntaxException("Unknown or incomplete command: " + String.join(" ", words));
        return child.execute(words, index + 1, source);
    }
}
