// Stand-in for Minecraft's dedicated server: one flat overworld, one player, and a console read line by line.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerChunkEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLevelEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.phys.BlockHitResult;

public class MinecraftServer {
    private static final int VIEW_DISTANCE = 3;
    private static final int SIMULATION_DISTANCE = 2;

    private final PrintStream out;
    private final CommandSourceStack console;
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final Player player = new Player();
    private final PlayerList playerList = new PlayerList(List.of(player), SIMULATION_DISTANCE);
    private final ServerLevel overworld;
    private final Set<ChunkPos> loadedChunks = new HashSet<>();

    private MinecraftServer(Path world, PrintStream out) {
        this.out = out;
        this.console = new CommandSourceStack(4, out);
        this.overworld = new ServerLevel(this, DimensionType.OVERWORLD, world);
    }

    /**
     * Starts on the world folder, handles console lines until "stop" or the end of input, then stops.
     */
    public static void run(String world, InputStream in, PrintStream out) throws IOException {
        MinecraftServer server = new MinecraftServer(Path.of(world), out);
        server.start();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        for (String line = reader.readLine(); line != null && !line.trim().equals("stop"); line = reader.readLine())
            server.handle(line.trim());
        server.stop();
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public Iterable<ServerLevel> getAllLevels() {
        return List.of(overworld);
    }

    private void start() {
        // Only command registration and level load fire at start here; Fabric's SERVER_STARTING
        // and SERVER_STARTED events are never invoked.
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, RegistryAccess.BUILTIN, Commands.CommandSelection.DEDICATED);
        overworld.load();
        ServerLevelEvents.LOAD.invoker().onLevelLoad(this, overworld);
        player.x = 8;
        player.y = 64;
        player.z = 8;
        updateChunks(VIEW_DISTANCE);
        out.println("Done");
    }

    private void stop() {
        // SERVER_STOPPED never fires after this stop sequence.
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
        overworld.save();
        updateChunks(-1);
        ServerLevelEvents.UNLOAD.invoker().onLevelUnload(this, overworld);
        out.println("Stopped");
    }

    /**
     * Loads the chunks within the distance of the player's chunk and unloads the others; -1 unloads them all.
     */
    private void updateChunks(int distance) {
        ChunkPos center = player.chunkPosition();
        Set<ChunkPos> wanted = new HashSet<>();
        for (int x = -distance; x <= distance; x++)
            for (int z = -distance; z <= distance; z++)
                wanted.add(new ChunkPos(center.x() + x, center.z() + z));
        List.copyOf(loadedChunks).stream().filter(pos -> !wanted.contains(pos)).forEach(pos -> {
            loadedChunks.remove(pos);
            ServerChunkEvents.CHUNK_UNLOAD.invoker().onChunkUnload(overworld, overworld.getChunk(pos.x(), pos.z()));
        });
        wanted.stream().filter(loadedChunks::add).forEach(pos ->
                ServerChunkEvents.CHUNK_LOAD.invoker().onChunkLoad(overworld, overworld.getChunk(pos.x(), pos.z()), false));
    }

    private void handle(String line) {
        String[] words = line.split(" +");
        try {
            switch (words[0]) {
                case "" -> {
                }
                case "tick" -> {
                    // Ticks run only on this console command, whereas a real server ticks by
                    // itself, and START_SERVER_TICK and the level tick events are never invoked
                    // here.
                    for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0; i--)
                        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
                }
                case "tp" -> {
                    player.x = Double.parseDouble(words[1]);
                    player.z = Double.parseDouble(words[2]);
                    updateChunks(VIEW_DISTANCE);
                }
                case "use" -> out.println(use(words[1], pos(words, 2), Direction.valueOf(words[5].toUpperCase())));
                case "break" -> {
                    BlockPos pos = pos(words, 1);
                    // Only BEFORE is invoked here; Fabric's AFTER and CANCELED break events never
                    // fire.
                    if (PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(overworld, player, pos, overworld.getBlockState(pos), overworld.getBlockEntity(pos)))
                        overworld.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                }
                case "data" -> {
                    BlockEntity blockEntity = overworld.getBlockEntity(pos(words, 1));
                    if (blockEntity == null)
                        throw new IllegalArgumentException("No block entity there");
                    CompoundTag tag = blockEntity.saveWithFullMetadata(overworld.registryAccess());
                    tag.putString(words[4], words[5]);
                    blockEntity.loadWithComponents(TagValueInput.create(ProblemReporter.DISCARDING, overworld.registryAccess(), tag));
                    blockEntity.setChanged();
                }
                case "show" -> {
                    BlockPos pos = pos(words, 1);
                    BlockEntity blockEntity = overworld.getBlockEntity(pos);
                    out.println(overworld.getBlockState(pos) + (blockEntity == null ? "" : " " + blockEntity.saveWithFullMetadata(overworld.registryAccess())));
                }
                default -> dispatcher.execute(line.startsWith("/") ? line.substring(1) : line, console);
            }
        } catch (CommandSyntaxException e) {
            out.println(e.getMessage());
        } catch (RuntimeException e) {
            out.println("Error: " + e);
        }
    }

    private static BlockPos pos(String[] words, int index) {
        return new BlockPos(Integer.parseInt(words[index]), Integer.parseInt(words[index + 1]), Integer.parseInt(words[index + 2]));
    }

    /**
     * The player stands off the face of the block, looks at it and right-clicks it: useOn, then use where that passes.
     */
    private InteractionResult use(String itemName, BlockPos pos, Direction face) {
        player.x = pos.getX() + 0.5 + face.stepX * 1.5;
        player.y = pos.getY() + 0.5 + face.stepY * 1.5 - Player.EYE_HEIGHT;
        player.z = pos.getZ() + 0.5 + face.stepZ * 1.5;
        player.xRot = face.stepY * 90;
        player.yRot = (float) Math.toDegrees(Math.atan2(face.stepX, -face.stepZ));
        player.mainHandItem = new ItemStack(Items.byName(itemName));
        // The item is used directly, so Fabric's UseBlockCallback and UseItemCallback are not
        // invoked, and neither is the clicked block's own use, as they would be on a real click.
        InteractionResult result = player.mainHandItem.useOn(new UseOnContext(overworld, player, InteractionHand.MAIN_HAND, new BlockHitResult(face, pos, false)));
        return result == InteractionResult.PASS ? player.mainHandItem.use(overworld, player, InteractionHand.MAIN_HAND) : result;
    }
}
