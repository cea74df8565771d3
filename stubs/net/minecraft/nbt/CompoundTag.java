// Stand-in for Minecraft's CompoundTag: named values (int, String, CompoundTag, ListTag) with the Optional getters.
package net.minecraft.nbt;

import java.io.Serializable;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;

import com.mojang.serialization.Codec;

public class CompoundTag implements Serializable {
    public static final Codec<CompoundTag> CODEC = new Codec<>(CompoundTag.class::cast, tag -> tag);

    private final Map<String, Object> tags = new TreeMap<>();

    public void putInt(String key, int value) {
        tags.put(key, value);
    }

    public void putString(String key, String value) {
        tags.put(key, value);
    }

    public void put(String key, Object tag) {
        tags.put(key, tag);
    }

    public void remove(String key) {
        tags.remove(key);
    }

    public Optional<Integer> getInt(String key) {
        return get(key, Integer.class);
    }

    public Optional<String> getString(String key) {
        return get(key, String.class);
    }

    public Optional<CompoundTag> getCompound(String key) {
        return get(key, CompoundTag.class);
    }

    public Optional<ListTag> getList(String key) {
        return get(key, ListTag.class);
    }

    private <T> Optional<T> get(String key, Class<T> type) {
        // Only a value of exactly this type is returned, whereas Minecraft's getInt also converts
        // other numeric tags.
        return Optional.ofNullable(tags.get(key)).filter(type::isInstance).map(type::cast);
    }

    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        // Nested lists are shared with the original, unlike Minecraft's copy, which copies every
        // nested tag.
        tags.forEach((key, value) -> copy.tags.put(key, value instanceof CompoundTag tag ? tag.copy() : value));
        return copy;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CompoundTag tag && tags.equals(tag.tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        return tags.toString();
    }
}
