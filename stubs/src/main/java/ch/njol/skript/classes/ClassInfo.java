// Stand-in for the Skript plugin (no registry serves it): a type that scripts can use, with its
// parser, serializer and default expression, and how its stored values load. Documentation text
// is not kept.
package ch.njol.skript.classes;

import ch.njol.skript.lang.Expression;
import ch.njol.yggdrasil.Fields;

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

    /**
     * Loads a stored value from its fields: made with the class's no-argument constructor and
     * filled by deserialize(value, fields) where the serializer says it can be instantiated, else
     * made by deserialize(fields).
     */
    @SuppressWarnings("unchecked")
    public Object deserialize(Fields fields) throws ReflectiveOperationException {
        if (!serializer.canBeInstantiated())
            return serializer.deserialize(fields);
        T value = c.getDeclaredConstructor().newInstance();
        ((Serializer<T>) serializer).deserialize(value, fields);
        return value;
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
