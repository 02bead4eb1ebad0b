package me.zaldalin.pxMusicAPI.songTypes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zaldalin.pxMusicAPI.PxMusic;

import org.bukkit.Sound;

public abstract class Song {

    /**
     * Sets the default slowness modifier.
     *
     * @param slownessModifier The slowness modifier.
     */
    public void defaultSlownessModifier(float slownessModifier) {
        this.defaultSlownessModifier = slownessModifier;
    }

    /**
     * Sets the default pitch modifier.
     *
     * @param pitchModifier The pitch modifier.
     */
    public void defaultPitchModifier(float pitchModifier) {
        this.defaultPitchModifier = pitchModifier;
    }

    /**
     * Sets the default volume modifier.
     *
     * @param volumeModifier The volume modifier.
     */
    public void defaultVolumeModifier(float volumeModifier) {
        this.defaultVolumeModifier = volumeModifier;
    }

    /**
     * Gets the default volume modifier.
     *
     * @return The default volume modifier.
     */
    public float defaultVolumeModifier() {
        return defaultVolumeModifier;
    }

    /**
     * Gets the default slowness modifier.
     *
     * @return The default slowness modifier.
     */
    public float defaultSlownessModifier() {
        return defaultSlownessModifier;
    }

    /**
     * Gets the default pitch modifier.
     *
     * @return The default pitch modifier.
     */
    public float defaultPitchModifier() {
        return defaultPitchModifier;
    }

    /**
     * A hash map will contain the amount of ticks to wait, then a list of notes.
     *
     * @return The song notes.
     */
    public Map<Integer, List<Note>> notes() {
        // Returns the live map. Changes made through it bypass addNote, so songLength is not
        // updated.
        return notes;
    }

    /**
     * Gets the song length.
     *
     * @return The song length.
     */
    public int songLength() {
        return songLength;
    }

    /**
     * Sets the song length and stops it from auto changing.
     *
     * @param songLength The length of the song to set.
     */
    public void songLength(int songLength) {
        // Once the length is set explicitly, addNote stops extending it, even for notes placed
        // past it.
        this.songLength = songLength;
        this.songLengthAutoModify = false;
    }

    /**
     * Adds a sound to play on song stop.
     * @param sound    The sound to add.
     * @param position The position at which the sound will play.
     */
    public void addStopSound(Sound sound, int position) {
        // Uses List.add(index, element), so position must be between 0 and the current size or it
        // throws. Sounds at or after position shift one later.
        this.stopSounds.add(position, sound);
    }

    /**
     * Gets the sounds for when this song stops.
     *
     * @return The sounds for when this song stops.
     */
    public List<Sound> stopSounds() {
        return stopSounds;
    }

    /**
     * Removes a stop sound at the given position.
     * @param position The position of the sound to remove.
     */
    public void removeStopSound(int position) {
        // Removes by index through the int overload and shifts later sounds one earlier. An index
        // outside the list throws.
        this.stopSounds.remove(position);
    }

    private float defaultSlownessModifier = 1.0f;
    private float defaultPitchModifier = 1.0f;
    private float defaultVolumeModifier = 1.0f;
    /**
     * Keyed by tick position; notes at the same tick share one list.
     */
    private final Map<Integer, List<Note>> notes = new HashMap<>();
    private final List<Sound> stopSounds = new ArrayList<>();
    /**
     * While auto-modify is on, this holds the largest position added. For example, notes at 5 and
     * 20 give 20.
     */
    private int songLength = 0;
    private boolean songLengthAutoModify = true;

    /**
     * Adds a note to the current track.
     * Position is the position on the X axis.
     *
     * @param sound         The sound to use.
     * @param position      The position of the note on the X axis (ticks).
     * @param volume        The volume of the note.
     * @param pitch         The pitch of the note.
     */
    public void addNote(String sound, int position, float volume, float pitch) {
        addNote(position, new Note(sound, volume, pitch));
    }

    /**
     * Adds a note to the current track.
     *
     * @param position The position on the X axis (ticks).
     * @param note     The note to add.
     */
    public void addNote(int position, Note note) {
        // getOrDefault does not store the new list, so the put below is needed for the first note
        // at a tick.
        List<Note> notes = this.notes.getOrDefault(position, new ArrayList<>());
        notes.add(note);
        this.notes.put(position, notes);
        if (this.songLengthAutoModify
                && this.songLength < position) {
            this.songLength = position;
        }
    }

    /**
     * Create a PlayingSong using this Song.
     *
     * @return The PlayingSong created.
     */


    public PlayingSong play() {
        // PxMusic.setAPI must already have run, or getAPI throws.
        return PxMusic.getAPI().createPlayingSong(this);
    }


    /**
     * Is called after the song is loaded.
     */
    public abstract void init();

}
