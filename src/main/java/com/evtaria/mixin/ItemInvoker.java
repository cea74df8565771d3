package com.evtaria.mixin;

import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1937;
import net.minecraft.class_3959;
import net.minecraft.class_3965;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(class_1792.class)
public interface ItemInvoker {
    @Invoker("method_7872")
    static class_3965 callGetPlayerPOVHitResult(class_1937 level, class_1657 player, class_3959.class_242 fluidMode) {
        // Mixin replaces this body when applied, so reaching it means the invoker was never
        // injected.
        throw new AssertionError();
    }
}
