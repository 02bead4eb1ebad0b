/*
 * Exposes a playing song's listeners to scripts as a player property that can be read and changed.
 * Reading copies the song's listener list into an array. Changing keeps only the player values
 * given, edits the list taken from the song, and writes it back through the song's setter.
 */
package me.zaldalin.pxMusic.skript.expressions.playingSong;

import ch.njol.skript.classes.Changer;
import ch.njol.skript.expressions.base.SimplePropertyExpression;
import ch.njol.util.coll.CollectionUtils;

import java.util.Arrays;
import java.util.List;

import me.zaldalin.pxMusicAPI.songTypes.PlayingSong;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ExprListenersOfPlayingSong extends SimplePropertyExpression<PlayingSong, Player[]> {

    static {
        // Registers the property on the playingsong type with "listener[s]" as its property text.
        register(ExprListenersOfPlayingSong.class, Player[].class, "listener[s]", "playingsong");
    }

    @Override
    public void change(final @NotNull Event event, final Object[] delta, final Changer.@NotNull ChangeMode mode) {
        if (delta == null) {
            return;
        }
        final PlayingSong playingSong = getExpr().getSingle(event);

        // DELETE and RESET leave the listeners untouched. Nothing happens either when the song
        // expression yields no value.
        if (mode == Changer.ChangeMode.DELETE || mode == Changer.ChangeMode.RESET || playingSong == null) {
            return;
        }
        // Values that are not players are dropped, so a delta of one player and one number acts on
        // the player alone.
        final List<Player> deltaListeners = Arrays.stream(delta).filter(Player.class::isInstance).map(p -> (Player) p).toList();
        List<Player> newListeners = playingSong.listeners();

        switch (mode) {
            case ADD -> {
                // ADD appends without checking what is already there, so adding a player who is
                // already listening puts them in the list twice.
                newListeners.addAll(deltaListeners);
                playingSong.listeners(newListeners);
            }
            case REMOVE -> {
                // removeAll drops every equal entry, so removing A from [A, B, A] leaves [B].
                newListeners.removeAll(deltaListeners);
                playingSong.listeners(newListeners);
            }
            case REMOVE_ALL -> {
                newListeners.removeAll(deltaListeners);
                playingSong.listeners(newListeners);
            }
            case SET -> {
                // SET replaces the whole list with only the filtered players from the delta.
                playingSong.listeners(deltaListeners);
            }
            default -> {
                assert false;
            }
        }
    }

    @Override
    public Class<? extends Player[]> getReturnType() {
        return Player[].class;
    }

    @Override
    public @Nullable Player[] convert(PlayingSong playingSong) {
        return playingSong.listeners().toArray(new Player[0]);
    }

    @Override
    protected String getPropertyName() {
        return "listeners";
    }

    @Override
    public Class<?> @Nullable [] acceptChange(final Changer.@NotNull ChangeMode mode) {
        // Only these four modes are allowed, and returning null makes Skript refuse any other
        // mode. The array type lets several players be given at once.
        if (!List.of(Changer.ChangeMode.ADD, Changer.ChangeMode.REMOVE, Changer.ChangeMode.REMOVE_ALL, Changer.ChangeMode.SET).contains(mode)) {
            return null;
        }
        return CollectionUtils.array(Player[].class);
    }
}
