// Stand-in for the Skript plugin (no registry serves it): the values that events give, by event
// class and value class.
package ch.njol.skript.registrations;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.Event;
import org.skriptlang.skript.lang.converter.Converter;

public final class EventValues {
    private record EventValueInfo(Class<?> event, Class<?> value, Converter<Event, ?> converter, int time) {
    }

    private static final List<EventValueInfo> eventValues = new ArrayList<>();

    private EventValues() {}

    @SuppressWarnings("unchecked")
    public static <E extends Event, T> void registerEventValue(Class<E> event, Class<T> value, Converter<E, T> converter, int time) {
        eventValues.add(new EventValueInfo(event, value, (Converter<Event, ?>) converter, time));
    }

    /**
     * The value of the class that the event gives, or null where none is registered for it.
     */
    public static <T> T getEventValue(Event event, Class<T> value, int time) {
        for (EventValueInfo info : eventValues) {
            if (info.time == time && info.event.isInstance(event) && value.isAssignableFrom(info.value))
                return value.cast(info.converter.convert(event));
        }
        return null;
    }
}
