/*
 * Mod entry point. It builds one ChunkTracker, shares it with the block and world event handlers,
 * and registers all three. It also adds the /evtaria command for game-master permission, with
 * toggle, spawners and status subcommands. The static enabled flag gates both block-break
 * recording and the tick-time replay. copySpawners decides whether spawner blocks may be recorded
 * as MasterChunk tasks.
 */
package com.evtaria;

import com.mojang.brigadier.Command;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

public class EvtariaMod implements ModInitializer {

    public static ChunkTracker chunkTracker;
    /**
     * Read by the block-break hook and the tick loop; chunk load and unload tracking keeps running
     * while it is false.
     */
    public static boolean enabled = true;
    /**
     * Read by MasterChunk each time a block is recorded, so toggling it affects only later edits,
     * not tasks already stored.
     */
    public static boolean copySpawners = false;

    @Override
    public void onInitialize() {
        chunkTracker = new ChunkTracker();

        BlockEventHandler blockEventHandler = new BlockEventHandler(chunkTracker);
        WorldEventHandler worldEventHandler = new WorldEventHandler(chunkTracker);

        blockEventHandler.register();
        worldEventHandler.register();
        chunkTracker.register();

        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            dispatcher.register(
                Commands.literal("evtaria")
                    .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                    .then(Commands.literal("toggle")
                        .executes(context -> {
                            // Flips the flag without touching the dirty sets, so chunks marked
                            // while disabled are processed once it is re-enabled.
                            enabled = !enabled;
                            String statusStr = enabled ? "ENABLED" : "DISABLED";
                            ChatFormatting color = enabled ? ChatFormatting.GREEN : ChatFormatting.RED;
                            // The true argument also broadcasts the message to other operators;
                            // status below passes false so only the caller sees it.
                            context.getSource().sendSuccess(() -> Component.literal("Evtaria is now ").append(Component.literal(statusStr).withStyle(color)), true);
                            return Command.SINGLE_SUCCESS;
                        })
                    )
                    .then(Commands.literal("spawners")
                        .executes(context -> {
                            // Spawner tasks already recorded remain and keep replaying after this
                            // is turned off.
                            copySpawners = !copySpawners;
                            String statusStr = copySpawners ? "ENABLED" : "DISABLED";
                            ChatFormatting color = copySpawners ? ChatFormatting.GREEN : ChatFormatting.RED;
                            context.getSource().sendSuccess(() -> Component.literal("Spawner copying is now ").append(Component.literal(statusStr).withStyle(color)), true);
                            return Command.SINGLE_SUCCESS;
                        })
                    )
                    .then(Commands.literal("status")
                        .executes(context -> {
                            String enabledStr = enabled ? "ENABLED" : "DISABLED";
                            ChatFormatting enabledColor = enabled ? ChatFormatting.GREEN : ChatFormatting.RED;
                            String spawnerStr = copySpawners ? "ENABLED" : "DISABLED";
                            ChatFormatting spawnerColor = copySpawners ? ChatFormatting.GREEN : ChatFormatting.RED;
                            
                            context.getSource().sendSuccess(() -> Component.literal("Evtaria: ").append(Component.literal(enabledStr).withStyle(enabledColor)), false);
                            context.getSource().sendSuccess(() -> Component.literal("Spawner copying: ").append(Component.literal(spawnerStr).withStyle(spawnerColor)), false);
                            // Both lines go to the caller only and nothing is changed.
                            return Command.SINGLE_SUCCESS;
                        })
                    )
            );
        });
    }
}
