// Stand-in for the Bukkit API's FileConfiguration: flat YAML keys over the defaults in the plug-in's jar.
package org.bukkit.configuration.file;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FileConfiguration {
    private final Map<String, Object> values;
    private final Map<String, Object> defaults;
    private final FileConfigurationOptions options = new FileConfigurationOptions();

    public FileConfiguration(Map<String, Object> values, Map<String, Object> defaults) {
        this.values = values;
        this.defaults = defaults;
    }

    /**
     * The whole path is one flat key here, whereas Bukkit splits dotted paths into nested
     * sections.
     */
    private Object get(String path) {
        return values.containsKey(path) ? values.get(path) : defaults.get(path);
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        if (get(path) instanceof List<?> value) {
            for (Object item : value) {
                list.add(String.valueOf(item));
            }
        }
        return list;
    }

    public FileConfigurationOptions options() {
        return options;
    }
}
