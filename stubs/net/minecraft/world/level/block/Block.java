// Stand-in for Minecraft's Block: a name, a destroy speed, whether it holds a block entity, and one shared state per set of property values.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class Block {
    public static final int UPDATE_ALL = 3;
    public final String name;
    public final float destroySpeed;
    public final boolean hasBlockEntity;
    public final List<Property<?>> properties;
    private final Map<Map<Property<?>, Object>, BlockState> states = new HashMap<>();
    private final BlockState defaultState;

    /**
     * Minecraft builds blocks from a properties object instead of these arguments.
     */
    public Block(String name, float destroySpeed, boolean hasBlockEntity, Property<?>... properties) {
        this.name = name;
        this.destroySpeed = destroySpeed;
        this.hasBlockEntity = hasBlockEntity;
        this.properties = List.of(properties);
        List<Map<Property<?>, Object>> combinations = List.of(new LinkedHashMap<>());
        for (Property<?> property : properties) {
            List<Map<Property<?>, Object>> next = new ArrayList<>();
            for (Map<Property<?>, Object> values : combinations) {
                for (Object value : property.values) {
                    Map<Property<?>, Object> extended = new LinkedHashMap<>(values);
                    extended.put(property, value);
                    next.add(extended);
                }
            }
            combinations = next;
        }
        combinations.forEach(values -> states.put(values, new BlockState(this, values)));
        defaultState = states.get(combinations.get(0));
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    public BlockState getState(Map<Property<?>, Object> values) {
        return states.get(values);
    }
}
