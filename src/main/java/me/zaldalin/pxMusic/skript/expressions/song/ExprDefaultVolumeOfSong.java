/*
 * Exposes a song's default volume modifier as one number that scripts can read, set, add to,
 * subtract from or reset. A change fetches the current default from the song, applies float
 * arithmetic and stores it through the song's setter. DELETE and RESET set it to 1.
 */
package me.zaldalin.pxMusic.skript.expressions.song;

import ch.njol.skript.classes.Changer;
import ch.njol.skript.expressions.base.SimplePropertyExpression;
import ch.njol.util.coll.CollectionUtils;

import me.zaldalin.pxMusicAPI.songTypes.Song;

import org.bukkit.event.Event;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ExprDefaultVolumeOfSong extends SimplePropertyExpression<Song, Number> {

    static {
        // Registers the property on the song type with "default volume modifier" as its property
        // text.
        register(ExprDefaultVolumeOfSong.class, Number.class, "default volume modifier", "song");
    }

    @Override
    public void change(final @NotNull Event event, final Object[] delta, final Changer.@NotNull ChangeMode mode) {
        // For DELETE or RESET with no value, change runs again with 1 so it reaches the switch.
        // Other modes without a value stop here.
        if (delta == null || delta.length == 0) {
            // DELETE and RESET come without a value.
            if (mode == Changer.ChangeMode.DELETE || mode == Changer.ChangeMode.RESET)
                change(event, new Object[]{1}, mode);
            return;
        }

        final Song song = getExpr().getSingle(event);

        if (song == null) {
            return;
        }
        // Only the first value counts. If it is not a number, the default volume is left alone.
        final Object value = delta[0];
        if (!(value instanceof final Number number)) {
            return;
        }
        // Values beyond float range become infinity once narrowed.
        float newFloat = number.floatValue();
        switch (mode) {
            // A default of 1.0 with 0.25 added becomes 1.25. Subtracting 2 from that gives -0.75,
            // since no bound is applied.
            case ADD -> song.defaultVolumeModifier(song.defaultVolumeModifier() + newFloat);
            case REMOVE -> song.defaultVolumeModifier(song.defaultVolumeModifier() - newFloat);
            case SET -> song.defaultVolumeModifier(newFloat);
            case DELETE, RESET -> song.defaultVolumeModifier(1);
            default -> {
                assert false;
            }
        }
    }

    @Override
    public Class<? extends Number> getReturnType() {
        return Number.class;
    }

    @Override
    public boolean isSingle() {
        return true;
    }

    @Override
    public @Nullable Number convert(Song song) {
        return song == null ? null : song.defaultVolumeModifier();
    }

    @Override
    protected String getPropertyName() {
        return "default_volume";
    }

    @Override
    public Class<?> @Nullable [] acceptChange(final Changer.@NotNull ChangeMode mode) {
        return switch (mode) {
            case ADD, SET, REMOVE -> CollectionUtils.array(Number.class);
            // An empty class array allows RESET and DELETE without a value. Every other mode
            // returns null and is rejected.
            case RESET, DELETE -> new Class[0];
            default -> null;
        };
    }
}
