// Stand-in for the Skript plugin (no registry serves it): the registered types by code name.
package ch.njol.skript.registrations;

import java.util.HashMap;
import java.util.Map;

import ch.njol.skript.classes.ClassInfo;

public final class Classes {
    private static final Map<String, ClassInfo<?>> classInfos = new HashMap<>();

    private Classes() {}

    public static <T> void registerClass(ClassInfo<T> info) {
        classInfos.put(info.getCodeName(), info);
    }

    public static ClassInfo<?> getClassInfo(String codeName) {
        ClassInfo<?> info = classInfos.get(codeName);
        if (info == null)
            throw new IllegalArgumentException("No type is registered as " + codeName);
        return info;
    }
}
