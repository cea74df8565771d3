// Stand-in for Minecraft's Player: where it stands, where it looks and what it holds.
package net.minecraft.world.entity.player;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.Vec3;

public class Player extends LivingEntity {
    public static final double EYE_HEIGHT = 1.62;

    public double x;
    public double y;
    public double z;
    public float xRot;
    public float yRot;
    public ItemStack mainHandItem;

    public ChunkPos chunkPosition() {
        return new ChunkPos((int) Math.floor(x) >> 4, (int) Math.floor(z) >> 4);
    }

    public Vec3 getEyePosition() {
        return new Vec3(x, y + EYE_HEIGHT, z);
    }

    /**
     * xRot 90 looks down; yRot 0 looks south (+z), 90 west.
     */
    public Vec3 calculateViewVector(float xRot, float yRot) {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public float getXRot() {
        return xRot;
    }

    public float getYRot() {
        return yRot;
    }

    /**
     * This value is fixed here, whereas Minecraft reads it from the block interaction range
     * attribute.
     */
    public double blockInteractionRange() {
        return 4.5;
    }

    /**
     * The hand is ignored, whereas Minecraft returns the off-hand item for OFF_HAND.
     */
    public ItemStack getItemInHand(InteractionHand hand) {
        return mainHandItem;
    }
}
