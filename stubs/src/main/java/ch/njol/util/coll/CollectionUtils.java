// Stand-in for the Skript plugin (no registry serves it).
package ch.njol.util.coll;

public final class CollectionUtils {
    private CollectionUtils() {}

    @SafeVarargs
    public static <T> T[] array(T... array) {
        return array;
    }
}
