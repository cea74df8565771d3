// Stand-in for Minecraft's ListTag, with the Optional getters.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.Optional;

public class ListTag extends ArrayList<Object> {
    public Optional<CompoundTag> getCompound(int index) {
        return get(index) instanceof CompoundTag tag ? Optional.of(tag) : Optional.empty();
    }

    public Optional<ListTag> getList(int index) {
        return get(index) instanceof ListTag tag ? Optional.of(tag) : Optional.empty();
    }
}
