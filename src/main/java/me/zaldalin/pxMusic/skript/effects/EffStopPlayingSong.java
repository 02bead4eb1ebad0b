/*
 * Skript effect that stops each playing-song value its expression yields. init stores the parsed
 * %playingsong% expression, and execute evaluates it for each event and calls stop() on every
 * result, so an expression that yields nothing stops nothing.
 */
package me.zaldalin.pxMusic.skript.effects;

import ch.njol.skript.Skript;
import ch.njol.skript.lang.Effect;
import ch.njol.skript.lang.Expression;
import ch.njol.skript.lang.SkriptParser;
import ch.njol.util.Kleenean;

import me.zaldalin.pxMusicAPI.songTypes.PlayingSong;

import org.bukkit.event.Event;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EffStopPlayingSong extends Effect {
    static {
        Skript.registerEffect(EffStopPlayingSong.class, "stop [playing] [pxmusic] song %playingsong%");
    }

    private Expression<PlayingSong> playingSong;

    @Override
    public boolean init(final Expression<?>[] exprs, final int i, final Kleenean kleenean, final SkriptParser.ParseResult parseResult) {
        this.playingSong = (Expression<PlayingSong>) exprs[0];
        return true;
    }

    @Override
    protected void execute(final Event event) {
        if (this.playingSong == null)
            return;

        // getAll may yield several values, so a list variable stops each playback it holds.
        for (final PlayingSong playingSong : this.playingSong.getAll(event)) {
            playingSong.stop();
        }
    }

    @Override
    public @NotNull String toString(@Nullable Event event, boolean b) {
        return "stop playing song " + this.playingSong.toString(event, b);
    }
}
