// Stand-in for Minecraft's Blocks: the blocks the stand-in world knows, registered by name.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class Blocks {
    public static final Registry<Block> REGISTRY = new Registry<>();

    public static final Block AIR = register(new Block("air", 0, false));
    public static final Block BEDROCK = register(new Block("bedrock", -1, false));
    public static final Block STONE = register(new Block("stone", 1.5f, false));
    public static final Block DIRT = register(new Block("dirt", 0.5f, false));
    public static final Block GRASS_BLOCK = register(new Block("grass_block", 0.6f, false));
    public static final Block FARMLAND = register(new Block("farmland", 0.6f, false));
    public static final Block OAK_LOG = register(new Block("oak_log", 2, false));
    public static final Block STRIPPED_OAK_LOG = register(new Block("stripped_oak_log", 2, false));
    /**
     * Doors here lack the open, hinge and powered properties that Minecraft's doors have.
     */
    public static final Block OAK_DOOR = register(new Block("oak_door", 3, false, BlockStateProperties.DOUBLE_BLOCK_HALF, BlockStateProperties.HORIZONTAL_FACING));
    /**
     * Minecraft's beds also have an occupied property and a block entity, which this bed lacks.
     */
    public static final Block RED_BED = register(new Block("red_bed", 0.2f, false, BedBlock.PART, BlockStateProperties.HORIZONTAL_FACING));
    public static final Block WATER = register(new Block("water", 100, false));
    public static final Block FIRE = register(new Block("fire", 0, false));
    public static final Block CHEST = register(new Block("chest", 2.5f, true));
    public static final Block SPAWNER = register(new Block("spawner", 5, true));

    private static Block register(Block block) {
        return REGISTRY.register(block.name, block);
    }
}
