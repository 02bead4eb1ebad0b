// Stand-in for the Skript plugin (no registry serves it): how variables of a type are stored.
package ch.njol.skript.classes;

import ch.njol.yggdrasil.Fields;

public abstract class Serializer<T> {
    public abstract Fields serialize(T o);

    public abstract void deserialize(T o, Fields fields);

    public abstract T deserialize(Fields fields);

    public abstract boolean mustSyncDeserialization();

    protected abstract boolean canBeInstantiated();
}
