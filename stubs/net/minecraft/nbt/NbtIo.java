// Stand-in for Minecraft's NbtIo: reads and writes a CompoundTag file.
package net.minecraft.nbt;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public class NbtIo {
    public static void write(CompoundTag tag, Path file) {
        try {
            Files.createDirectories(file.getParent());
            // This writes Java serialization, not Minecraft's NBT binary format.
            try (ObjectOutputStream out = new ObjectOutputStream(Files.newOutputStream(file))) {
                out.writeObject(tag);
            }
        } catch (IOException e) {
            // Errors come out unchecked here, whereas Minecraft's NbtIo declares IOException.
            throw new UncheckedIOException(e);
        }
    }

    public static CompoundTag read(Path file) {
        try (ObjectInputStream in = new ObjectInputStream(Files.newInputStream(file))) {
            return (CompoundTag) in.readObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
