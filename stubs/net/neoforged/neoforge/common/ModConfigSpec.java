/* Stand-in for NeoForge's ModConfigSpec: in-memory values with defaults, ranges and validators. */
package net.neoforged.neoforge.common;

import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.neoforged.fml.config.IConfigSpec;

public class ModConfigSpec implements IConfigSpec {
    private ModConfigSpec() { }

    public static class Builder {
        // stand-in: comments only matter for the config file, which there isn't
        public Builder comment(String... comment) { return this; }

        public BooleanValue define(String path, boolean defaultValue) { return new BooleanValue(path, defaultValue); }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return new IntValue(path, defaultValue, v -> v instanceof Integer i && i >= min && i <= max);
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return new DoubleValue(path, defaultValue, v -> v instanceof Double d && d >= min && d <= max);
        }

        // every element must pass the validator; newElement is what a GUI would add
        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue,
                Supplier<T> newElement, Predicate<Object> validator) {
            return new ConfigValue<>(path, defaultValue, v -> v instanceof List<?> list && list.stream().allMatch(validator));
        }

        /**
         * This stub returns an empty spec that holds none of the defined values, unlike NeoForge's
         * built spec.
         */
        public ModConfigSpec build() { return new ModConfigSpec(); }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final String path;
        private final T defaultValue;
        private final Predicate<Object> valid;
        private T value;

        ConfigValue(String path, T defaultValue, Predicate<Object> valid) {
            if (!valid.test(defaultValue)) throw new IllegalArgumentException("bad default for " + path);
            this.path = path;
            this.defaultValue = defaultValue;
            this.valid = valid;
            this.value = defaultValue;
        }

        public T getDefault() { return defaultValue; }

        /**
         * This stub gives the default before any load, but NeoForge throws when a value is read
         * before its config loads.
         */
        @Override
        public T get() { return value; }

        // stand-in: rejects what the file loader would correct
        public void set(T value) {
            if (!valid.test(value)) throw new IllegalArgumentException(value + " is not valid for " + path);
            this.value = value;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, boolean defaultValue) { super(path, defaultValue, v -> v instanceof Boolean); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(String path, int defaultValue, Predicate<Object> valid) { super(path, defaultValue, valid); }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(String path, double defaultValue, Predicate<Object> valid) { super(path, defaultValue, valid); }
    }
}
