// Stand-in for the Skript plugin (no registry serves it).
package ch.njol.util;

public enum Kleenean {
    FALSE, UNKNOWN, TRUE
}
