// Stand-in for the Bukkit API (see README.md).
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

    @Override
    public YamlConfigurationOptions options() {
        return options;
    }

    @Override
    public String saveToString() {
        DumperOptions dumper = new DumperOptions();
        dumper.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        String header = options.header == null ? "" : "# " + options.header.replace("\n", "\n# ") + "\n";
        return header + (map.isEmpty() ? "" : new Yaml(dumper).dump(map));
    }

    /**
     * Keys of sections are read as strings; maps inside lists stay as they are.
     */
    private static Map<String, Object> sections(Map<?, ?> data) {
        Map<String, Object> map = new LinkedHashMap<>();
        data.forEach((key, value) -> map.put(String.valueOf(key), value instanceof Map ? sections((Map<?, ?>) value) : value));
        return map;
    }

    /**
     * A missing file loads empty.
     */
    public static YamlConfiguration loadConfiguration(File file) {
        // Other read errors also give an empty configuration, with no log as Bukkit writes.
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            return loadConfiguration(reader);
        } catch (IOException e) {
            return new YamlConfiguration();
        }
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        // Malformed YAML throws from here; Bukkit's loadConfiguration logs it and returns a
        // configuration.
        Object data = new Yaml().load(reader);
        if (data instanceof Map) {
            config.map = sections((Map<?, ?>) data);
        }
        return config;
    }
}
