/* Stand-in for Minecraft's VehicleEntity: boat-sized (1.375 x 0.5625). */
package net.minecraft.world.entity.vehicle;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class VehicleEntity extends Entity {
    // stand-in ctor
    public VehicleEntity(Level level) { super(level, 1.375f, 0.5625f); }
}
