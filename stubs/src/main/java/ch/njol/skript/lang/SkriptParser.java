// Stand-in for the Skript plugin (no registry serves it): there is no parser, only the result type
// that init takes.
package ch.njol.skript.lang;

public class SkriptParser {
    public static final class ParseResult {
    }
}
