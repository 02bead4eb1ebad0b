/*
 * Skript expression that starts a song and returns the started playback as a single PlayingSong,
 * which a script can store and later pass to the stop effect. init keeps the %song%
 * sub-expression. Each evaluation of get calls play() once, so every use of the expression starts
 * a new playback.
 */
package me.zaldalin.pxMusic.skript.expressions;

import ch.njol.skript.Skript;
import ch.njol.skript.lang.Expression;
import ch.njol.skript.lang.ExpressionType;
import ch.njol.skript.lang.SkriptParser;
import ch.njol.skript.lang.util.SimpleExpression;
import ch.njol.util.Kleenean;

import me.zaldalin.pxMusicAPI.songTypes.PlayingSong;
import me.zaldalin.pxMusicAPI.songTypes.Song;

import org.bukkit.event.Event;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ExprPlaySong extends SimpleExpression<PlayingSong> {
    static {
        Skript.registerExpression(ExprPlaySong.class, PlayingSong.class, ExpressionType.SIMPLE,
                "play [the] [pxmusic] song %song%");
    }

    private Expression<Song> song;

    @Override
    public boolean init(final Expression<?>[] exprs, final int matchedPattern, final Kleenean isDelayed, final SkriptParser.@NotNull ParseResult parseResult) {
        this.song = (Expression<Song>) exprs[0];
        return true;
    }

    @Override
    protected @Nullable PlayingSong[] get(final Event e) {
        // If the expression gives no song, getSingle returns null, and get then returns null, so
        // no playback starts.
        final Song songSingle = this.song.getSingle(e);
        if (songSingle == null)
            return null;

        return new PlayingSong[]{songSingle.play()};
    }

    @Override
    public boolean isSingle() {
        return true;
    }

    @Override
    public @NotNull Class<? extends PlayingSong> getReturnType() {
        return PlayingSong.class;
    }

    @Override
    public @NotNull String toString(@Nullable final Event e, final boolean debug) {
        return "play [the] [pxmusic] song " + this.song.toString(e, debug);
    }
}
