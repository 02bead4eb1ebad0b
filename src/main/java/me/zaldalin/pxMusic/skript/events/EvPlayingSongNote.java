/*
 * Exposes the pxMusic PlayingSongNoteEvent to Skript and registers two present-time event values
 * on it: the Note being played and the PlayingSong it belongs to. The static block does all
 * registration at class load. init and check always return true, so every parse succeeds and every
 * fired note event reaches the handlers.
 */
package me.zaldalin.pxMusic.skript.events;

import ch.njol.skript.Skript;
import ch.njol.skript.lang.Literal;
import ch.njol.skript.lang.SkriptEvent;
import ch.njol.skript.lang.SkriptParser;
import ch.njol.skript.registrations.EventValues;

import me.zaldalin.pxMusicAPI.events.PlayingSongNoteEvent;
import me.zaldalin.pxMusicAPI.songTypes.Note;
import me.zaldalin.pxMusicAPI.songTypes.PlayingSong;

import org.bukkit.event.Event;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.skriptlang.skript.lang.converter.Converter;

public class EvPlayingSongNote extends SkriptEvent {
    static {
        Skript.registerEvent("Playing Song Note", EvPlayingSongNote.class, PlayingSongNoteEvent.class,
                "[playing] [pxmusic] song note [play[ed]]");

        // Both converters read directly from the fired event, so one handler can use both the note
        // and its playing song, and each value type is registered once for this event class.
        EventValues.registerEventValue(PlayingSongNoteEvent.class, Note.class,
                new Converter<PlayingSongNoteEvent, Note>() {
                    @Override
                    public @NotNull Note convert(final PlayingSongNoteEvent playingSongNoteEvent) {
                        return playingSongNoteEvent.getNote();
                    }
                }, 0);

        EventValues.registerEventValue(PlayingSongNoteEvent.class, PlayingSong.class,
                new Converter<PlayingSongNoteEvent, PlayingSong>() {
                    @Override
                    public @NotNull PlayingSong convert(final PlayingSongNoteEvent playingSongNoteEvent) {
                        return playingSongNoteEvent.getPlayingSong();
                    }
                }, 0);
    }

    @Override
    public boolean init(final Literal<?> @NotNull [] args, final int matchedPattern, final SkriptParser.@NotNull ParseResult parseResult) {
        return true;
    }

    @Override
    public boolean check(final @NotNull Event e) {
        // No filtering happens here, so a handler runs for the notes of every playing song.
        return true;
    }

    @Override
    public @NotNull String toString(@Nullable final Event e, final boolean debug) {
        return "playing song finished event";
    }
}
