package me.zaldalin.pxMusicAPI.events;

import me.zaldalin.pxMusicAPI.songTypes.PlayingSong;

import org.bukkit.event.HandlerList;

public class PlayingSongFinishedEvent extends PlayingSongEvent {
    /**
     * Bukkit needs one static HandlerList per event class, shared by both getters.
     */
    private static final HandlerList handlers = new HandlerList();

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    /**
     * Creates a new PlayingSongFinishedEvent.
     * @param playingSong The instance of PlayingSong responsible for this event.
     */
    public PlayingSongFinishedEvent(PlayingSong playingSong) {
        super(playingSong);
    }

    /**
     * Bukkit looks up this static method by name.
     */
    public static HandlerList getHandlerList() {
        return handlers;
    }
}
