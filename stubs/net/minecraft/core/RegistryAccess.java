// Stand-in for Minecraft's RegistryAccess: the registries a level reads, by key.
package net.minecraft.core;

import java.util.Map;
import java.util.Optional;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Blocks;

public class RegistryAccess {
    public static final RegistryAccess BUILTIN = new RegistryAccess(Map.of(Registries.BLOCK, Blocks.REGISTRY));

    private final Map<ResourceKey<?>, Registry<?>> registries;

    private RegistryAccess(Map<ResourceKey<?>, Registry<?>> registries) {
        this.registries = registries;
    }

    @SuppressWarnings("unchecked")
    public <T> Registry<T> lookupOrThrow(ResourceKey<Registry<T>> key) {
        // An unknown key throws NoSuchElementException here, where Minecraft throws
        // IllegalStateException.
        return (Registry<T>) Optional.ofNullable(registries.get(key)).orElseThrow();
    }
}
