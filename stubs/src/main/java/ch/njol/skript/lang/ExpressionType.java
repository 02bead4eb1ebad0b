// Stand-in for the Skript plugin (no registry serves it).
package ch.njol.skript.lang;

public enum ExpressionType {
    SIMPLE, PROPERTY
}
