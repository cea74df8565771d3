/*
 * Lets other code call Item's non-public static getPlayerPOVHitResult through a Mixin-generated
 * invoker, passing the level, player and fluid mode.
 */
package com.evtaria.mixin;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(Item.class)
public interface ItemInvoker {
    @Invoker("getPlayerPOVHitResult")
    static BlockHitResult callGetPlayerPOVHitResult(Level level, Player player, ClipContext.Fluid fluidMode) {
        // Mixin replaces this body when applied, so this error only appears if the mixin is not
        // applied.
        throw new AssertionError();
    }
}
