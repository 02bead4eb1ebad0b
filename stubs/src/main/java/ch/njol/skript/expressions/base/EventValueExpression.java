// Stand-in for the Skript plugin (no registry serves it): the value of a type that the running
// event gives, such as event-note.
package ch.njol.skript.expressions.base;

import java.lang.reflect.Array;

import ch.njol.skript.lang.Expression;
import ch.njol.skript.lang.SkriptParser;
import ch.njol.skript.lang.util.SimpleExpression;
import ch.njol.skript.registrations.EventValues;
import ch.njol.util.Kleenean;

import org.bukkit.event.Event;

public class EventValueExpression<T> extends SimpleExpression<T> {
    private final Class<? extends T> c;

    public EventValueExpression(Class<? extends T> c) {
        this.c = c;
    }

    @Override
    public boolean init(Expression<?>[] exprs, int matchedPattern, Kleenean isDelayed, SkriptParser.ParseResult parseResult) {
        // init always succeeds in this stub, unlike Skript, which refuses it when the current
        // events give no value of this class.
        return true;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected T[] get(Event event) {
        T[] one = (T[]) Array.newInstance(c, 1);
        one[0] = EventValues.getEventValue(event, c, 0);
        return one;
    }

    @Override
    public boolean isSingle() {
        return true;
    }

    @Override
    public Class<? extends T> getReturnType() {
        return c;
    }

    @Override
    public String toString(Event event, boolean debug) {
        return "event-" + c.getSimpleName().toLowerCase();
    }
}
