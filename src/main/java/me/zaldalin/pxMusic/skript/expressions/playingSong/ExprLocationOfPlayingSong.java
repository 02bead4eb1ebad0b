/*
 * Exposes a playing song's location as a property that scripts can read, set or clear. Reading
 * returns the location the song stores. A change picks the first location among the given values
 * and either stores it or clears the song's location.
 */
package me.zaldalin.pxMusic.skript.expressions.playingSong;

import ch.njol.skript.classes.Changer;
import ch.njol.skript.expressions.base.SimplePropertyExpression;
import ch.njol.util.coll.CollectionUtils;

import java.util.Arrays;
import java.util.List;

import me.zaldalin.pxMusicAPI.songTypes.PlayingSong;

import org.bukkit.Location;
import org.bukkit.event.Event;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ExprLocationOfPlayingSong extends SimplePropertyExpression<PlayingSong, Location> {

    static {
        // Registers the property on the playingsong type with "loc[ation]" as its property text.
        register(ExprLocationOfPlayingSong.class, Location.class, "loc[ation]", "playingsong");
    }

    @Override
    public boolean isSingle() {
        // The result is single exactly when the source expression is, so a list of songs gives a
        // list of locations.
        return getExpr().isSingle();
    }

    @Override
    public void change(final @NotNull Event event, final Object[] delta, final Changer.@NotNull ChangeMode mode) {
        if (delta == null) {
            return;
        }
        final PlayingSong playingSong = getExpr().getSingle(event);

        // DELETE and RESET return here, and so does a song expression that yields nothing.
        if (mode == Changer.ChangeMode.DELETE || mode == Changer.ChangeMode.RESET || playingSong == null) {
            return;
        }
        // Only the first location in the delta counts. The result is null when the delta holds
        // none, and SET then stores that null.
        final Location location = Arrays.stream(delta).filter(Location.class::isInstance).map(obj -> (Location) obj).findFirst().orElse(null);
        switch (mode) {
            case SET -> playingSong.location(location);
            // REMOVE clears the location whatever value was passed.
            case REMOVE -> playingSong.location(null);
            // These modes make no change.
            case DELETE, RESET, REMOVE_ALL, ADD -> {
            }
        }
    }

    @Override
    public Class<? extends Location> getReturnType() {
        return Location.class;
    }

    @Override
    public @Nullable Location convert(PlayingSong playingSong) {
        return playingSong.location();
    }

    @Override
    protected String getPropertyName() {
        return "location";
    }

    @Override
    public Class<?> @Nullable [] acceptChange(final Changer.@NotNull ChangeMode mode) {
        if (!List.of(Changer.ChangeMode.ADD, Changer.ChangeMode.REMOVE, Changer.ChangeMode.REMOVE_ALL, Changer.ChangeMode.SET).contains(mode)) {
            return null;
        }
        return CollectionUtils.array(Location[].class);
    }
}
