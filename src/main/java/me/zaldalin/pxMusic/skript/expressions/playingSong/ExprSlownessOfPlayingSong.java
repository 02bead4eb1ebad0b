/*
 * Exposes a playing song's slowness modifier as one number that scripts can read, set, add to,
 * subtract from or reset. Each change reads the song's current value, does the arithmetic in float
 * and stores the result through the song's setter. DELETE and RESET both store 1.
 */
package me.zaldalin.pxMusic.skript.expressions.playingSong;

import ch.njol.skript.classes.Changer;
import ch.njol.skript.expressions.base.SimplePropertyExpression;
import ch.njol.util.coll.CollectionUtils;

import me.zaldalin.pxMusicAPI.songTypes.PlayingSong;

import org.bukkit.event.Event;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ExprSlownessOfPlayingSong extends SimplePropertyExpression<PlayingSong, Number> {

    static {
        // Registers the property on the playingsong type with "slowness modifier" as its property
        // text.
        register(ExprSlownessOfPlayingSong.class, Number.class, "slowness modifier", "playingsong");
    }

    @Override
    public void change(final @NotNull Event event, final Object[] delta, final Changer.@NotNull ChangeMode mode) {
        // A DELETE or RESET without a value is replayed with a value of 1 so it reaches the
        // switch. Any other mode that comes without a value returns here unchanged.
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
        // Values after the first are ignored. A first value that is not a number makes the change
        // a no-op.
        final Object value = delta[0];
        if (!(value instanceof final Number number)) {
            return;
        }
        // Narrowing to float keeps 0.5 exact, while values beyond float range become infinity.
        float newFloat = number.floatValue();
        switch (mode) {
            // For example, slowness 2.0 with 0.5 added becomes 2.5. Subtracting 3 from that gives
            // -0.5, because no bound is applied here.
            case ADD -> playingSong.slownessModifier(playingSong.slownessModifier() + newFloat);
            case REMOVE -> playingSong.slownessModifier(playingSong.slownessModifier() - newFloat);
            case SET -> playingSong.slownessModifier(newFloat);
            case DELETE, RESET -> playingSong.slownessModifier(1);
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
        return playingSong == null ? null : playingSong.slownessModifier();
    }

    @Override
    protected String getPropertyName() {
        return "slowness";
    }

    @Override
    public Class<?> @Nullable [] acceptChange(final Changer.@NotNull ChangeMode mode) {
        return switch (mode) {
            case ADD, SET, REMOVE -> CollectionUtils.array(Number.class);
            // RESET and DELETE take no value, shown by the empty class array. Any mode not listed
            // returns null and is refused.
            case RESET, DELETE -> new Class[0];
            default -> null;
        };
    }
}
