/* Stand-in for Minecraft's Projectile: a 0.25 x 0.25 entity. */
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class Projectile extends Entity {
    // stand-in ctor
    public Projectile(Level level) { super(level, 0.25f, 0.25f); }
}
