/* Stand-in for Minecraft's Registry: an ordered id <-> value map. */
package net.minecraft.core;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class Registry<T> implements Iterable<T> {
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();

    // stand-in: the host registers through DeferredRegister
    public <V extends T> V register(String id, V value) {
        ResourceLocation key = ResourceLocation.parse(id);
        if (byId.containsKey(key) || byValue.containsKey(value))
            throw new IllegalStateException("Already registered: " + key);
        byId.put(key, value);
        byValue.put(value, key);
        return value;
    }

    public ResourceLocation getKey(T value) { return byValue.get(value); }
    /**
     * An unknown id gives null in this stub; Minecraft's block registry is a defaulted one and
     * gives air instead.
     */
    public T get(ResourceLocation id) { return byId.get(id); }

    @Override
    public Iterator<T> iterator() { return Collections.unmodifiableCollection(byId.values()).iterator(); }
}
