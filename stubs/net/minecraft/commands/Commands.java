// Stand-in for Minecraft's Commands.
package net.minecraft.commands;

import java.util.function.Predicate;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

public class Commands {
    public static final int LEVEL_GAMEMASTERS = 2;

    /**
     * Only DEDICATED here; Minecraft's enum also has ALL and INTEGRATED.
     */
    public enum CommandSelection {
        DEDICATED
    }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static Predicate<CommandSourceStack> hasPermission(int level) {
        return source -> source.hasPermission(level);
    }
}
