// Stand-in for the Skript plugin (no registry serves it): the named objects and primitives that a
// serializer stores.
package ch.njol.yggdrasil;

import java.io.StreamCorruptedException;
import java.util.HashMap;
import java.util.Map;

public final class Fields {
    private final Map<String, Object> objects = new HashMap<>();
    private final Map<String, Object> primitives = new HashMap<>();

    public void putObject(String id, Object value) {
        primitives.remove(id);
        objects.put(id, value);
    }

    public void putPrimitive(String id, Object value) {
        objects.remove(id);
        primitives.put(id, value);
    }

    public <T> T getObject(String id, Class<T> type) throws StreamCorruptedException {
        Object value = objects.get(id);
        if (!objects.containsKey(id) || value != null && !type.isInstance(value))
            throw new StreamCorruptedException("No object " + id + " of " + type.getSimpleName());
        return type.cast(value);
    }

    public <T> T getPrimitive(String id, Class<T> type) throws StreamCorruptedException {
        Object value = primitives.get(id);
        if (!type.isInstance(value))
            throw new StreamCorruptedException("No primitive " + id + " of " + type.getSimpleName());
        return type.cast(value);
    }
}
