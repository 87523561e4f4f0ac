/* Stand-in for Minecraft's OptionInstance: one settable option value. */
package net.minecraft.client;

import java.util.Objects;

public class OptionInstance<T> {
    private T value;

    // stand-in ctor
    public OptionInstance(T initial) { value = Objects.requireNonNull(initial); }

    public T get() { return value; }
    public void set(T value) { this.value = Objects.requireNonNull(value); }
}
