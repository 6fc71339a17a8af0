// Stand-in for the Bukkit API, not the real one: the top-level keys of a YAML file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
    private final Map<String, Object> values = new LinkedHashMap<>();
    private final Map<String, Object> defaults = new LinkedHashMap<>();
    private boolean copyDefaults;

    // A missing file gives an empty configuration.
    public static FileConfiguration load(File file) {
        FileConfiguration config = new FileConfiguration();
        try (Reader in = new FileReader(file)) {
            Map<String, Object> map = new Yaml().load(in);
            if (map != null) config.values.putAll(map);
        } catch (IOException e) {
        }
        return config;
    }

    public void save(File file) throws IOException {
        Map<String, Object> out = new LinkedHashMap<>(values);
        if (copyDefaults) defaults.forEach(out::putIfAbsent);
        file.getParentFile().mkdirs();
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try (Writer writer = new FileWriter(file)) {
            new Yaml(options).dump(out, writer);
        }
    }

    /**
     * Returns the configuration itself, whereas Bukkit returns a separate options object.
     */
    public FileConfiguration options() {
        return this;
    }

    public void copyDefaults(boolean value) {
        copyDefaults = value;
    }

    public void addDefault(String path, Object value) {
        defaults.put(path, value);
    }

    /**
     * Looks up top-level keys only, whereas Bukkit splits a path on dots into nested sections.
     */
    public Object get(String path) {
        return values.getOrDefault(path, defaults.get(path));
    }

    public void set(String path, Object value) {
        values.put(path, value);
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public int getInt(String path) {
        return get(path) instanceof Number n ? n.intValue() : 0;
    }
}
