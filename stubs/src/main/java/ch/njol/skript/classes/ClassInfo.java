// Stand-in for the Skript plugin (no registry serves it): a type that scripts can use, with its
// parser, serializer and default expression. Documentation text is not kept.
package ch.njol.skript.classes;

import ch.njol.skript.lang.Expression;

public class ClassInfo<T> {
    private final Class<T> c;
    private final String codeName;
    private Parser<? super T> parser;
    private Serializer<? super T> serializer;
    private Expression<T> defaultExpression;

    public ClassInfo(Class<T> c, String codeName) {
        this.c = c;
        this.codeName = codeName;
    }

    public ClassInfo<T> user(String... userInputPatterns) {
        return this;
    }

    public ClassInfo<T> name(String name) {
        return this;
    }

    public ClassInfo<T> description(String... description) {
        return this;
    }

    public ClassInfo<T> examples(String... examples) {
        return this;
    }

    public ClassInfo<T> defaultExpression(Expression<T> defaultExpression) {
        this.defaultExpression = defaultExpression;
        return this;
    }

    public ClassInfo<T> parser(Parser<? super T> parser) {
        this.parser = parser;
        return this;
    }

    public ClassInfo<T> serializer(Serializer<? super T> serializer) {
        this.serializer = serializer;
        return this;
    }

    public Class<T> getC() {
        return c;
    }

    public String getCodeName() {
        return codeName;
    }

    public Parser<? super T> getParser() {
        return parser;
    }

    public Serializer<? super T> getSerializer() {
        return serializer;
    }

    public Expression<T> getDefaultExpression() {
        return defaultExpression;
    }
}
