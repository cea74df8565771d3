// Stand-in for Minecraft's DimensionDataStorage: saved data by type, read through its codec and written when dirty.
package net.minecraft.world.level.storage;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public class DimensionDataStorage {
    private final Path folder;
    private final Map<SavedDataType<?>, SavedData> cache = new HashMap<>();

    public DimensionDataStorage(Path folder) {
        this.folder = folder;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        // Decodes the file's root tag directly, without the data wrapper and data fixing that
        // Minecraft applies.
        return (T) cache.computeIfAbsent(type, key -> Files.exists(file(type))
                ? type.codec().decoder().apply(NbtIo.read(file(type))) : type.constructor().get());
    }

    public <T extends SavedData> void set(SavedDataType<T> type, T data) {
        cache.put(type, data);
        data.setDirty();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void save() {
        cache.forEach((type, data) -> {
            // The dirty flag is never cleared, so each save rewrites the file, whereas Minecraft
            // clears it once the data is written.
            if (data.isDirty())
                NbtIo.write((CompoundTag) ((SavedDataType) type).codec().encoder().apply(data), file(type));
        });
    }

    private Path file(SavedDataType<?> type) {
        return folder.resolve(type.id().path() + ".dat");
    }
}
