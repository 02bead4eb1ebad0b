/*
 * Reads the notes stored at one position of a song, using syntax that takes a position number and
 * a song. Parsing stores both sub-expressions. Each evaluation resolves both to single values and
 * looks up the note list at the integer position, returning it as several values. Scripts cannot
 * change the expression.
 */
package me.zaldalin.pxMusic.skript.expressions.song;

import ch.njol.skript.Skript;
import ch.njol.skript.classes.Changer;
import ch.njol.skript.lang.Expression;
import ch.njol.skript.lang.ExpressionType;
import ch.njol.skript.lang.SkriptParser;
import ch.njol.skript.lang.util.SimpleExpression;
import ch.njol.util.Kleenean;

import java.util.List;

import me.zaldalin.pxMusicAPI.songTypes.Note;
import me.zaldalin.pxMusicAPI.songTypes.Song;

import org.bukkit.event.Event;
import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings("unused")
public class ExprNotesOfSong extends SimpleExpression<Note> {

    static {
        // The %number% placeholder comes before %song% in the pattern, and this order decides
        // which index of exprs each one takes in init.
        Skript.registerExpression(ExprNotesOfSong.class, Note.class, ExpressionType.SIMPLE, "[pxmusic] note [at] [pos[ition]] %number% of [pxmusic] song %song%");
    }

    @SuppressWarnings("NotNullFieldNotInitialized")
    private Expression<Song> song;
    @SuppressWarnings("NotNullFieldNotInitialized")
    private Expression<Number> position;

    @Override
    public void change(final Event event, final Object[] delta, final Changer.@NotNull ChangeMode mode) {
        // This is never reached, because acceptChange returns null for every mode, so Skript
        // refuses any change to this expression.
        assert false;
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean init(final Expression<?> @NotNull [] exprs, final int matchedPattern, final Kleenean isDelayed,
                        final SkriptParser.@NotNull ParseResult parseResult) {
        // Fewer than two sub-expressions make parsing fail rather than leave a field unset.
        if (exprs.length < 2) {
            return false;
        }
        // exprs[0] matches %number% and exprs[1] matches %song%, following the pattern order.
        position = (Expression<Number>) exprs[0];
        song = (Expression<Song>) exprs[1];

        return true;
    }

    @Override
    public Class<? extends Note> getReturnType() {
        return Note.class;
    }

    @Override
    public boolean isSingle() {
        // A position may hold several notes.
        return false;
    }

    @Override
    protected Note @Nullable [] get(final @NotNull Event event) {
        Song songSingle = song.getSingle(event);
        Number positionSingle = position.getSingle(event);
        // If either sub-expression yields nothing, the expression yields nothing instead of
        // failing.
        if (songSingle == null || positionSingle == null) {
            return null;
        }
        // intValue truncates toward zero, so position 2.7 reads slot 2 and -0.5 reads slot 0. A
        // position without notes yields null too.
        List<Note> notes = songSingle.notes().get(positionSingle.intValue());
        // The notes are copied into a new array sized to the list.
        return notes == null ? null : notes.toArray(new Note[0]);
    }

    @Override
    public Class<?> @Nullable [] acceptChange(final Changer.@NotNull ChangeMode mode) {
        // Returning null for every mode makes the expression read-only.
        return null;
    }

    @Override
    @Contract(pure = true)
    public @NotNull String toString(final @Nullable Event event, final boolean debug) {
        // The debug text is built from both sub-expressions' own text, song first and then
        // position.
        return "Song: " + song.toString(event, debug) + ", Position: " + position.toString(event, debug);
    }
}
