/*
 * Skript effect that starts each song an expression yields and gives it a listener list, keeping
 * no handle to the started playback. Skript runs the static block when the class loads, init keeps
 * the two parsed sub-expressions, and execute evaluates them against the current event.
 */
package me.zaldalin.pxMusic.skript.effects;

import ch.njol.skript.Skript;
import ch.njol.skript.lang.Effect;
import ch.njol.skript.lang.Expression;
import ch.njol.skript.lang.SkriptParser;
import ch.njol.util.Kleenean;

import java.util.Arrays;

import me.zaldalin.pxMusicAPI.songTypes.Song;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EffPlayAndForgetSong extends Effect {
    static {
        // The %song% and %player% slots of this pattern fill exprs[0] and exprs[1], in that order.
        Skript.registerEffect(EffPlayAndForgetSong.class, "play [and] forget [the] [pxmusic] song %song% with listener[s] %player%");
    }

    private Expression<Song> song;
    private Expression<Player> listeners;

    @Override
    public boolean init(final Expression<?>[] exprs, final int i, final Kleenean kleenean, final SkriptParser.ParseResult parseResult) {
        this.song = (Expression<Song>) exprs[0];
        this.listeners = (Expression<Player>) exprs[1];
        return true;
    }

    @Override
    protected void execute(final Event event) {
        if (this.song == null)
            return;

        for (final Song song : this.song.getAll(event)) {
            // The listener expression is evaluated again for each song, and the PlayingSong
            // returned by play() is not kept.
            song.play().listeners(Arrays.stream(this.listeners.getAll(event)).toList());
        }
    }

    @Override
    public @NotNull String toString(@Nullable Event event, boolean b) {
        return "play and forget the song " + this.song.toString(event, b);
    }
}
