// Stand-in for Minecraft: the English translations, read from every assets/<namespace>/lang/en_us.json on the classpath.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Unlike the game, whose default language reads only the minecraft namespace's English file, this
 * stub merges every namespace's en_us.json on the classpath, a later file overwriting a same key,
 * and logs unreadable roots instead of failing.
 */
public class Language {
    private static final Logger LOGGER = LoggerFactory.getLogger(Language.class);
    private static Language instance;
    private final Map<String, String> storage;

    public Language(Map<String, String> storage) { this.storage = storage; }

    public static synchronized Language getInstance() {
        if (instance == null) instance = loadDefault();
        return instance;
    }

    public String getOrDefault(String key, String fallback) { return storage.getOrDefault(key, fallback); }

    /** Scans each classpath root's assets/ folder (directories and jars) for lang/en_us.json files. */
    private static Language loadDefault() {
        Map<String, String> map = new HashMap<>();
        try {
            for (URL root : Collections.list(Language.class.getClassLoader().getResources("assets"))) {
                try {
                    loadFrom(root.toURI(), map);
                } catch (Exception e) {
                    LOGGER.warn("Couldn't read lang files under {}: {}", root, e.toString());
                }
            }
        } catch (IOException e) {
            LOGGER.warn("Couldn't list lang files: {}", e.toString());
        }
        return new Language(map);
    }

    private static void loadFrom(URI assets, Map<String, String> map) throws IOException {
        if (assets.getScheme().equals("jar")) {
            try {
                FileSystems.newFileSystem(assets, Map.of());
            } catch (FileSystemAlreadyExistsException ignored) {
                // Opened before: Path.of finds it.
            }
        }
        try (Stream<Path> namespaces = Files.list(Path.of(assets))) {
            for (Path ns : namespaces.sorted().toList()) {
                Path file = ns.resolve("lang/en_us.json");
                if (!Files.isRegularFile(file)) continue;
                try (Reader in = Files.newBufferedReader(file)) {
                    for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(in).getAsJsonObject().entrySet()) {
                        map.put(e.getKey(), e.getValue().getAsString());
                    }
                }
            }
        }
    }
}
