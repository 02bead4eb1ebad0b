package me.zaldalin.pxMusicAPI.songTypes;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.SoundCategory;
import org.bukkit.entity.Player;

/**
 * One playback of a Song with its own start tick, listeners, location and modifiers. Setters
 * return this for chaining. startPosition is an absolute tick, and offset shifts it from its
 * current value rather than replacing it.
 */
public interface PlayingSong {
    /**
     * Stops the song.
     */
    void stop();

    /**
     * To determine if the song is stopping.
     * @return The status of the song.
     */
    boolean isStopping();

    /**
     * Gets the tick on which this song should start.
     * @return The tick on which this song should start
     */
    int startPosition();

    /**
     * Offsets the position by an amount of ticks.
     * Returns itself.
     * @param position The amount of ticks to shift.
     * @return Itself.
     */
    PlayingSong offset(int position);

    /**
     * Gets the listeners.
     * @return A copy of the listeners.
     */
    List<Player> listeners();

    /**
     * Sets the listeners.
     * @param listeners The listeners.
     * @return Itself.
     */
    PlayingSong listeners(List<Player> listeners);

    /**
     * Sets the listener. Returns itself.
     * @param listener The listener.
     * @return Itself.
     */
    default PlayingSong listener(Player listener) {
        // Replaces every listener with this one. List.of throws NullPointerException for a null
        // player.
        return this.listeners(List.of(listener));
    }

    /**
     * Gets the song attached to this PlayingSong.
     *
     * @return Song.
     */
    Song song();

    /**
     * Sets the song's volume. Returns itself
     *
     * @param volumeModifier Volume.
     * @return Itself.
     */
    PlayingSong volumeModifier(float volumeModifier);

    /**
     * Gets the volume modifier.
     *
     * @return The volume modifier.
     */
    float volumeModifier();

    /**
     * Sets the song's pitch. Returns itself.
     *
     * @param pitchModifier Modifier amount.
     * @return Itself.
     */
    PlayingSong pitchModifier(float pitchModifier);

    /**
     * Gets the pitch modifier, this is not default pitch.
     *
     * @return Pitch modifier.
     */
    float pitchModifier();

    /**
     * Sets the song slowness modifier.
     *
     * @param slownessModifier The amount of ticks to multiply the song by.
     * @return Itself.
     */
    PlayingSong slownessModifier(float slownessModifier);

    /**
     * Gets the slowness modifier.
     *
     * @return Slowness modifier.
     */
    float slownessModifier();

    /**
     * Gets the location on which the sounds will be played at.
     * @return The location of the sound.
     */
    Location location();

    /**
     * Sets the location on which the sound should play from.
     * @param location The location to set.
     * @return Itself.
     */
    PlayingSong location(Location location);

    /**
     * Sound category of this playback. The interface offers no setter, and APIPlayingSong fixes it
     * at creation from PxMusicOptions.defaultSoundCategory().
     */
    SoundCategory category();
}
