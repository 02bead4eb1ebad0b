// Stand-in for the Skript plugin (no registry serves it): fixed values, as a script's literal
// text or a variable gives them.
package ch.njol.skript.lang.util;

import java.util.Arrays;

import ch.njol.skript.lang.Expression;
import ch.njol.skript.lang.Literal;
import ch.njol.skript.lang.SkriptParser;
import ch.njol.util.Kleenean;

import org.bukkit.event.Event;

public class SimpleLiteral<T> extends SimpleExpression<T> implements Literal<T> {
    private final T[] data;

    public SimpleLiteral(T[] data) {
        this.data = data;
    }

    @Override
    public boolean init(Expression<?>[] exprs, int matchedPattern, Kleenean isDelayed, SkriptParser.ParseResult parseResult) {
        return true;
    }

    @Override
    protected T[] get(Event event) {
        return data;
    }

    @Override
    public boolean isSingle() {
        return data.length == 1;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Class<? extends T> getReturnType() {
        return (Class<? extends T>) data.getClass().getComponentType();
    }

    @Override
    public String toString(Event event, boolean debug) {
        // This stub gives Arrays.toString text, unlike Skript, which writes each value through its
        // type's parser, joined by "and" or "or".
        return Arrays.toString(data);
    }
}
