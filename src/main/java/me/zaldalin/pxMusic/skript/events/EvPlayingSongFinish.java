/*
 * Exposes the pxMusic PlayingSongFinishedEvent to Skript as a script event and makes the finished
 * playback available as an event value. All registration happens in the static block when the
 * class loads. init and check always return true, so every parse succeeds and every fired finish
 * event runs the script's handlers.
 */
package me.zaldalin.pxMusic.skript.events;

import ch.njol.skript.Skript;
import ch.njol.skript.lang.Literal;
import ch.njol.skript.lang.SkriptEvent;
import ch.njol.skript.lang.SkriptParser;
import ch.njol.skript.registrations.EventValues;

import me.zaldalin.pxMusicAPI.events.PlayingSongFinishedEvent;
import me.zaldalin.pxMusicAPI.songTypes.PlayingSong;

import org.bukkit.event.Event;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.skriptlang.skript.lang.converter.Converter;

public class EvPlayingSongFinish extends SkriptEvent {
    static {
        Skript.registerEvent("Playing Song Finish", EvPlayingSongFinish.class, PlayingSongFinishedEvent.class,
                "[playing] [pxmusic] song (finish[ed]|complete[d])");

        // The converter reads getPlayingSong() from the fired event, and the trailing 0 registers
        // it as the event's present-time value.
        EventValues.registerEventValue(PlayingSongFinishedEvent.class, PlayingSong.class,
                new Converter<PlayingSongFinishedEvent, PlayingSong>() {
            @Override
            public @NotNull PlayingSong convert(final PlayingSongFinishedEvent playingSongFinishedEvent) {
                return playingSongFinishedEvent.getPlayingSong();
            }
        }, 0);
    }

    @Override
    public boolean init(final Literal<?> @NotNull [] args, final int matchedPattern, final SkriptParser.@NotNull ParseResult parseResult) {
        return true;
    }

    @Override
    public boolean check(final @NotNull Event e) {
        return true;
    }

    @Override
    public @NotNull String toString(@Nullable final Event e, final boolean debug) {
        return "playing song finished event";
    }
}
