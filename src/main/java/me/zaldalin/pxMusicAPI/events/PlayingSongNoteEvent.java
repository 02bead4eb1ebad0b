package me.zaldalin.pxMusicAPI.events;

import me.zaldalin.pxMusicAPI.songTypes.Note;
import me.zaldalin.pxMusicAPI.songTypes.PlayingSong;

import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

/**
 * Called before a note plays to the listeners; cancelling it keeps the note from playing.
 */
public class PlayingSongNoteEvent extends PlayingSongEvent implements Cancellable {
    private static final HandlerList handlers = new HandlerList();
    private final Note note;
    private boolean cancelled;

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    /**
     * Creates a new PlayingSongNoteEvent.
     * @param playingSong The instance of PlayingSong responsible for this event.
     * @param note The note about to play.
     */
    public PlayingSongNoteEvent(PlayingSong playingSong, Note note) {
        super(playingSong);
        this.note = note;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }

    /**
     * Gets the note about to play.
     * @return The note.
     */
    public Note getNote() {
        return note;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
