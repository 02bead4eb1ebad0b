// Stand-in for the Skript plugin (no registry serves it): an expression whose values come from
// get(event).
package ch.njol.skript.lang.util;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Objects;

import ch.njol.skript.classes.Changer;
import ch.njol.skript.lang.Expression;

import org.bukkit.event.Event;

public abstract class SimpleExpression<T> implements Expression<T> {
    protected abstract T[] get(Event event);

    @Override
    public T getSingle(Event event) {
        T[] all = getAll(event);
        // With several values this stub gives the first, unlike Skript, which throws when
        // getSingle meets more than one.
        return all.length == 0 ? null : all[0];
    }

    /**
     * The values of get(event) without nulls.
     */
    @Override
    @SuppressWarnings("unchecked")
    public T[] getAll(Event event) {
        T[] values = get(event);
        return Arrays.stream(values == null ? new Object[0] : values).filter(Objects::nonNull)
                .toArray(n -> (T[]) Array.newInstance(getReturnType(), n));
    }

    @Override
    public Class<?>[] acceptChange(Changer.ChangeMode mode) {
        return null;
    }

    @Override
    public void change(Event event, Object[] delta, Changer.ChangeMode mode) {
        throw new UnsupportedOperationException(mode + " is not accepted");
    }
}
