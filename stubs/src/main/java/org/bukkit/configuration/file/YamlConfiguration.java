// Stand-in for the Bukkit API (no registry serves it): top-level settings of a YAML file, read and
// written with snakeyaml, with defaults for the keys that the file leaves out.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration {
    private final Map<String, Object> values = new LinkedHashMap<>();
    private final Map<String, Object> defaults = new LinkedHashMap<>();
    private final YamlConfigurationOptions options = new YamlConfigurationOptions();

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        if (file.isFile()) {
            try (Reader reader = Files.newBufferedReader(file.toPath())) {
                Map<String, Object> loaded = new Yaml().load(reader);
                if (loaded != null)
                    config.values.putAll(loaded);
            } catch (IOException e) {
                // A read error throws here, unlike Bukkit, which logs it and returns the empty
                // configuration.
                throw new IllegalStateException("Cannot read " + file, e);
            }
        }
        return config;
    }

    /**
     * Takes every top-level value of the YAML stream as a default.
     */
    public void addDefaults(InputStream yaml) {
        Map<String, Object> loaded = new Yaml().load(yaml);
        if (loaded != null)
            defaults.putAll(loaded);
    }

    public void addDefault(String path, Object value) {
        defaults.put(path, value);
    }

    public boolean isSet(String path) {
        return values.containsKey(path);
    }

    public YamlConfigurationOptions options() {
        return options;
    }

    /**
     * Paths are looked up as flat top-level keys, unlike Bukkit, where a dotted path walks into
     * nested sections.
     */
    private Object get(String path) {
        return values.containsKey(path) ? values.get(path) : defaults.get(path);
    }

    public boolean getBoolean(String path) {
        return getBoolean(path, false);
    }

    public boolean getBoolean(String path, boolean fallback) {
        return get(path) instanceof Boolean value ? value : fallback;
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public void save(File file) throws IOException {
        Map<String, Object> saved = new LinkedHashMap<>();
        if (options.copyDefaults)
            saved.putAll(defaults);
        saved.putAll(values);
        DumperOptions dumperOptions = new DumperOptions();
        dumperOptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        String header = options.header == null ? "" : "# " + options.header.replace("\n", "\n# ") + "\n";
        file.getAbsoluteFile().getParentFile().mkdirs();
        Files.writeString(file.toPath(), header + new Yaml(dumperOptions).dump(saved));
    }
}
