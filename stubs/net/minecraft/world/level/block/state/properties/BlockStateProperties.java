/* Stand-in for Minecraft's BlockStateProperties: only the properties Leaf Drift reads. */
package net.minecraft.world.level.block.state.properties;

public final class BlockStateProperties {
    public static final BooleanProperty FALLING = BooleanProperty.create("falling");
    public static final BooleanProperty BERRIES = BooleanProperty.create("berries");
    public static final IntegerProperty LEVEL = IntegerProperty.create("level", 0, 15);

    private BlockStateProperties() { }
}
