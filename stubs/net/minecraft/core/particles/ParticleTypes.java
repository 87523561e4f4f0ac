/* Stand-in for Minecraft's ParticleTypes: only the types Leaf Drift spawns. */
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final SimpleParticleType SMOKE = new SimpleParticleType("minecraft:smoke");
    public static final SimpleParticleType SMALL_FLAME = new SimpleParticleType("minecraft:small_flame");

    private ParticleTypes() { }
}
