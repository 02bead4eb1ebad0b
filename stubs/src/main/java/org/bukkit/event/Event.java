// Stand-in for the Bukkit API (no registry serves it).
package org.bukkit.event;

public abstract class Event {
    public abstract HandlerList getHandlers();
}
