// Stand-in for the Skript plugin (no registry serves it): check decides whether a trigger runs.
package ch.njol.skript.lang;

import org.bukkit.event.Event;

public abstract class SkriptEvent {
    public abstract boolean init(Literal<?>[] args, int matchedPattern, SkriptParser.ParseResult parseResult);

    public abstract boolean check(Event event);

    public abstract String toString(Event event, boolean debug);
}
