// Stand-in for Minecraft: one placed structure: which structure and the boxes of its pieces.
package net.minecraft.world.level.levelgen.structure;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import org.jetbrains.annotations.Nullable;

public class StructureStart {
    public static final StructureStart INVALID_START = new StructureStart(null, List.of());

    /** A piece's block box, both corners inclusive. */
    public record Piece(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        public static Piece of(BlockPos a, BlockPos b) {
            return new Piece(Math.min(a.getX(), b.getX()), Math.min(a.getY(), b.getY()), Math.min(a.getZ(), b.getZ()),
                    Math.max(a.getX(), b.getX()), Math.max(a.getY(), b.getY()), Math.max(a.getZ(), b.getZ()));
        }

        public boolean isInside(BlockPos p) {
            return p.getX() >= minX && p.getX() <= maxX && p.getY() >= minY && p.getY() <= maxY
                    && p.getZ() >= minZ && p.getZ() <= maxZ;
        }
    }

    private final @Nullable Holder<Structure> structure;
    private final List<Piece> pieces;

    public StructureStart(@Nullable Holder<Structure> structure, List<Piece> pieces) {
        this.structure = structure;
        this.pieces = List.copyOf(pieces);
    }

    public boolean isValid() {
        return !pieces.isEmpty();
    }

    public Structure getStructure() {
        return structure == null ? null : structure.value();
    }

    public Holder<Structure> getStructureHolder() {
        return structure;
    }

    public List<Piece> getPieces() {
        return pieces;
    }

    public boolean hasPieceAt(BlockPos pos) {
        return pieces.stream().anyMatch(p -> p.isInside(pos));
    }

    public boolean isInsideBounds(BlockPos pos) {
        if (pieces.isEmpty()) return false;
        int x0 = Integer.MAX_VALUE, y0 = x0, z0 = x0, x1 = Integer.MIN_VALUE, y1 = x1, z1 = x1;
        for (Piece p : pieces) {
            x0 = Math.min(x0, p.minX()); y0 = Math.min(y0, p.minY()); z0 = Math.min(z0, p.minZ());
            x1 = Math.max(x1, p.maxX()); y1 = Math.max(y1, p.maxY()); z1 = Math.max(z1, p.maxZ());
        }
        return new Piece(x0, y0, z0, x1, y1, z1).isInside(pos);
    }
}
