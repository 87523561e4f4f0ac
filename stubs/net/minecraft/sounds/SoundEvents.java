/* Stand-in for Minecraft's SoundEvents: only the sounds Leaf Drift plays. */
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent AZALEA_LEAVES_STEP = sound("block.azalea_leaves.step");
    public static final SoundEvent AZALEA_LEAVES_HIT = sound("block.azalea_leaves.hit");

    private SoundEvents() { }
    private static SoundEvent sound(String path) { return new SoundEvent(ResourceLocation.withDefaultNamespace(path)); }
}
