package me.zaldalin.pxMusicAPI;

import java.util.Map;

import me.zaldalin.pxMusicAPI.exceptions.SongAlreadyExistsException;
import me.zaldalin.pxMusicAPI.songTypes.Song;

import org.bukkit.NamespacedKey;

/**
 * Maps NamespacedKey to Song in both directions; the two get overloads differ only by argument
 * type. register rejects a key already in use.
 */
public interface SongRegistry {
    /**
     * Registers a song to the registry.
     * @param key The key to use for the song.
     * @param song The song to register.
     * @throws SongAlreadyExistsException If a song already exists at the specified key.
     */
    void register(NamespacedKey key, Song song) throws SongAlreadyExistsException;

    /**
     * Gets a song from the registry.
     * @param key The key to use for the song.
     * @return The song returned from the registry.
     */
    Song get(NamespacedKey key);

    /**
     * Gets the key relating to a song.
     * @param song The song to get the key for.
     * @return The key relating to the song.
     */
    NamespacedKey get(Song song);

    /**
     * Gets all songs in the registry.
     * @return All songs in the registry.
     */
    Map<NamespacedKey, Song> getAll();
}
