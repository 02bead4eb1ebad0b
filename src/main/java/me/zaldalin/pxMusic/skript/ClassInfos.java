/*
 * Registers Skript types for songs, playing songs and notes when this class is initialised. Each
 * type gets a user pattern, documentation, an event-value default expression, a parser and a
 * serializer. Only songs can be written as literals in scripts, by looking up the text as a
 * namespaced key in the API's song registry; the other two parsers refuse all input. The
 * serializers store each object's fields under fixed names for Skript variables. All three also
 * require deserialization on the main thread and report that they can't be instantiated, so Skript
 * rebuilds values through deserialize(Fields) rather than filling an empty instance.
 */
package me.zaldalin.pxMusic.skript;

import ch.njol.skript.classes.ClassInfo;
import ch.njol.skript.classes.Parser;
import ch.njol.skript.classes.Serializer;
import ch.njol.skript.expressions.base.EventValueExpression;
import ch.njol.skript.lang.ParseContext;
import ch.njol.skript.registrations.Classes;
import ch.njol.yggdrasil.Fields;

import java.io.StreamCorruptedException;

import me.zaldalin.pxMusicAPI.PxMusic;
import me.zaldalin.pxMusicAPI.songTypes.Note;
import me.zaldalin.pxMusicAPI.songTypes.PlayingSong;
import me.zaldalin.pxMusicAPI.songTypes.Song;

