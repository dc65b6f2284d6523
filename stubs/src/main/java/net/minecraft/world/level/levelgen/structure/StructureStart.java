// Stand-in for Minecraft: one placed structure: which structure and the boxes of its pieces.
package net.minecraft.world.level.levelgen.structure;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import org.jetbrains.annotations.Nullable;

public record StructureStart(@Nullable Holder<Structure> structure, List<Piece> pieces) {
    public static final StructureStart INVALID_START = new StructureStart(null, List.of());

    /** A piece's block box: the corners, both inclusive, in any order. */
    public record Piece(BlockPos a, BlockPos b) {
        boolean isInside(BlockPos p) {
            return between(p.getX(), a.getX(), b.getX()) && between(p.getY(), a.getY(), b.getY()) && between(p.getZ(), a.getZ(), b.getZ());
        }

        private static boolean between(int v, int a, int b) {
            return v >= Math.min(a, b) && v <= Math.max(a, b);
        }
    }

    public boolean isValid() {
        return !pieces.isEmpty();
    }

    public boolean hasPieceAt(BlockPos pos) {
        return pieces.stream().anyMatch(p -> p.isInside(pos));
    }
}
