/* Stand-in for Minecraft's LivingEntity. */
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    // stand-in ctor
    public LivingEntity(Level level, float width, float height) { super(level, width, height); }
}
