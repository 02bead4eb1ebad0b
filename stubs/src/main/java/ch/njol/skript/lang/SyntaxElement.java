// Stand-in for the Skript plugin (no registry serves it): what a script line makes, given the
// expressions that fill its pattern's %types%.
package ch.njol.skript.lang;

import ch.njol.util.Kleenean;

public interface SyntaxElement {
    boolean init(Expression<?>[] exprs, int matchedPattern, Kleenean isDelayed, SkriptParser.ParseResult parseResult);
}
