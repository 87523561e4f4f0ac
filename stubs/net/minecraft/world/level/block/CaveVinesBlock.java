/* Stand-in for Minecraft's CaveVinesBlock: a hanging vine that may carry glow berries. */
package net.minecraft.world.level.block;

import net.minecraft.world.phys.shapes.Shapes;

public class CaveVinesBlock extends Block implements CaveVines {
    public CaveVinesBlock() {
        super(Shapes.box(0.0625, 0, 0.0625, 0.9375, 1, 0.9375), Shapes.empty(), false, -1);
        properties(BERRIES);
    }
}
