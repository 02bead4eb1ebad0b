// Stand-in for the Bukkit API (no registry serves it): a namespace:key pair, checked as servers
// check it.
package org.bukkit;

import java.util.Locale;
import java.util.Objects;

import org.bukkit.plugin.Plugin;

public final class NamespacedKey {
    private final String namespace;
    private final String key;

    public NamespacedKey(String namespace, String key) {
        if (!namespace.matches("[a-z0-9._-]+") || !key.matches("[a-z0-9/._-]+"))
            throw new IllegalArgumentException("Invalid key " + namespace + ":" + key);
        this.namespace = namespace;
        this.key = key;
    }

    public NamespacedKey(Plugin plugin, String key) {
        this(plugin.getName().toLowerCase(Locale.ROOT), key);
    }

    /**
     * Text without a colon is in the minecraft namespace; bad text gives null.
     */
    public static NamespacedKey fromString(String text) {
        String[] parts = text.split(":", -1);
        if (parts.length > 2)
            return null;
        try {
            return parts.length == 1 ? new NamespacedKey("minecraft", parts[0])
                    : new NamespacedKey(parts[0].isEmpty() ? "minecraft" : parts[0], parts[1]);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NamespacedKey other && namespace.equals(other.namespace) && key.equals(other.key);
    }

    @Override
    public int hashCode() {
        return Objects.hash(namespace, key);
    }

    @Override
    public String toString() {
        return namespace + ":" + key;
    }
}
