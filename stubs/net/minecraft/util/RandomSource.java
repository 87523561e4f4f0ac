/* Stand-in for Minecraft's RandomSource: a thin wrapper of java.util.Random. */
package net.minecraft.util;

import java.util.Random;

/**
 * Six draws only; Minecraft's RandomSource also has nextLong, setSeed and fork.
 */
public interface RandomSource {
    static RandomSource create() { return wrap(new Random()); }
    static RandomSource create(long seed) { return wrap(new Random(seed)); }

    private static RandomSource wrap(Random r) {
        return new RandomSource() {
            public int nextInt() { return r.nextInt(); }
            public int nextInt(int bound) { return r.nextInt(bound); }
            public float nextFloat() { return r.nextFloat(); }
            public double nextDouble() { return r.nextDouble(); }
            public boolean nextBoolean() { return r.nextBoolean(); }
            public double nextGaussian() { return r.nextGaussian(); }
        };
    }

    int nextInt();
    int nextInt(int bound);
    float nextFloat();
    double nextDouble();
    boolean nextBoolean();
    double nextGaussian();
}
