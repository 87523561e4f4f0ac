/* Stand-in for Minecraft's Biome: only its temperature. */
package net.minecraft.world.level.biome;

import net.minecraft.core.BlockPos;

public class Biome {
    private final float temperature;

    // stand-in ctor
    public Biome(float temperature) { this.temperature = temperature; }

    public boolean coldEnoughToSnow(BlockPos pos) { return temperature < 0.15f; }
}
