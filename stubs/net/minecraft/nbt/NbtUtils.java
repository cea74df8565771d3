// Stand-in for Minecraft's NbtUtils: a block state as its block's name and its property values.
package net.minecraft.nbt;

import net.minecraft.core.Registry;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class NbtUtils {
    public static CompoundTag writeBlockState(BlockState state) {
        CompoundTag tag = new CompoundTag();
        tag.putString("Name", state.getBlock().name);
        CompoundTag properties = new CompoundTag();
        state.getBlock().properties.forEach(property -> properties.putString(property.name, property.toString(state.getValue(property))));
        // The Properties tag is always added here, even when empty, whereas Minecraft omits it for
        // a block without properties.
        tag.put("Properties", properties);
        return tag;
    }

    /**
     * An unknown block reads as air; a missing or unknown value keeps the block's default.
     */
    public static BlockState readBlockState(Registry<Block> blocks, CompoundTag tag) {
        Block block = blocks.get(tag.getString("Name").orElse("")).orElse(Blocks.AIR);
        CompoundTag properties = tag.getCompound("Properties").orElse(new CompoundTag());
        BlockState state = block.defaultBlockState();
        for (Property<?> property : block.properties)
            state = read(state, property, properties.getString(property.name).orElse(""));
        return state;
    }

    private static <T> BlockState read(BlockState state, Property<T> property, String name) {
        return property.values.stream().filter(value -> property.toString(value).equals(name)).findFirst()
                .map(value -> state.setValue(property, value)).orElse(state);
    }
}
