// Stand-in for Minecraft's Registry: values by name.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class Registry<T> {
    private final Map<String, T> values = new HashMap<>();

    public T register(String name, T value) {
        // A duplicate name overwrites the earlier value here, where Minecraft's registry rejects
        // it.
        values.put(name, value);
        return value;
    }

    public Optional<T> get(String name) {
        return Optional.ofNullable(values.get(name));
    }
}
