// Stand-in for Minecraft's ServerLevel: a level of the server, with its players, saved data and saved chunks.
package net.minecraft.server.level;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.TagValueInput;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final Path chunkFile;
    private final DimensionDataStorage dataStorage;
    private final ServerChunkCache chunkSource = new ServerChunkCache();

    public ServerLevel(MinecraftServer server, DimensionType dimensionType, Path folder) {
        super(dimensionType);
        this.server = server;
        this.chunkFile = folder.resolve("chunks.dat");
        this.dataStorage = new DimensionDataStorage(folder.resolve("data"));
    }

    public List<Player> players() {
        // This returns every player on the server, not only the players in this level as Minecraft
        // does.
        return server.getPlayerList().getPlayers();
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    /**
     * Writes the saved data, and every block and block entity that differs from the flat world.
     */
    public void save() {
        dataStorage.save();
        ListTag blocks = new ListTag();
        chunks.values().forEach(chunk -> chunk.blocks.forEach((pos, state) -> {
            CompoundTag block = new CompoundTag();
            block.putInt("X", pos.getX());
            block.putInt("Y", pos.getY());
            block.putInt("Z", pos.getZ());
            block.put("State", NbtUtils.writeBlockState(state));
            BlockEntity blockEntity = chunk.blockEntities.get(pos);
            if (blockEntity != null)
                block.put("Entity", blockEntity.saveWithFullMetadata(registryAccess()));
            blocks.add(block);
        }));
        CompoundTag tag = new CompoundTag();
        tag.put("Blocks", blocks);
        // All blocks go to one file in Java serialization, unlike Minecraft's per-region chunk
        // files.
        NbtIo.write(tag, chunkFile);
    }

    public void load() {
        if (!Files.exists(chunkFile))
            return;
        for (Object saved : NbtIo.read(chunkFile).getList("Blocks").orElseThrow()) {
            CompoundTag block = (CompoundTag) saved;
            BlockPos pos = new BlockPos(block.getInt("X").orElseThrow(), block.getInt("Y").orElseThrow(), block.getInt("Z").orElseThrow());
            setBlock(pos, NbtUtils.readBlockState(Blocks.REGISTRY, block.getCompound("State").orElseThrow()), 0);
            block.getCompound("Entity").ifPresent(tag -> getBlockEntity(pos).loadWithComponents(TagValueInput.create(ProblemReporter.DISCARDING, registryAccess(), tag)));
        }
    }
}
