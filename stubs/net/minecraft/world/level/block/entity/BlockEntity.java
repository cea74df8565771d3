// Stand-in for Minecraft's BlockEntity: the data a block keeps beside its state, saved with its own id and position.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.TagValueInput;

public class BlockEntity {
    private final Level level;
    private final BlockPos pos;
    private final String type;
    private CompoundTag data = new CompoundTag();

    public BlockEntity(Level level, BlockPos pos, String type) {
        this.level = level;
        this.pos = pos;
        this.type = type;
    }

    public Level getLevel() {
        return level;
    }

    public BlockPos getBlockPos() {
        return pos;
    }

    /**
     * The game marks the chunk for saving here; the stand-in saves every chunk anyway.
     */
    public void setChanged() {
    }

    public CompoundTag saveWithFullMetadata(RegistryAccess registries) {
        CompoundTag tag = data.copy();
        tag.putString("id", type);
        tag.putInt("x", pos.getX());
        tag.putInt("y", pos.getY());
        tag.putInt("z", pos.getZ());
        return tag;
    }

    public void loadWithComponents(TagValueInput input) {
        data = input.tag().copy();
    }
}
