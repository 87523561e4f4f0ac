/* Stand-in for Minecraft's BlockRenderDispatcher: only the model shaper. */
package net.minecraft.client.renderer.block;

public class BlockRenderDispatcher {
    private final BlockModelShaper blockModelShaper = new BlockModelShaper();

    public BlockModelShaper getBlockModelShaper() { return blockModelShaper; }
}
