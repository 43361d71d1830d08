package org.bukkit.configuration.file;

import java.util.List;
import java.util.Map;

/** Stand-in for Bukkit's FileConfiguration: dotted-path getters over YAML values, with defaults for missing keys. */
public final class FileConfiguration {

    private final Map<?, ?> values;
    private final Map<?, ?> defaults;

    public FileConfiguration(Map<?, ?> values, Map<?, ?> defaults) {
        this.values = values;
        this.defaults = defaults;
    }

    private Object get(String path) {
        Object value = find(values, path);
        return value != null ? value : find(defaults, path);
    }

    private static Object find(Object node, String path) {
        for (String key : path.split("\\.")) {
            if (!(node instanceof Map<?, ?> map)) return null;
            node = map.get(key);
        }
        return node;
    }

    /**
     * In these three getters a present value of the wrong type gives 0 or false, while Bukkit
     * falls back to the default's value.
     */
    public int getInt(String path) { return get(path) instanceof Number n ? n.intValue() : 0; }
    public double getDouble(String path) { return get(path) instanceof Number n ? n.doubleValue() : 0.0; }
    public boolean getBoolean(String path) { return get(path) instanceof Boolean b && b; }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public List<String> getStringList(String path) {
        return get(path) instanceof List<?> list ? list.stream().map(String::valueOf).toList() : List.of();
    }

    public List<Map<?, ?>> getMapList(String path) {
        if (!(get(path) instanceof List<?> list)) return List.of();
        return list.stream().filter(Map.class::isInstance).<Map<?, ?>>map(Map.class::cast).toList();
    }
}
