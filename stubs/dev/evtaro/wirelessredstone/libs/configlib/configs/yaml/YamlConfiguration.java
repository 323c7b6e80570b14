package dev.evtaro.wirelessredstone.libs.configlib.configs.yaml;

import dev.evtaro.wirelessredstone.libs.configlib.annotation.ConfigurationElement;

import java.io.IOException;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Replacement (stubs/) of ConfigLib 2's YamlConfiguration, which no registry serves: the public
 * fields of the subclass, with their values as defaults, stored in a YAML file. Fields of a
 * @ConfigurationElement type are nested sections.
 */
public abstract class YamlConfiguration {
    private final Path path;

    protected YamlConfiguration(Path path) {
        this.path = path;
    }

    /**
     * Writes every field to the file.
     */
    public void save() {
        var options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try {
            Files.createDirectories(path.toAbsolutePath().getParent());
            // No comments are written here, unlike ConfigLib, which writes a field's @Comment text
            // above it.
            Files.writeString(path, new Yaml(options).dump(toMap(this)));
        } catch (IOException | IllegalAccessException e) {
            throw new IllegalStateException("Could not save " + path, e);
        }
    }

    /**
     * Sets the fields from the file; a field the file leaves out keeps its value.
     */
    public void load() {
        try (var reader = Files.newBufferedReader(path)) {
            fromMap(this, new Yaml().load(reader));
        } catch (IOException | IllegalAccessException e) {
            throw new IllegalStateException("Could not load " + path, e);
        }
    }

    private static Map<String, Object> toMap(Object element) throws IllegalAccessException {
        var map = new LinkedHashMap<String, Object>();
        // Only public fields are stored and read here, unlike ConfigLib, which also handles
        // private fields.
        for (var field : element.getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            var value = field.get(element);
            if (value != null && value.getClass().isAnnotationPresent(ConfigurationElement.class)) {
                value = toMap(value);
            } else if (value instanceof Map<?, ?> values) {
                value = new LinkedHashMap<>(values);
            } else if (value instanceof List<?> values) {
                value = new ArrayList<>(values);
            }
            map.put(field.getName(), value);
        }
        return map;
    }

    private static void fromMap(Object element, Map<?, ?> map) throws IllegalAccessException {
        for (var field : element.getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers()) || !map.containsKey(field.getName())) {
                continue;
            }
            var value = map.get(field.getName());
            if (field.getType().isAnnotationPresent(ConfigurationElement.class)) {
                fromMap(field.get(element), (Map<?, ?>) value);
            } else {
                field.set(element, value);
            }
        }
    }
}
