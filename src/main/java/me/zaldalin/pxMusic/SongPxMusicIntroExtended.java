/*
 * Imports the bundled pxmusic_intro_extended.json once, when the class first initialises, and
 * registers it under the plugin's namespace; a missing resource is skipped, while any read or
 * import failure is rethrown unchecked.
 */
package me.zaldalin.pxMusic;

import java.io.InputStream;

import me.zaldalin.pxMusicAPI.PxMusic;

import org.bukkit.NamespacedKey;

public class SongPxMusicIntroExtended {
    static {
        try (InputStream inputStream = SongPxMusicIntroExtended.class.getClassLoader().getResourceAsStream("pxmusic_intro_extended.json")) {
            if (inputStream != null) {
                String json = new String(inputStream.readAllBytes());
                PxMusic.getAPI().getSongRegistry().register(new NamespacedKey(MainPxMusic.instance(), "pxmusic_intro_extended"), PxMusic.getAPI().importSong(json));
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
