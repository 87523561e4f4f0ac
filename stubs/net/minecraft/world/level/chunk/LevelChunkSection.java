/* Stand-in for Minecraft's LevelChunkSection: a live view of one 16^3 section of a level. */
package net.minecraft.world.level.chunk;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunkSection {
    private final Level level;
    private final int x0, y0, z0;
    private final BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

    // stand-in ctor: chunk x, section y, chunk z
    public LevelChunkSection(Level level, int cx, int sy, int cz) {
        this.level = level;
        x0 = cx << 4;
        y0 = sy << 4;
        z0 = cz << 4;
    }

    public BlockState getBlockState(int x, int y, int z) {
        return level.getBlockState(pos.set(x0 + x, y0 + y, z0 + z));
    }

    public boolean hasOnlyAir() { return !maybeHas(s -> !s.isAir()); }

    public boolean maybeHas(Predicate<BlockState> test) {
        for (int i = 0; i < 4096; i++)
            if (test.test(getBlockState(i & 15, i >> 8, i >> 4 & 15)))
                return true;
        return false;
    }
}
