package me.zaldalin.pxMusicAPI.events;

import me.zaldalin.pxMusicAPI.songTypes.PlayingSong;

import org.bukkit.event.Event;

/**
 * An event about one PlayingSong.
 */
public abstract class PlayingSongEvent extends Event {
    private final PlayingSong playingSong;

    /**
     * @param playingSong The instance of PlayingSong responsible for this event.
     */
    public PlayingSongEvent(PlayingSong playingSong) {
        this.playingSong = playingSong;
    }

    /**
     * Gets the PlayingSong responsible for this event.
     * @return The PlayingSong.
     */
    public PlayingSong getPlayingSong() {
        return playingSong;
    }
}
