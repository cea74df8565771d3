// Stand-in for Minecraft's Items: buckets, the hoe, the axe, flint and steel, and a block item for every block.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class Items {
    public static final Registry<Item> REGISTRY = new Registry<>();

    public static final Item BUCKET = REGISTRY.register("bucket", new BucketItem(Blocks.AIR));
    public static final Item WATER_BUCKET = REGISTRY.register("water_bucket", new BucketItem(Blocks.WATER));
    public static final Item HOE = REGISTRY.register("hoe", tool(Blocks.FARMLAND, false, Blocks.DIRT, Blocks.GRASS_BLOCK));
    public static final Item AXE = REGISTRY.register("axe", tool(Blocks.STRIPPED_OAK_LOG, false, Blocks.OAK_LOG));
    public static final Item FLINT_AND_STEEL = REGISTRY.register("flint_and_steel", tool(Blocks.FIRE, true, Blocks.AIR));

    public static Item byName(String name) {
        return REGISTRY.get(name).orElseGet(() -> new BlockItem(Blocks.REGISTRY.get(name).orElseThrow(() -> new IllegalArgumentException("Unknown item: " + name))));
    }

    /**
     * An item that turns one of the given blocks into the result, at the clicked block or at its neighbour on the
     * clicked face.
     */
    private static Item tool(Block result, boolean onFace, Block... from) {
        return new Item() {
            @Override
            public InteractionResult useOn(UseOnContext context) {
                BlockPos pos = onFace ? context.getClickedPos().relative(context.getClickedFace()) : context.getClickedPos();
                if (!List.of(from).contains(context.getLevel().getBlockState(pos).getBlock()))
                    return InteractionResult.PASS;
                context.getLevel().setBlock(pos, result.defaultBlockState(), 11);
                return InteractionResult.SUCCESS;
            }
        };
    }
}
