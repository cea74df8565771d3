// Stand-in for Minecraft's ClipContext: a ray from one point to another, and the fluids that stop it.
package net.minecraft.world.level;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public record ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, LivingEntity entity) {
    public enum Block {
        OUTLINE
    }

    public enum Fluid {
        NONE, SOURCE_ONLY
    }
}
