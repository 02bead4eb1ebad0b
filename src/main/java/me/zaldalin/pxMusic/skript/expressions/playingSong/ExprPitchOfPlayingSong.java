/*
 * Exposes a playing song's pitch modifier as one number that scripts can read, set, add to,
 * subtract from or reset. A change reads the current value from the song, does the arithmetic in
 * float and writes the result back through the song's setter. DELETE and RESET store 1.
 */
package me.zaldalin.pxMusic.skript.expressions.playingSong;

import ch.njol.skript.classes.Changer;
import ch.njol.skript.expressions.base.SimplePropertyExpression;
import ch.njol.util.coll.CollectionUtils;

import me.zaldalin.pxMusicAPI.songTypes.PlayingSong;

import org.bukkit.event.Event;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ExprPitchOfPlayingSong extends SimplePropertyExpression<PlayingSong, Number> {

    static {
        // Registers the property on the playingsong type with "pitch modifier" as its property
        // text.
        register(ExprPitchOfPlayingSong.class, Number.class, "pitch modifier", "playingsong");
    }

    @Override
    public void change(final @NotNull Event event, final Object[] delta, final Changer.@NotNull ChangeMode mode) {
        // For DELETE or RESET without a value, change is called again with 1 so it passes the
        // checks below. Any other mode that arrives without a value does nothing.
        if (delta == null || delta.length == 0) {
            // DELETE and RESET come without a value.
            if (mode == Changer.ChangeMode.DELETE || mode == Changer.ChangeMode.RESET)
                change(event, new Object[]{1}, mode);
            return;
        }
        final PlayingSong playingSong = getExpr().getSingle(event);

        if (playingSong == null) {
            return;
        }
        // Only the first value is used. If that value is not a number, the change does nothing.
        final Object value = delta[0];
        if (!(value instanceof final Number number)) {
            return;
        }
        // The number is narrowed to float, so a value beyond float range becomes infinity.
        float newFloat = number.floatValue();
        switch (mode) {
            // With a current value of 1.0, adding 0.5 gives 1.5. Subtracting 2 from 1.5 gives
            // -0.5, since nothing here bounds the result.
            case ADD -> playingSong.pitchModifier(playingSong.pitchModifier() + newFloat);
            case REMOVE -> playingSong.pitchModifier(playingSong.pitchModifier() - newFloat);
            case SET -> playingSong.pitchModifier(newFloat);
            case DELETE, RESET -> playingSong.pitchModifier(1);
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
    public @Nullable Number convert(PlayingSong playingSong) {
        return playingSong == null ? null : playingSong.pitchModifier();
    }

    @Override
    protected String getPropertyName() {
        return "pitch";
    }

    @Override
    public Class<?> @Nullable [] acceptChange(final Changer.@NotNull ChangeMode mode) {
        return switch (mode) {
            case ADD, SET, REMOVE -> CollectionUtils.array(Number.class);
            // An empty class array lets RESET and DELETE be used with no value. Every other mode
            // returns null, so Skript refuses it.
            case RESET, DELETE -> new Class[0];
            default -> null;
        };
    }
}
