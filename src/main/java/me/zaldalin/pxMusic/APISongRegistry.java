package me.zaldalin.pxMusic;

import java.util.LinkedHashMap;
import java.util.Map;

import me.zaldalin.pxMusicAPI.SongRegistry;
import me.zaldalin.pxMusicAPI.exceptions.SongAlreadyExistsException;
import me.zaldalin.pxMusicAPI.songTypes.Song;

import org.bukkit.NamespacedKey;

/**
 * One registry for the whole plugin; the instance methods and the static forms share it.
 */
public class APISongRegistry implements SongRegistry {
    private static final Map<NamespacedKey, Song> songs = new LinkedHashMap<>();

    /**
     * Loads the song's notes through init, then registers it.
     */
    public static void staticRegister(NamespacedKey key, Song song) throws SongAlreadyExistsException {
        if (songs.containsKey(key))
            throw new SongAlreadyExistsException("A song already exists at " + key);
        song.init();
        songs.put(key, song);
    }

    /**
     * A null key, such as NamespacedKey.fromString gives for bad text, finds nothing.
     */
    public static Song staticGet(NamespacedKey key) {
        return songs.get(key);
    }

    public static NamespacedKey staticGet(Song song) {
        return songs.entrySet().stream().filter(entry -> entry.getValue() == song).map(Map.Entry::getKey).findFirst().orElse(null);
    }

    public static Map<NamespacedKey, Song> staticGetAll() {
        return new LinkedHashMap<>(songs);
    }

    @Override
    public void register(NamespacedKey key, Song song) throws SongAlreadyExistsException {
        staticRegister(key, song);
    }

    @Override
    public Song get(NamespacedKey key) {
        return staticGet(key);
    }

    @Override
    public NamespacedKey get(Song song) {
        return staticGet(song);
    }

    @Override
    public Map<NamespacedKey, Song> getAll() {
        return staticGetAll();
    }
}
