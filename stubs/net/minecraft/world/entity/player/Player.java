/* Stand-in for Minecraft's Player: a 0.6 x 1.8 living entity. */
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    // stand-in ctor
    public Player(Level level) { super(level, 0.6f, 1.8f); }
}
