/* Stand-in for Minecraft's VineBlock: no collision, replaceable, foliage tinted. */
package net.minecraft.world.level.block;

import net.minecraft.world.phys.shapes.Shapes;

public class VineBlock extends Block {
    public VineBlock() { super(Shapes.empty(), Shapes.empty(), true, 0x48B518); }
}
