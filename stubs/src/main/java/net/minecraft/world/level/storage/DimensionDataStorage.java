// Stand-in for Minecraft: a level's saved data, read from <data folder>/<id path>.dat when first asked for, written when dirty.
package net.minecraft.world.level.storage;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DimensionDataStorage {
    private static final Logger LOG = LoggerFactory.getLogger("DimensionDataStorage");
    /**
     * This is a fixed number, where the game writes its own current data version.
     */
    private static final int DATA_VERSION = 4671;

    private final Path dataFolder;
    private final HolderLookup.Provider registries;
    private final Map<SavedDataType<?>, SavedData> cache = new LinkedHashMap<>();

    public DimensionDataStorage(Path dataFolder, HolderLookup.Provider registries) {
        this.dataFolder = dataFolder;
        this.registries = registries;
    }

    private Path file(SavedDataType<?> type) {
        return dataFolder.resolve(type.id().getPath() + ".dat");
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        return (T) cache.computeIfAbsent(type, t -> {
            T read = read(type);
            return read != null ? read : type.constructor().get();
        });
    }

    private <T extends SavedData> @Nullable T read(SavedDataType<T> type) {
        Path f = file(type);
        if (!Files.exists(f)) return null;
        try (InputStream in = Files.newInputStream(f)) {
            // The stored DataVersion is never read back, and type.dataFixType() is not used, so
            // saved data is parsed as it is. The game first upgrades older saved data to the
            // current version.
            Tag data = NbtIo.readCompressed(in, NbtAccounter.unlimitedHeap()).getCompoundOrEmpty("data");
            return type.codec().parse(registries.createSerializationContext(NbtOps.INSTANCE), data)
                    .resultOrPartial(e -> LOG.error("Failed to parse saved data {}: {}", type.id(), e)).orElse(null);
        } catch (Exception e) {
            LOG.error("Could not load saved data {} from {}", type.id(), f, e);
            return null;
        }
    }

    /** Writes every dirty entry as gzip NBT {data: <the codec's tag>, DataVersion}; on server stop and autosave. */
    @SuppressWarnings("unchecked")
    public void saveAll() {
        cache.forEach((t, data) -> {
            if (!data.isDirty()) return;
            var type = (SavedDataType<SavedData>) t;
            Path f = file(type);
            try {
                CompoundTag root = new CompoundTag();
                root.put("data", type.codec().encodeStart(registries.createSerializationContext(NbtOps.INSTANCE), data).getOrThrow());
                root.putInt("DataVersion", DATA_VERSION);
                Files.createDirectories(f.getParent());
                try (OutputStream out = Files.newOutputStream(f)) {
                    NbtIo.writeCompressed(root, out);
                }
                data.setDirty(false);
            } catch (Exception e) {
                LOG.error("Could not save saved data {} to {}", type.id(), f, e);
            }
        });
    }
}
