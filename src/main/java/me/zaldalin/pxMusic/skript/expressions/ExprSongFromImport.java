/*
 * Skript expression that turns a song name into a Song. The first time a name is used, it loads
 * the song from a JSON file in the plugin's imported folder; after that it serves the song from
 * the pxMusic song registry. get builds a registry key from the name and returns the registered
 * song if one exists. Otherwise it reads the file, parses it with MainPxMusic.importSong,
 * registers the result under that key and returns it. Because the registry is checked first, later
 * edits to a loaded file are not read again.
 */
package me.zaldalin.pxMusic.skript.expressions;

import ch.njol.skript.Skript;
import ch.njol.skript.lang.Expression;
import ch.njol.skript.lang.ExpressionType;
import ch.njol.skript.lang.SkriptParser;
import ch.njol.skript.lang.util.SimpleExpression;
import ch.njol.util.Kleenean;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import me.zaldalin.pxMusic.MainPxMusic;
import me.zaldalin.pxMusicAPI.PxMusic;
import me.zaldalin.pxMusicAPI.songTypes.Song;

import org.bukkit.NamespacedKey;
import org.bukkit.event.Event;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ExprSongFromImport extends SimpleExpression<Song> {
    static {
        // Both patterns feed the same %string% into exprs[0], so they behave the same.
        Skript.registerExpression(ExprSongFromImport.class, Song.class, ExpressionType.SIMPLE,
                "[pxmusic] song from [the] [file] import %string%",
                "imported [pxmusic] song %string%");
    }

    private Expression<String> songName;

    @Override
    public boolean init(@NotNull Expression<?> @NotNull [] exprs, int matchedPattern, @NotNull Kleenean isDelayed, SkriptParser.@NotNull ParseResult parseResult) {
        this.songName = (Expression<String>) exprs[0];
        return true;
    }

    @Override
    protected Song @Nullable [] get(@NotNull Event e) {
        final String songNameSingle = this.songName.getSingle(e);
        // A name that is none gives no song
        if (songNameSingle == null)
            return null;

        // The registry key is the song name made a key, such as "my_song" for "My Song"
        final NamespacedKey nsk = new NamespacedKey(Skript.getInstance(), MainPxMusic.importedSongKey(songNameSingle));

        if (PxMusic.getAPI().getSongRegistry().get(nsk) == null) {
            File importedFolder = new File(MainPxMusic.instance().getDataFolder(), "imported");
            // mkdirs creates the folder on first use and its result is ignored. If the folder
            // could not be made, the isFile check below returns null.
            importedFolder.mkdirs();

            // The .json suffix is added only when it is missing, so "intro" and "intro.json" both
            // read imported/intro.json.
            final File songFile = new File(importedFolder, songNameSingle.endsWith(".json") ? songNameSingle : songNameSingle + ".json");

            // A song file that is missing or unreadable gives no song
            if (!songFile.isFile() || !songFile.canRead())
                return null;

            try {
                final String jsonData = Files.readString(songFile.toPath());
                final Song song = MainPxMusic.importSong(jsonData);
                PxMusic.getAPI().getSongRegistry().register(nsk, song);
                return new Song[]{ song };
            } catch (IOException ex) {
                // A read failure is rethrown unchecked, so it surfaces as an error instead of a
                // none value, and nothing is registered.
                throw new RuntimeException(ex);
            }
        } else {
            final Song song = PxMusic.getAPI().getSongRegistry().get(nsk);
            return new Song[]{ song };
        }
    }

    @Override
    public boolean isSingle() {
        return true;
    }

    @Override
    public @NotNull Class<? extends Song> getReturnType() {
        return Song.class;
    }

    @Override
    public @NotNull String toString(@Nullable Event e, boolean debug) {
        return "pxmusic song from the file import " + this.songName.toString(e, debug);
    }
}
