/* Stand-in for Minecraft's Blocks: the vanilla blocks Leaf Drift and its tests use. */
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class Blocks {
    private static final VoxelShape FULL = Shapes.block(), NONE = Shapes.empty();

    public static final Block AIR = register("air", new Block(NONE, NONE, true, -1));
    public static final Block STONE = register("stone", solid());
    /**
     * Grass, oak leaves and vines carry one fixed tint in this stub, whatever the biome; Minecraft
     * tints them by the biome's colour.
     */
    public static final Block GRASS_BLOCK = register("grass_block", new Block(FULL, FULL, false, 0x91BD59));
    public static final Block DIRT = register("dirt", solid());
    public static final Block OAK_LOG = register("oak_log", solid());
    public static final Block OAK_LEAVES = register("oak_leaves", leaves(0x48B518));
    public static final Block SPRUCE_LEAVES = register("spruce_leaves", leaves(0x619961));
    public static final Block BIRCH_LEAVES = register("birch_leaves", leaves(0x80A755));
    public static final Block CHERRY_LEAVES = register("cherry_leaves", leaves(-1));
    public static final Block FLOWERING_AZALEA_LEAVES = register("flowering_azalea_leaves", leaves(-1));
    public static final Block GLASS = register("glass", solid());
    public static final Block TINTED_GLASS = register("tinted_glass", solid());
    public static final Block WHITE_STAINED_GLASS = register("white_stained_glass", solid());
    public static final Block GLASS_PANE = register("glass_pane", new Block(pane(), pane(), false, -1));
    public static final Block WATER = register("water", new LiquidBlock(Fluids.WATER));
    public static final Block LAVA = register("lava", new LiquidBlock(Fluids.LAVA));
    public static final Block VINE = register("vine", new VineBlock());
    public static final Block CAVE_VINES = register("cave_vines", new CaveVinesBlock());
    public static final Block CAVE_VINES_PLANT = register("cave_vines_plant", new CaveVinesPlantBlock());
    /**
     * One layer with no LAYERS property, and its collision box is an eighth high, where
     * Minecraft's one-layer snow has no collision.
     */
    public static final Block SNOW = register("snow", new Block(layer(), layer(), true, -1));
    public static final Block SNOW_BLOCK = register("snow_block", solid());
    public static final Block POWDER_SNOW = register("powder_snow", new Block(FULL, NONE, false, -1));
    public static final Block OAK_FENCE = register("oak_fence", new FenceBlock());

    private Blocks() { }

    // stand-in: registers a block under "ns:path" (no namespace means minecraft)
    public static <B extends Block> B register(String id, B block) {
        return BuiltInRegistries.BLOCK.register(id, block);
    }

    private static Block solid() { return new Block(FULL, FULL, false, -1); }
    private static Block leaves(int tint) { return new Block(FULL, FULL, false, tint).tag(BlockTags.LEAVES); }
    private static VoxelShape pane() { return Shapes.box(0, 0, 0.4375, 1, 1, 0.5625); }
    private static VoxelShape layer() { return Shapes.box(0, 0, 0, 1, 0.125, 1); }
}
