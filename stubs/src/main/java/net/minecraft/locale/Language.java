// Stand-in for Minecraft: the English translations, read from every assets/<namespace>/lang/en_us.json on the classpath.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Language {
    private static final Logger LOGGER = LoggerFactory.getLogger(Language.class);
    private static volatile Language instance;
    private final Map<String, String> storage;

    public Language(Map<String, String> storage) { this.storage = storage; }

    public static Language getInstance() {
        if (instance == null) { synchronized (Language.class) { if (instance == null) instance = loadDefault(); } }
        return instance;
    }

    public static void inject(Language language) { instance = language; }
    public String getOrDefault(String key) { return getOrDefault(key, key); }
    public String getOrDefault(String key, String fallback) { return storage.getOrDefault(key, fallback); }
    public boolean has(String key) { return storage.containsKey(key); }

    /** Scans each classpath root's assets/ folder (directories and jars) for lang/en_us.json files. */
    public static Language loadDefault() {
        Map<String, String> map = new HashMap<>();
        try {
            var roots = Language.class.getClassLoader().getResources("assets");
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                try {
                    if (url.getProtocol().equals("jar")) {
                        java.net.URI jar = java.net.URI.create(url.toString().substring(0, url.toString().indexOf("!/")));
                        try (FileSystem fs = FileSystems.newFileSystem(jar, Map.of())) {
                            loadFrom(fs.getPath("/assets"), map);
                        } catch (java.nio.file.FileSystemAlreadyExistsException e) {
                            loadFrom(FileSystems.getFileSystem(jar).getPath("/assets"), map);
                        }
                    } else {
                        loadFrom(Path.of(url.toURI()), map);
                    }
                } catch (Exception e) {
                    LOGGER.warn("Couldn't read lang files under {}: {}", url, e.toString());
                }
            }
        } catch (IOException e) {
            LOGGER.warn("Couldn't list lang files: {}", e.toString());
        }
        return new Language(map);
    }

    private static void loadFrom(Path assets, Map<String, String> map) throws IOException {
        try (Stream<Path> namespaces = Files.list(assets)) {
            for (Path ns : namespaces.sorted().toList()) {
                Path file = ns.resolve("lang/en_us.json");
                if (!Files.isRegularFile(file)) continue;
                try (InputStream in = Files.newInputStream(file)) {
                    JsonObject o = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                    for (Map.Entry<String, JsonElement> e : o.entrySet()) map.put(e.getKey(), e.getValue().getAsString());
                }
            }
        }
    }
}
