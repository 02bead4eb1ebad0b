// Stand-in for the Bukkit API (no registry serves it): the listeners registered for one event
// class, called in order of priority.
package org.bukkit.event;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.plugin.EventExecutor;
import org.bukkit.plugin.Plugin;

public class HandlerList {
    private record Registration(Listener listener, EventPriority priority, EventExecutor executor, Plugin plugin,
                                boolean ignoreCancelled) {
    }

    private static final List<HandlerList> allLists = new ArrayList<>();
    private final List<Registration> registrations = new ArrayList<>();

    public HandlerList() {
        allLists.add(this);
    }

    public void register(Listener listener, EventPriority priority, EventExecutor executor, Plugin plugin, boolean ignoreCancelled) {
        registrations.add(new Registration(listener, priority, executor, plugin, ignoreCancelled));
        registrations.sort(Comparator.comparing(Registration::priority));
    }

    public static void unregisterAll(Listener listener) {
        allLists.forEach(list -> list.registrations.removeIf(registration -> registration.listener == listener));
    }

    public void call(Event event) {
        for (Registration registration : new ArrayList<>(registrations)) {
            if (registration.ignoreCancelled && event instanceof Cancellable c && c.isCancelled())
                continue;
            // Unlike Bukkit, which logs a failing listener's full stack trace, this stub logs only
            // the exception's text, and an Error thrown by a listener is not caught here.
            try {
                registration.executor.execute(registration.listener, event);
            } catch (Exception e) {
                registration.plugin.getLogger().severe("Could not pass " + event.getClass().getSimpleName() + ": " + e);
            }
        }
    }
}
