package com.evtaria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;

import org.junit.jupiter.api.Test;

/**
 * The rules MasterChunk rests on, on a stand-in level. Relative (5, y, 3) is (21, y, 3) in chunk (1,0).
 */
class MasterChunkTest {
    private static final BlockState STONE = Blocks.STONE.defaultBlockState();
    private static final BlockState DIRT = Blocks.DIRT.defaultBlockState();

    /**
     * JUnit makes a fresh instance for each test method, so each test gets a new level and master,
     * while getFor's static registry outlives the test.
     */
    private final ServerLevel level = new ServerLevel(null, DimensionType.OVERWORLD, Path.of("target"));
    private final LevelChunk chunk = level.getChunk(1, 0);
    private final MasterChunk master = new MasterChunk(384);

    private BlockState at(int x, int y, int z) {
        return level.getBlockState(new BlockPos(x, y, z));
    }

    @Test
    void aChunkGetsOnlyNewerTasksAndAReplacedPositionAgain() {
        master.replaceBlock(new BlockPos(5, 64, 3), STONE);
        master.apply(level, chunk);
        // Stands in for a player's edit after the chunk was done.
        level.setBlock(new BlockPos(21, 64, 3), DIRT, 3);
        master.replaceBlock(new BlockPos(6, 64, 3), STONE);
        // Only the task for x 6 is new to this chunk, so x 21 keeps its dirt.
        master.apply(level, chunk);
        assertSame(DIRT, at(21, 64, 3));
        assertSame(STONE, at(22, 64, 3));

        // Replacing a position already sent makes a new task, so the chunk gets x 5 again.
        master.replaceBlock(new BlockPos(5, 64, 3), Blocks.OAK_LOG.defaultBlockState());
        master.apply(level, chunk);
        assertSame(Blocks.OAK_LOG.defaultBlockState(), at(21, 64, 3));
    }

    @Test
    void removingPartOfAMultiBlockClearsAllOfItButNoUnbreakableBlock() {
        MultiBlock door = new MultiBlock();
        door.addBlockAt(new BlockPos(5, 64, 3));
        door.addBlockAt(new BlockPos(5, 65, 3));
        master.addMultiBlock(door);
        // Stone in both copy positions shows that the removal clears whatever the chunk holds
        // there.
        level.setBlock(new BlockPos(21, 64, 3), STONE, 3);
        level.setBlock(new BlockPos(21, 65, 3), STONE, 3);

        // Removing one half is enough for the whole multi-block to go.
        master.removeBlock(new BlockPos(5, 65, 3));
        // (21,-64,3) holds bedrock without being set, and the assertion below shows that this
        // removal leaves it.
        master.removeBlock(new BlockPos(5, -64, 3));
        master.apply(level, chunk);
        assertSame(Blocks.AIR, at(21, 64, 3).getBlock());
        assertSame(Blocks.AIR, at(21, 65, 3).getBlock());
        assertSame(Blocks.BEDROCK, at(21, -64, 3).getBlock());
    }

    @Test
    void blockEntityDataThatDiffersOnlyInPositionIsNoChange() {
        BlockPos pos = new BlockPos(5, 64, 3);
        CompoundTag tag = new CompoundTag();
        tag.putString("Items", "diamond");
        tag.putInt("x", 5);
        // Returns false while no block is recorded at pos; once the chest is placed, the same tag
        // counts as a change.
        assertFalse(master.updateBlockEntity(pos, tag));
        master.replaceBlock(pos, Blocks.CHEST.defaultBlockState());
        assertTrue(master.updateBlockEntity(pos, tag));

        // Only x and z are changed or added, and these are ignored when comparing, so the result
        // stays false until Items changes.
        CompoundTag moved = tag.copy();
        moved.putInt("x", 21);
        moved.putInt("z", 3);
        assertFalse(master.updateBlockEntity(pos, moved));
        moved.putString("Items", "stick");
        assertTrue(master.updateBlockEntity(pos, moved));
    }

    @Test
    void aSavedMasterReadsBackWithItsTasksProgressAndMultiBlocks() {
        BlockState lower = Blocks.OAK_DOOR.defaultBlockState();
        master.replaceBlock(new BlockPos(5, 64, 3), lower);
        master.replaceBlock(new BlockPos(5, 65, 3), lower.setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.UPPER));
        MultiBlock door = new MultiBlock();
        door.addBlockAt(new BlockPos(5, 64, 3));
        door.addBlockAt(new BlockPos(5, 65, 3));
        master.addMultiBlock(door);
        master.replaceBlock(new BlockPos(8, 64, 8), Blocks.CHEST.defaultBlockState());
        CompoundTag items = new CompoundTag();
        items.putString("Items", "diamond");
        master.updateBlockEntity(new BlockPos(8, 64, 8), items);
        master.apply(level, chunk);

        // Round trip: fromNbt, then initializeTasks with the level, gives a master whose toNbt
        // equals the saved tag.
        CompoundTag saved = master.toNbt();
        MasterChunk loaded = new MasterChunk();
        loaded.fromNbt(saved);
        loaded.initializeTasks(level);
        assertEquals(saved, loaded.toNbt());

        // The reloaded master still knows that chunk (1,0) ran its tasks, so the hand-set dirt
        // survives and only the new task at x 7 lands, at 23.
        level.setBlock(new BlockPos(21, 64, 3), DIRT, 3);
        loaded.replaceBlock(new BlockPos(7, 64, 3), STONE);
        loaded.apply(level, chunk);
        assertSame(DIRT, at(21, 64, 3));
        assertSame(STONE, at(23, 64, 3));
    }

    @Test
    void levelsShareAMasterOnlyWithinOneDimensionType() {
        // A second dimension type, so getFor must hand out a separate master.
        DimensionType nether = new DimensionType(0, 256);
        MasterChunk overworld = MasterChunk.getFor(level);
        // A different level object of the same type gets the same master.
        assertSame(overworld, MasterChunk.getFor(new ServerLevel(null, DimensionType.OVERWORLD, Path.of("target"))));
        assertNotSame(overworld, MasterChunk.getFor(new ServerLevel(null, nether, Path.of("target"))));
        // getFor's masters are kept statically per type, so these lines clear them for later tests
        // in the JVM.
        MasterChunk.set(DimensionType.OVERWORLD, null);
        MasterChunk.set(nether, null);
    }
}
