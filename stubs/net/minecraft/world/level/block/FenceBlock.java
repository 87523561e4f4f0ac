/* Stand-in for Minecraft's FenceBlock: an unconnected post, 1.5 high to collide with. */
package net.minecraft.world.level.block;

import net.minecraft.world.phys.shapes.Shapes;

public class FenceBlock extends Block {
    public FenceBlock() {
        super(Shapes.box(0.375, 0, 0.375, 0.625, 1, 0.625), Shapes.box(0.375, 0, 0.375, 0.625, 1.5, 0.625), false, -1);
    }
}
