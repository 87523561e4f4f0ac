/* Stand-in for Minecraft's BlockPos: only what Leaf Drift and its tests use. */
package net.minecraft.core;

import java.util.stream.IntStream;

import net.minecraft.util.Mth;

/**
 * Unlike the game's BlockPos, this class does not extend Vec3i.
 */
public class BlockPos {
    public static final BlockPos ZERO = new BlockPos(0, 0, 0);
    // x and z get 26 bits, y 12, like the host's packing
    private static final int XZ_BITS = 26, Y_BITS = 12;

    protected int x, y, z;

    public BlockPos(int x, int y, int z) { this.x = x; this.y = y; this.z = z; }
    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }

    public static long asLong(int x, int y, int z) {
        long mask = (1L << XZ_BITS) - 1;
        return (x & mask) << (XZ_BITS + Y_BITS) | (z & mask) << Y_BITS | (y & ((1L << Y_BITS) - 1));
    }

    public long asLong() { return asLong(x, y, z); }
    public static BlockPos of(long packed) { return new BlockPos(unpackX(packed), unpackY(packed), unpackZ(packed)); }
    private static int unpackX(long p) { return (int) (p >> (XZ_BITS + Y_BITS)); }
    private static int unpackY(long p) { return (int) (p << (64 - Y_BITS) >> (64 - Y_BITS)); }
    private static int unpackZ(long p) { return (int) (p << (64 - XZ_BITS - Y_BITS) >> (64 - XZ_BITS)); }

    public static BlockPos containing(double x, double y, double z) {
        return new BlockPos(Mth.floor(x), Mth.floor(y), Mth.floor(z));
    }

    public BlockPos offset(int dx, int dy, int dz) { return new BlockPos(x + dx, y + dy, z + dz); }
    public BlockPos above() { return offset(0, 1, 0); }
    public BlockPos above(int n) { return offset(0, n, 0); }
    public BlockPos below() { return offset(0, -1, 0); }
    public BlockPos below(int n) { return offset(0, -n, 0); }
    public BlockPos relative(Direction d) { return offset(d.getStepX(), d.getStepY(), d.getStepZ()); }
    public int distManhattan(BlockPos o) { return Math.abs(x - o.x) + Math.abs(y - o.y) + Math.abs(z - o.z); }
    public MutableBlockPos mutable() { return new MutableBlockPos(x, y, z); }
    public BlockPos immutable() { return this; }

    // walks the box x fastest, then y, then z, reusing one mutable position like the host
    public static Iterable<BlockPos> betweenClosed(int x0, int y0, int z0, int x1, int y1, int z1) {
        int ax = Math.min(x0, x1), ay = Math.min(y0, y1), az = Math.min(z0, z1);
        int w = Math.abs(x1 - x0) + 1, h = Math.abs(y1 - y0) + 1, n = w * h * (Math.abs(z1 - z0) + 1);
        return () -> {
            MutableBlockPos c = new MutableBlockPos();
            return IntStream.range(0, n).<BlockPos>mapToObj(k -> c.set(ax + k % w, ay + k / w % h, az + k / (w * h))).iterator();
        };
    }

    @Override
    public boolean equals(Object o) { return o instanceof BlockPos p && x == p.x && y == p.y && z == p.z; }

    @Override
    public int hashCode() { return (y + z * 31) * 31 + x; }

    @Override
    public String toString() { return "BlockPos{x=" + x + ", y=" + y + ", z=" + z + "}"; }

    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() { this(0, 0, 0); }
        public MutableBlockPos(int x, int y, int z) { super(x, y, z); }

        public MutableBlockPos set(int x, int y, int z) { this.x = x; this.y = y; this.z = z; return this; }

        public MutableBlockPos set(long packed) { return set(unpackX(packed), unpackY(packed), unpackZ(packed)); }

        public MutableBlockPos set(double x, double y, double z) {
            return set(Mth.floor(x), Mth.floor(y), Mth.floor(z));
        }

        public MutableBlockPos setWithOffset(BlockPos base, int dx, int dy, int dz) {
            return set(base.x + dx, base.y + dy, base.z + dz);
        }

        public MutableBlockPos move(Direction d) { return move(d.getStepX(), d.getStepY(), d.getStepZ()); }
        public MutableBlockPos move(int dx, int dy, int dz) { return set(x + dx, y + dy, z + dz); }

        @Override
        public BlockPos immutable() { return new BlockPos(x, y, z); }
    }
}
