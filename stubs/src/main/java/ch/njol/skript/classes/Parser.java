// Stand-in for the Skript plugin (no registry serves it).
package ch.njol.skript.classes;

import ch.njol.skript.lang.ParseContext;

public abstract class Parser<T> {
    public abstract T parse(String s, ParseContext context);

    public boolean canParse(ParseContext context) {
        return true;
    }

    public abstract String toString(T o, int flags);

    public abstract String toVariableNameString(T o);
}
