// Stand-in for the Skript plugin (no registry serves it): "property of X", converting each value
// of the expression X.
package ch.njol.skript.expressions.base;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Objects;

import ch.njol.skript.Skript;
import ch.njol.skript.lang.Expression;
import ch.njol.skript.lang.ExpressionType;
import ch.njol.skript.lang.SkriptParser;
import ch.njol.skript.lang.util.SimpleExpression;
import ch.njol.util.Kleenean;

import org.bukkit.event.Event;

public abstract class SimplePropertyExpression<F, T> extends SimpleExpression<T> {
    private Expression<? extends F> expr;

    /**
     * Registers "[the] property of %types%" and "%types%'[s] property".
     */
    public static <T> void register(Class<? extends Expression<T>> expression, Class<T> type, String property, String fromType) {
        // fromType gets an "s" appended in both patterns, unlike Skript, whose register puts
        // fromType between the percent signs as given.
        Skript.registerExpression(expression, type, ExpressionType.PROPERTY,
                "[the] " + property + " of %" + fromType + "s%", "%" + fromType + "s%'[s] " + property);
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean init(Expression<?>[] exprs, int matchedPattern, Kleenean isDelayed, SkriptParser.ParseResult parseResult) {
        expr = (Expression<? extends F>) exprs[0];
        return true;
    }

    public Expression<? extends F> getExpr() {
        return expr;
    }

    public abstract T convert(F from);

    protected abstract String getPropertyName();

    @Override
    @SuppressWarnings("unchecked")
    protected T[] get(Event event) {
        return Arrays.stream(expr.getAll(event)).map(this::convert).filter(Objects::nonNull)
                .toArray(n -> (T[]) Array.newInstance(getReturnType(), n));
    }

    @Override
    public boolean isSingle() {
        return expr.isSingle();
    }

    @Override
    public String toString(Event event, boolean debug) {
        return "the " + getPropertyName() + " of " + expr.toString(event, debug);
    }
}
