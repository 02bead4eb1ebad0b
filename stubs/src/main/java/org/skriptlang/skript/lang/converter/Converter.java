// Stand-in for the Skript plugin (no registry serves it).
package org.skriptlang.skript.lang.converter;

@FunctionalInterface
public interface Converter<F, T> {
    T convert(F from);
}
