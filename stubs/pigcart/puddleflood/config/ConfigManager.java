/* Stand-in for Puddle Flood's ConfigManager, also holding its puddle block (registered on class load). */
package pigcart.puddleflood.config;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.shapes.Shapes;

public final class ConfigManager {
    public static Config config = new Config();

    // stand-in: a thin, non-colliding, replaceable puddle
    public static final Block PUDDLE = Blocks.register("puddleflood:puddle",
            new Block(Shapes.box(0, 0, 0, 1, 0.0625, 1), Shapes.empty(), true, -1));

    private ConfigManager() { }

    public static class Config {
        public boolean raiseWaterHeight = true;
    }
}
