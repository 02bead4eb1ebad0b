/*
 * Holds the state of one playback of a Song: its start tick, listeners, volume, pitch and slowness
 * modifiers, location, sound category and stop flag. Both constructors copy the three modifiers
 * from the song's defaults, take the default sound category, and then add the new instance to the
 * plugin's playingSongs collection. The setters change only this playback, never the Song, and
 * return this so calls can be chained.
 */
package me.zaldalin.pxMusic.songInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import me.zaldalin.pxMusic.MainPxMusic;
import me.zaldalin.pxMusicAPI.PxMusicOptions;
import me.zaldalin.pxMusicAPI.songTypes.PlayingSong;
import me.zaldalin.pxMusicAPI.songTypes.Song;

import org.bukkit.Location;
import org.bukkit.SoundCategory;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.Nullable;

public class APIPlayingSong implements PlayingSong {

    private int startPosition;
    private final SoundCategory soundCategory;
    @Override
    public PlayingSong offset(int position) {
        // Shifts are relative and add up: a song starting at tick 101 after offset(20) and then
        // offset(-5) starts at 116.
        this.startPosition = startPosition + position;
        return this;
    }
    @Override
    public List<Player> listeners() {
        // The field can only be null when the second constructor is given null; callers then get
        // an empty list, and otherwise a copy they can change freely.
        if (this._listeners == null)
            return new ArrayList<>();
        return new ArrayList<>(this._listeners);
    }
    @Override
    public PlayingSong listeners(List<Player> listeners) {
        // A null argument is replaced by a new empty list, so this setter never leaves the field
        // null.
        this._listeners = Objects.requireNonNullElseGet(listeners, ArrayList::new);
        return this;
    }
    private List<Player> _listeners = new ArrayList<>();

    private boolean isStopping;
    private float volumeModifier;
    private float pitchModifier;
    private float slownessModifier;
    private final Song song;
    private Location location;

    public APIPlayingSong(Song song) {
        this.song = song;
        this.soundCategory = PxMusicOptions.defaultSoundCategory();
        // Playback starts on the tick after creation: at current tick 200, startPosition is 201.
        this.startPosition = MainPxMusic.getCurrentTick() + 1;
        this.volumeModifier = song.defaultVolumeModifier();
        this.pitchModifier = song.defaultPitchModifier();
        this.slownessModifier = song.defaultSlownessModifier();
        // Every field is set before this line, so the collection never sees a half-built instance.
        MainPxMusic.instance().playingSongs().add(this);
    }
    public APIPlayingSong(Song song, List<Player> listeners) {
        this.song = song;
        this.soundCategory = PxMusicOptions.defaultSoundCategory();
        this.startPosition = MainPxMusic.getCurrentTick() + 1;
        // The caller's list is kept without copying, so later changes to it affect this playback
        // until listeners(...) replaces it.
        this._listeners = listeners;
        this.volumeModifier = song.defaultVolumeModifier();
        this.pitchModifier = song.defaultPitchModifier();
        this.slownessModifier = song.defaultSlownessModifier();
        MainPxMusic.instance().playingSongs().add(this);
    }

    @Override
    public void stop() {
        // Only raises the flag; nothing here removes the instance from playingSongs.
        this.isStopping = true;
    }

    @Override
    public boolean isStopping() {
        return isStopping;
    }

    @Override
    public int startPosition() {
        return startPosition;
    }

    @Override
    public Song song() {
        return this.song;
    }

    @Override
    public APIPlayingSong volumeModifier(float modifier) {
        this.volumeModifier = modifier;
        return this;
    }

    @Override
    public float volumeModifier() {
        return volumeModifier;
    }

    @Override
    public APIPlayingSong pitchModifier(float modifier) {
        this.pitchModifier = modifier;
        return this;
    }

    @Override
    public float pitchModifier() {
        return pitchModifier;
    }

    @Override
    public APIPlayingSong slownessModifier(float modifier) {
        this.slownessModifier = modifier;
        return this;
    }

    @Override
    public float slownessModifier() {
        return slownessModifier;
    }

    @Override
    public Location location() {
        return this.location;
    }

    @Override
    public APIPlayingSong location(@Nullable Location location) {
        // A null location is accepted and stored.
        this.location = location;
        return this;
    }


    @Override
    public SoundCategory category() {
        return this.soundCategory;
    }
}