import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ClassInfos {
    static {
        // The pattern songs? lets scripts write either song or songs.
        Classes.registerClass(new ClassInfo<>(Song.class, "song")
                .user("songs?")
                .name("Song")
                .description("Represents song information")
                .examples("new pxmusic song from import \"first_defence.json\"")
                .defaultExpression(new EventValueExpression<>(Song.class))
                .parser(new Parser<>() {
                    @Override
                    public Song parse(@NotNull String s, @NotNull ParseContext context) {
                        // The input is expected in namespace:name form. Text that isn't a valid
                        // key makes fromString return null, and that null goes straight into the
                        // registry lookup.
                        return PxMusic.getAPI().getSongRegistry().get(NamespacedKey.fromString(s));
                    }

                    @Override
                    public boolean canParse(@NotNull ParseContext context) {
                        // Returning true lets Skript try this parser in every parse context.
                        return true;
                    }

                    @Override
                    public @NotNull String toVariableNameString(Song song) {
                        // The variable name is the song's own toString followed by its note list.
                        // Two songs with equal text and notes therefore map to the same variable
                        // name.
                        return song + song.notes().toString();
                    }

                    @Override
                    public @NotNull String toString(@NotNull Song song, int flags) {
                        return toVariableNameString(song);
                    }
                })
                .serializer(new Serializer<>() {
                    @Override
                    public @NotNull Fields serialize(@NotNull Song song) {
                        // Six fields are written: the notes and stop sounds go in as objects,
                        // which Skript must be able to serialize in turn. The length and the three
                        // default modifiers go in as primitives.
                        Fields fields = new Fields();
                        fields.putObject("notes", song.notes());
                        fields.putPrimitive("length", song.songLength());
                        fields.putObject("stop_sounds", song.stopSounds());
                        fields.putPrimitive("default_volume", song.defaultVolumeModifier());
                        fields.putPrimitive("default_pitch", song.defaultPitchModifier());
                        fields.putPrimitive("default_slowness", song.defaultSlownessModifier());
                        return fields;
                    }

                    @Override
                    public Song deserialize(@NotNull Fields fields) {
                        return null;
                    }

                    @Override
                    public void deserialize(Song song, Fields fields) {
                        assert false;
                    }
                    // True asks Skript to run deserialization for this type on the main server
                    // thread.
                    public boolean mustSyncDeserialization() {
                        return true;
                    }

                    @Override
                    protected boolean canBeInstantiated() {
                        return false;
                    }
                })
        );

        Classes.registerClass(new ClassInfo<>(PlayingSong.class, "playingsong")
                .user("playing-songs?")
                .name("Playing Song")
                .description("Represents song that is playing")
                .examples("set slowness modifier of {_song} to 1.25")
                .defaultExpression(new EventValueExpression<>(PlayingSong.class))
                .parser(new Parser<>() {
                            @Override
                            @Nullable
                            public PlayingSong parse(String input, ParseContext context) {
                                //Impossible
                            return null;
                            }

                            @Override
                            public boolean canParse(ParseContext context) {
                                // False means Skript never offers playing songs as literals, so
                                // they only come from expressions and events.
                                return false;
                            }

                            @Override
                            public String toVariableNameString(PlayingSong playingSong) {
                                // The variable name is the playing song's toString unchanged.
                                return playingSong.toString();
                            }

                            @Override
                            public String toString(PlayingSong playingSong, int flags) {
                                return toVariableNameString(playingSong);
                            }
                        }
                )
                .serializer(new Serializer<>() {
                    @Override
                    public Fields serialize(PlayingSong playingSong) {
                        Fields fields = new Fields();
                        fields.putObject("song", playingSong.song());
                        // The listeners collection is copied into a Player array and stored next
                        // to the song itself, its location and the three modifiers currently in
                        // effect.
                        fields.putObject("listeners", playingSong.listeners().toArray(new Player[0]));
                        fields.putObject("location", playingSong.location());
                        fields.putPrimitive("volume", playingSong.volumeModifier());
                        fields.putPrimitive("pitch", playingSong.pitchModifier());
                        fields.putPrimitive("slowness", playingSong.slownessModifier());
                        return fields;
                    }

                    @Override
                    public PlayingSong deserialize(Fields fields) {
                        return null;
                    }

                    @Override
                    public void deserialize(PlayingSong playingSong, Fields fields) {
                        assert false;
                    }

                    @Override
                    public boolean mustSyncDeserialization() {
                        return true;
                    }

                    @Override
                    protected boolean canBeInstantiated() {
                        return false;
                    }
                })
        );

        Classes.registerClass(new ClassInfo<>(Note.class, "note")
                .user("notes?")
                .name("Note")
                .description("Represents a note in a song")
                .examples("new pxmusic song from import \"first_defence.json\"")
                .defaultExpression(new EventValueExpression<>(Note.class))
                .parser(new Parser<>() {
                    @Override
                    @Nullable
                    public Note parse(String input, ParseContext context) {
                        return null;
                    }

                    @Override
                    public boolean canParse(ParseContext context) {
                        // Notes can't be written as literals either, so text never reaches the
                        // parse method.
                        return false;
                    }

                    @Override
                    public String toVariableNameString(Note note) {
                        return note.toString();
                    }

                    @Override
                    public String toString(Note note, int flags) {
                        return toVariableNameString(note);
                    }
                })
                .serializer(new Serializer<>() {
                    @Override
                    public Fields serialize(Note note) {
                        Fields fields = new Fields();
                        // The sound is stored as an object, and the volume and pitch are stored as
                        // primitives under the names that deserialize reads back.
                        fields.putObject("sound", note.sound());
                        fields.putPrimitive("volume", note.volume());
                        fields.putPrimitive("pitch", note.pitch());
                        return fields;
                    }

                    @Override
                    public Note deserialize(Fields fields) {
                        try {
                            // Fields are read back by name. A field that can't be read as
                            // requested throws StreamCorruptedException, which is rethrown
                            // unchecked because this method's signature allows no checked
                            // exception.
                            String sound = fields.getObject("sound", String.class);
                            float volume = fields.getPrimitive("volume", Float.class);
                            // The boxed Float values unbox into floats, so a note saved with
                            // volume 1.0 and pitch 0.5 returns as new Note(sound, 1.0f, 0.5f).
                            float pitch = fields.getPrimitive("pitch", Float.class);
                            return new Note(sound, volume, pitch);
                        } catch (StreamCorruptedException e) {
                            throw new RuntimeException(e);
                        }
                    }

                    @Override
                    public void deserialize(Note note, Fields fields) {
                        assert false;
                    }

                    @Override
                    public boolean mustSyncDeserialization() {
                        // As with the other two types, deserialization is required on the main
                        // thread.
                        return true;
                    }

                    @Override
                    protected boolean canBeInstantiated() {
                        return false;
                    }
                })
        );
    }
}
