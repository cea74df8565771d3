// Stand-in for Minecraft's Level: a flat world (bedrock at the bottom, stone, three dirt, grass at y 63) stored by chunk.
package net.minecraft.world.level;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class Level {
    private final DimensionType dimensionType;
    protected final Map<ChunkPos, LevelChunk> chunks = new HashMap<>();

    public Level(DimensionType dimensionType) {
        this.dimensionType = dimensionType;
    }

    /**
     * Always false in this stub; Minecraft's Level reports whether it runs on the client.
     */
    public boolean isClientSide() {
        return false;
    }

    public DimensionType dimensionType() {
        return dimensionType;
    }

    public int getHeight() {
        return dimensionType.height();
    }

    public boolean isOutsideBuildHeight(BlockPos pos) {
        return pos.getY() < dimensionType.minY() || pos.getY() >= dimensionType.minY() + dimensionType.height();
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.BUILTIN;
    }

    public LevelChunk getChunk(int x, int z) {
        return chunks.computeIfAbsent(new ChunkPos(x, z), LevelChunk::new);
    }

    private LevelChunk getChunkAt(BlockPos pos) {
        return getChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    public BlockState getBlockState(BlockPos pos) {
        // Minecraft returns void air here, not plain air.
        if (isOutsideBuildHeight(pos))
            return Blocks.AIR.defaultBlockState();
        BlockState state = getChunkAt(pos).blocks.get(pos);
        if (state != null)
            return state;
        int y = pos.getY() - dimensionType.minY();
        Block flat = y == 0 ? Blocks.BEDROCK : y <= 123 ? Blocks.STONE : y <= 126 ? Blocks.DIRT : y == 127 ? Blocks.GRASS_BLOCK : Blocks.AIR;
        return flat.defaultBlockState();
    }

    /**
     * A new block drops the old block's entity, and gets a new one if it holds one. Neighbours are not updated.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // The flags are ignored, and true is returned even when the state is unchanged, where
        // Minecraft returns false.
        if (isOutsideBuildHeight(pos))
            return false;
        Block old = getBlockState(pos).getBlock();
        LevelChunk chunk = getChunkAt(pos);
        chunk.blocks.put(pos, state);
        if (old != state.getBlock()) {
            chunk.blockEntities.remove(pos);
            if (state.getBlock().hasBlockEntity)
                chunk.blockEntities.put(pos, new BlockEntity(this, pos, state.getBlock().name));
        }
        return true;
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return getChunkAt(pos).blockEntities.get(pos);
    }

    /**
     * Walks the ray in small steps up to the first block with an outline (not air, fire or water) or, where the
     * context asks for them, the first fluid source.
     */
    public BlockHitResult clip(ClipContext context) {
        Vec3 ray = context.to().add(context.from().scale(-1));
        BlockPos last = null;
        // Samples 1001 points instead of tracing every block the ray crosses, so a long ray can
        // skip a block it only grazes, and the context's block mode is never read.
        for (int step = 0; step <= 1000; step++) {
            Vec3 point = context.from().add(ray.scale(step / 1000.0));
            BlockPos pos = new BlockPos((int) Math.floor(point.x()), (int) Math.floor(point.y()), (int) Math.floor(point.z()));
            if (pos.equals(last))
                continue;
            BlockState state = getBlockState(pos);
            Block block = state.getBlock();
            boolean outline = block != Blocks.AIR && block != Blocks.FIRE && block != Blocks.WATER;
            if (outline || context.fluid() == ClipContext.Fluid.SOURCE_ONLY && !state.getFluidState().isEmpty()) {
                BlockPos from = last;
                Direction face = Arrays.stream(Direction.values()).filter(d -> pos.relative(d).equals(from)).findFirst().orElse(Direction.UP);
                return new BlockHitResult(face, pos, false);
            }
            last = pos;
        }
        // A miss always reports UP, whereas Minecraft derives the face from the ray's direction.
        return new BlockHitResult(Direction.UP, last, true);
    }
}
