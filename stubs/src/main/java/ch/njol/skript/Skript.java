// Stand-in for the Skript plugin (no registry serves it): no script parser and no pattern
// matching; it keeps the syntax that addons register, with their classes and patterns.
package ch.njol.skript;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import ch.njol.skript.lang.Effect;
import ch.njol.skript.lang.Expression;
import ch.njol.skript.lang.ExpressionType;
import ch.njol.skript.lang.Literal;
import ch.njol.skript.lang.SkriptEvent;
import ch.njol.skript.lang.SkriptParser;
import ch.njol.skript.lang.SyntaxElement;
import ch.njol.util.Kleenean;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public final class Skript extends JavaPlugin {
    /**
     * A registered element: its class, its return type (an expression's) or event class (an
     * event's), and its patterns.
     */
    public record SyntaxInfo(Class<?> elementClass, Class<?> type, List<String> patterns) {
    }

    private static Skript instance;
    private static final List<SyntaxInfo> syntaxes = new ArrayList<>();

    public Skript() {
        instance = this;
    }

    public static Skript getInstance() {
        return instance;
    }

    public static SkriptAddon registerAddon(JavaPlugin plugin) {
        return new SkriptAddon(plugin);
    }

    public static <E extends Effect> void registerEffect(Class<E> effect, String... patterns) {
        syntaxes.add(new SyntaxInfo(effect, null, List.of(patterns)));
    }

    public static <E extends Expression<T>, T> void registerExpression(Class<E> expression, Class<T> returnType,
                                                                      ExpressionType type, String... patterns) {
        syntaxes.add(new SyntaxInfo(expression, returnType, List.of(patterns)));
    }

    public static <E extends SkriptEvent> void registerEvent(String name, Class<E> skriptEvent, Class<? extends Event> event,
                                                             String... patterns) {
        syntaxes.add(new SyntaxInfo(skriptEvent, event, List.of(patterns)));
    }

    /**
     * The element registered with this exact pattern.
     */
    public static SyntaxInfo syntax(String pattern) {
        return syntaxes.stream().filter(info -> info.patterns.contains(pattern)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Nothing is registered as " + pattern));
    }

    /**
     * Makes the effect or expression registered with this pattern, as a script line that matched
     * it would, given the expressions that fill the pattern's %types% in order.
     */
    @SuppressWarnings("unchecked")
    public static <T extends SyntaxElement> T create(String pattern, Expression<?>... exprs) throws ReflectiveOperationException {
        SyntaxInfo info = syntax(pattern);
        SyntaxElement element = (SyntaxElement) info.elementClass.getConstructor().newInstance();
        if (!element.init(exprs, info.patterns.indexOf(pattern), Kleenean.FALSE, new SkriptParser.ParseResult()))
            throw new IllegalArgumentException(pattern + " refused its expressions");
        return (T) element;
    }

    /**
     * Runs the trigger for each event of the event registered with this pattern that its
     * SkriptEvent's check lets through, as the script's "on ..." section.
     */
    @SuppressWarnings("unchecked")
    public static void addTrigger(String pattern, Consumer<Event> trigger) throws ReflectiveOperationException {
        SyntaxInfo info = syntax(pattern);
        SkriptEvent skriptEvent = (SkriptEvent) info.elementClass.getConstructor().newInstance();
        if (!skriptEvent.init(new Literal<?>[0], info.patterns.indexOf(pattern), new SkriptParser.ParseResult()))
            throw new IllegalArgumentException(pattern + " refused its arguments");
        Bukkit.getPluginManager().registerEvent((Class<? extends Event>) info.type, new Listener() {}, EventPriority.NORMAL,
                (listener, event) -> {
                    if (skriptEvent.check(event))
                        trigger.accept(event);
                }, instance, false);
    }
}
