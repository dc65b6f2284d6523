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

    public boolean hasPieceAt(BlockPos pos) {
        return pieces.stream().anyMatch(p -> p.isInside(pos));
    }
}
