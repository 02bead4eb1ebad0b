// Stand-in for the Skript plugin (no registry serves it).
package ch.njol.skript.classes;

public interface Changer {
    enum ChangeMode {
        ADD, SET, REMOVE, REMOVE_ALL, DELETE, RESET
    }
}
