// Stand-in for Minecraft's BlockState: a block with one value per property, shared by everyone who holds it.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;

public class BlockState {
    private final Block block;
    private final Map<Property<?>, Object> values;

    public BlockState(Block block, Map<Property<?>, Object> values) {
        this.block = block;
        this.values = values;
    }

    public Block getBlock() {
        return block;
    }

    public boolean hasProperty(Property<?> property) {
        return values.containsKey(property);
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Property<T> property) {
        // Gives null for a property the block lacks, where Minecraft throws.
        return (T) values.get(property);
    }

    public <T> BlockState setValue(Property<T> property, T value) {
        Map<Property<?>, Object> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        // Gives null for an absent property or a value the property does not allow, where
        // Minecraft throws.
        return block.getState(changed);
    }

    public float getDestroySpeed(Level level, BlockPos pos) {
        return block.destroySpeed;
    }

    public FluidState getFluidState() {
        return new FluidState(block != Blocks.WATER);
    }

    @Override
    public String toString() {
        // Prints the bare block name, unlike Minecraft's Block{...} form.
        return block.name + (values.isEmpty() ? "" : values.entrySet().stream()
                .map(entry -> entry.getKey().name + "=" + entry.getKey().toString(entry.getValue()))
                .collect(Collectors.joining(",", "[", "]")));
    }
}
