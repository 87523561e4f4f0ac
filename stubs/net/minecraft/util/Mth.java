/* Stand-in for Minecraft's Mth: only what Leaf Drift and its tests use. */
package net.minecraft.util;

public final class Mth {
    private Mth() { }
    /**
     * Exact Math.sin and Math.cos here; Minecraft's Mth reads a precomputed table, so its results
     * differ slightly.
     */
    public static float sin(float a) { return (float) Math.sin(a); }
    public static float cos(float a) { return (float) Math.cos(a); }
    public static float sqrt(float v) { return (float) Math.sqrt(v); }

    public static int floor(double v) {
        int i = (int) v;
        return v < i ? i - 1 : i;
    }

    public static double clamp(double v, double lo, double hi) { return v < lo ? lo : Math.min(v, hi); }
    public static float clamp(float v, float lo, float hi) { return v < lo ? lo : Math.min(v, hi); }
    public static int clamp(int v, int lo, int hi) { return Math.min(Math.max(v, lo), hi); }
    public static float lerp(float d, float a, float b) { return a + d * (b - a); }
    public static double lerp(double d, double a, double b) { return a + d * (b - a); }
}
