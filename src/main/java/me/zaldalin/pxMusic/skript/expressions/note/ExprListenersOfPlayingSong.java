/*
 * Exposes the listeners of a playing song to Skript as a player array, and lets scripts set them,
 * add to them or remove from them. convert reads the list from PlayingSong.listeners(),
 * acceptChange limits which modes a script may use, and change works out the new list and writes
 * it back through PlayingSong.listeners(List).
 */
package me.zaldalin.pxMusic.skript.expressions.note;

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
        // Binds the property to the playingsong type only, under the word "listener[s]".
        register(ExprListenersOfPlayingSong.class, Player[].class, "listener[s]", "playingsong");
    }

    @Override
    public void change(final Event event, final Object @Nullable [] delta, final Changer.ChangeMode mode) {
        // A null delta carries no players, so nothing changes.
        if (delta != null) {
            final PlayingSong playingSong = this.getExpr().getSingle(event);

            // DELETE and RESET are ignored here, as acceptChange refuses them, and so is an
            // expression that yields no song.
            if (mode == Changer.ChangeMode.DELETE || mode == Changer.ChangeMode.RESET || playingSong == null)
                return;

            // Anything that is not a player is dropped, so {lia, "not a player"} becomes [lia].
            final List<Player> deltaListeners = Arrays.stream(delta).filter(Player.class::isInstance).map(p -> (Player) p).toList();
            final List<Player> newListeners = playingSong.listeners();

            // ADD and REMOVE edit the list read from the song and hand it back, while SET replaces
            // it with the filtered delta.
            switch (mode) {
                case ADD -> {
                    newListeners.addAll(deltaListeners);
                    playingSong.listeners(newListeners);
                }
                case REMOVE -> {
                    newListeners.removeAll(deltaListeners);
                    playingSong.listeners(newListeners);
                }
                case REMOVE_ALL -> {
                    newListeners.removeAll(deltaListeners);
                    playingSong.listeners(newListeners);
                }
                case SET -> {
                    playingSong.listeners(deltaListeners);
                }
                default -> {
                    assert false;
                }
            }
        }
    }

    @Override
    public Class<? extends Player[]> getReturnType() {
        return Player[].class;
    }

    @Override
    public Player @Nullable [] convert(final @NotNull PlayingSong playingSong) {
        return playingSong.listeners().toArray(new Player[0]);
    }

    @Override
    protected String getPropertyName() {
        return "listeners";
    }

    @Override
    public Class<?> @Nullable [] acceptChange(final Changer.ChangeMode mode) {
        // Returning null tells Skript the mode is not supported. Each of the four listed modes
        // takes players.
        if (!List.of(Changer.ChangeMode.ADD, Changer.ChangeMode.REMOVE, Changer.ChangeMode.REMOVE_ALL, Changer.ChangeMode.SET).contains(mode)) {
            return null;
        }

        return CollectionUtils.array(Player[].class);
    }
}
