package me.zaldalin.pxMusicAPI;

import java.util.List;

import me.zaldalin.pxMusicAPI.songTypes.PlayingSong;
import me.zaldalin.pxMusicAPI.songTypes.Song;

import org.bukkit.entity.Player;

/**
 * Entry point reached through PxMusic.getAPI(). Song.play() calls createPlayingSong(song), so the
 * implementation decides how new playback is built.
 */
public interface PxMusicAPI {

    /**
     * Creates a PlayingSong from a song.
     * @param song The song to create the PlayingSong from.
     * @return The created PlayingSong.
     */
    PlayingSong createPlayingSong(Song song);

    /**
     * Creates a PlayingSong from a song with a list of listeners.
     * @param song The song to create the PlayingSong from.
     * @param listeners The listeners to set for the PlayingSong.
     * @return The created PlayingSong.
     */
    PlayingSong createPlayingSong(Song song, List<Player> listeners);

    /**
     * Gets the song registry.
     * @return The song registry.
     */
    SongRegistry getSongRegistry();

    /**
     * Imports a song.
     * @param songName The name of the song to import.
     * @return The imported song.
     */
    Song importSong(String songName);
}
