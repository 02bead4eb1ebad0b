/*
 * Implements the public PxMusicAPI by handing each call to the plugin's own classes: playing songs
 * are built as APIPlayingSong, and imports go through MainPxMusic.importSong.
 */
package me.zaldalin.pxMusic;

import java.util.List;

import me.zaldalin.pxMusic.songInfo.APIPlayingSong;
import me.zaldalin.pxMusicAPI.PxMusicAPI;
import me.zaldalin.pxMusicAPI.SongRegistry;
import me.zaldalin.pxMusicAPI.songTypes.PlayingSong;
import me.zaldalin.pxMusicAPI.songTypes.Song;

import org.bukkit.entity.Player;

/**
 * The API that MainPxMusic hands out through PxMusic.setAPI.
 */
public class APIPxMusic implements PxMusicAPI {
    /**
     * Every APISongRegistry reads and writes one static map, so this field sees the same songs as
     * the static forms and as any other registry instance.
     */
    private final SongRegistry songRegistry = new APISongRegistry();

    @Override
    public PlayingSong createPlayingSong(Song song) {
        return new APIPlayingSong(song);
    }

    @Override
    public PlayingSong createPlayingSong(Song song, List<Player> listeners) {
        return new APIPlayingSong(song, listeners);
    }

    @Override
    public SongRegistry getSongRegistry() {
        return songRegistry;
    }

    @Override
    public Song importSong(String json) {
        return MainPxMusic.importSong(json);
    }
}
