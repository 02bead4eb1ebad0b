// Stand-in for the Skript plugin (no registry serves it).
package ch.njol.skript.lang;

import ch.njol.skript.classes.Changer;

import org.bukkit.event.Event;

public interface Expression<T> extends SyntaxElement {
    T getSingle(Event event);

    T[] getAll(Event event);

    boolean isSingle();

    Class<? extends T> getReturnType();

    /**
     * The types a change in this mode takes, or null where the mode is refused.
     */
    Class<?>[] acceptChange(Changer.ChangeMode mode);

    void change(Event event, Object[] delta, Changer.ChangeMode mode);

    String toString(Event event, boolean debug);
}
