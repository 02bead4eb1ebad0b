// Stand-in for the Skript plugin (no registry serves it).
package ch.njol.skript.lang;

import org.bukkit.event.Event;

public abstract class Effect implements SyntaxElement {
    protected abstract void execute(Event event);

    public abstract String toString(Event event, boolean debug);

    /**
     * Runs the effect as a trigger does.
     */
    public boolean run(Event event) {
        execute(event);
        return true;
    }
}
