/*
 * Exercises the Skript addon straight from Java. Each syntax is built with Skript.create from a
 * pattern and literal arguments, then read, changed or run with no script event. The tests cover
 * the song and note types, the play, stop and import syntaxes, the song events, and the listener,
 * location and modifier properties of songs and playing songs. Playing songs start from the shared
 * example or from small songs built here, and sounds are checked in the output captured over
 * server ticks.
 */
package me.zaldalin.pxMusic;

import static ch.njol.skript.classes.Changer.ChangeMode.ADD;
import static ch.njol.skript.classes.Changer.ChangeMode.DELETE;
import static ch.njol.skript.classes.Changer.ChangeMode.REMOVE;
import static ch.njol.skript.classes.Changer.ChangeMode.REMOVE_ALL;
import static ch.njol.skript.classes.Changer.ChangeMode.RESET;
import static ch.njol.skript.classes.Changer.ChangeMode.SET;
import static me.zaldalin.pxMusic.TestServer.capture;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.njol.skript.Skript;
import ch.njol.skript.classes.ClassInfo;
import ch.njol.skript.classes.Parser;
import ch.njol.skript.classes.Serializer;
import ch.njol.skript.lang.Effect;
import ch.njol.skript.lang.Expression;
import ch.njol.skript.lang.ParseContext;
import ch.njol.skript.lang.util.SimpleLiteral;
import ch.njol.skript.registrations.Classes;
import ch.njol.yggdrasil.Fields;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import me.zaldalin.pxMusicAPI.songTypes.Note;
import me.zaldalin.pxMusicAPI.songTypes.PlayingSong;
import me.zaldalin.pxMusicAPI.songTypes.Song;

import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.junit.jupiter.api.Test;

class SkriptAddonTest {
    /**
     * The example song that the test server registered at start.
     */
    private final Song example = TestServer.example;

    @SafeVarargs
    private static <T> Expression<T> values(T... values) {
        // Wraps the values as a literal expression, the form each Skript argument takes here.
        return new SimpleLiteral<>(values);
    }

    private static Object value(Event event, String type) {
        // Reads an event value the way a script's "event-<type>" does, through the type's default
        // expression.
        return Classes.getClassInfo(type).getDefaultExpression().getSingle(event);
    }

    /** A song with the sound "minecraft:<n>" at tick n for each n. */
    private static Song song(int... ticks) {
        Song song = new Song() {
            @Override
            public void init() {
                for (int tick : ticks)
                    addNote("minecraft:" + tick, tick, 1f, 1f);
            }
        };
        // These songs are never registered, so init is called here to load their notes.
        song.init();
        return song;
    }

    @Test
    void songTextParsesToTheRegisteredSong() {
        Parser<?> parser = Classes.getClassInfo("song").getParser();
        // The parser returns the registered instance itself.
        assertSame(example, parser.parse("pxmusic:example", ParseContext.DEFAULT));
        assertNull(parser.parse("pxmusic:unknown", ParseContext.DEFAULT));
        // Text that is not a valid key parses to null instead of throwing.
        assertNull(parser.parse("Not A Key", ParseContext.DEFAULT));
    }

    @Test
    @SuppressWarnings("unchecked")
    void storedNoteLoads() throws Exception {
        ClassInfo<?> type = Classes.getClassInfo("note");
        Serializer<Note> serializer = (Serializer<Note>) type.getSerializer();
        Note note = new Note("minecraft:block.note_block.bell", 0.5f, 1.5f);
        // A round trip through the serializer gives an equal note.
        assertEquals(note, type.deserialize(serializer.serialize(note)));
        Fields broken = serializer.serialize(note);
        broken.putObject("volume", "loud");
        // A volume that is not a number makes loading throw.
        assertThrows(RuntimeException.class, () -> type.deserialize(broken));
    }

    @Test
    void playAndForgetPlaysToTheListeners() throws Exception {
        // The %player% slot gets two players, and both must hear the example after one tick.
        Effect effect = Skript.create("play [and] forget [the] [pxmusic] song %song% with listener[s] %player%",
                values(example), values(TestServer.server.player("sam"), TestServer.server.player("sid")));
        String out = capture(() -> {
            effect.run(null);
            TestServer.server.tick();
        });
        assertTrue(out.contains("sam hears minecraft:block.note_block.pling"), out);
        assertTrue(out.contains("sid hears minecraft:block.note_block.pling"), out);
    }

    @Test
    void stopPlayingSongStopsIt() throws Exception {
        PlayingSong playing = example.play();
        Skript.<Effect>create("stop [playing] [pxmusic] song %playingsong%", values(playing)).run(null);
        // Stopping marks the song at once. It finishes on a later tick.
        assertTrue(playing.isStopping());
    }

    @Test
    void eventsGiveTheirValuesAndACancelledNoteIsNotHeard() throws Exception {
        PlayingSong playing = song(0, 1).play();
        List<Object> seen = new ArrayList<>();
        // The trigger sees every note event but acts only on this song's. Cancelling minecraft:1
        // must keep cleo from hearing it.
        Skript.addTrigger("[playing] [pxmusic] song note [play[ed]]", event -> {
            if (value(event, "playingsong") == playing) {
                Note note = (Note) value(event, "note");
                seen.add(note.sound());
                ((Cancellable) event).setCancelled(note.sound().equals("minecraft:1"));
            }
        });
        Skript.addTrigger("[playing] [pxmusic] song (finish[ed]|complete[d])", event -> {
            if (value(event, "playingsong") == playing)
                seen.add(playing);
        });
        // cleo joins after the song starts but before any tick has run.
        playing.listener(TestServer.server.player("cleo"));
        String out = TestServer.run(4);
        assertTrue(out.contains("cleo hears minecraft:0"), out);
        assertFalse(out.contains("cleo hears minecraft:1"), out);
        // The cancelled note still reaches the trigger, and the finish event comes after both
        // notes.
        assertEquals(List.of("minecraft:0", "minecraft:1", playing), seen);
    }

    @Test
    void playSongStartsAPlayingSong() throws Exception {
        // The expression starts the song and returns it, already in the plugin's list of playing
        // songs.
        PlayingSong playing = Skript.<Expression<PlayingSong>>create("play [the] [pxmusic] song %song%", values(example)).getSingle(null);
        assertSame(example, playing.song());
        assertTrue(MainPxMusic.instance().playingSongs().contains(playing));
    }

    @Test
    void importedSongIsRegisteredOnce() throws Exception {
        Files.writeString(new File(TestServer.folder, "plugins/PxMusic/imported/skript_song.json").toPath(),
                "{\"notes\": {\"2\": [{\"sound\": \"minecraft:block.note_block.bell\", \"volume\": 1, \"pitch\": 1}]}}");
        // An imported song is registered in the skript namespace under its file name. Its length
        // is the last note tick, 2.
        Song song = Skript.<Expression<Song>>create("imported [pxmusic] song %string%", values("skript_song")).getSingle(null);
        assertEquals(2, song.songLength());
        assertSame(song, APISongRegistry.staticGet(new NamespacedKey("skript", "skript_song")));
        // The ".json" ending is optional: the same name with it returns the same registered song.
        assertSame(song, Skript.<Expression<Song>>create("[pxmusic] song from [the] [file] import %string%", values("skript_song.json")).getSingle(null));
        Files.writeString(new File(TestServer.folder, "plugins/PxMusic/imported/My Song.json").toPath(), "{\"notes\": {}}");
        // "My Song" is stored as skript:my_song, lower case with the space turned into an
        // underscore.
        Song mine = Skript.<Expression<Song>>create("imported [pxmusic] song %string%", values("My Song")).getSingle(null);
        assertSame(mine, APISongRegistry.staticGet(new NamespacedKey("skript", "my_song")));
        // A missing file and an empty input both give no song, not an error.
        assertEquals(0, Skript.<Expression<Song>>create("imported [pxmusic] song %string%", values("missing")).getAll(null).length);
        assertEquals(0, Skript.<Expression<Song>>create("imported [pxmusic] song %string%", SkriptAddonTest.<String>values()).getAll(null).length);
    }

    @Test
    void importedSongTakesANewDefaultModifier() throws Exception {
        Files.writeString(new File(TestServer.folder, "plugins/PxMusic/imported/waltz.json").toPath(),
                "{\"default_volume_modifier\": 0.5, \"notes\": {}}");
        // The default volume modifier is read from the file's default_volume_modifier.
        Song song = Skript.<Expression<Song>>create("imported [pxmusic] song %string%", values("waltz.json")).getSingle(null);
        Expression<Number> volume = Skript.create("[the] default volume modifier of %songs%", values(song));
        assertEquals(0.5f, volume.getSingle(null).floatValue());
        volume.change(null, new Object[]{0.25}, SET);
        assertEquals(0.25f, volume.getSingle(null).floatValue());
        // A song played after the change starts with the new default as its volume modifier.
        assertEquals(0.25f, Skript.<Expression<PlayingSong>>create("play [the] [pxmusic] song %song%", values(song)).getSingle(null).volumeModifier());
    }

    @Test
    void listenersOfAPlayingSongChange() throws Exception {
        PlayingSong playing = example.play();
        Expression<Player[]> listeners = Skript.create("[the] listener[s] of %playingsongs%", values(playing));
        Player lia = TestServer.server.player("lia");
        Player leo = TestServer.server.player("leo");
        // DELETE is refused, so acceptChange gives null.
        assertNull(listeners.acceptChange(DELETE));
        // The string is dropped, and only lia is set.
        listeners.change(null, new Object[]{lia, "not a player"}, SET);
        assertArrayEquals(new Player[]{lia}, listeners.getSingle(null));
        listeners.change(null, new Object[]{leo}, ADD);
        assertEquals(List.of(lia, leo), playing.listeners());
        listeners.change(null, new Object[]{lia}, REMOVE);
        assertEquals(List.of(leo), playing.listeners());
        listeners.change(null, new Object[]{lia}, ADD);
        // lia was added back after the REMOVE, so REMOVE_ALL of leo leaves [lia].
        listeners.change(null, new Object[]{leo}, REMOVE_ALL);
        assertEquals(List.of(lia), playing.listeners());
        // The listeners property exists for playing songs only, so binding it to notes fails.
        assertThrows(IllegalArgumentException.class, () -> Skript.syntax("[the] listener[s] of %notes%"));
    }

    @Test
    void locationOfAPlayingSongChanges() throws Exception {
        PlayingSong playing = example.play();
        Expression<Location> location = Skript.create("[the] loc[ation] of %playingsongs%", values(playing));
        assertTrue(location.isSingle());
        // A playing song has no location until one is set.
        assertNull(location.getSingle(null));
        Location place = new Location(1, 2, 3, 0, 0);
        location.change(null, new Object[]{place}, SET);
        assertSame(place, location.getSingle(null));
        // Removing the location that was set clears it to null.
        location.change(null, new Object[]{place}, REMOVE);
        assertNull(playing.location());
    }

    /** Sets, adds to, removes from and resets the modifier through the expression that reads it. */
    private static void changeModifier(String pattern, Object holder) throws Exception {
        Expression<Number> modifier = Skript.create(pattern, values(holder));
        // RESET is accepted with no delta types, hence the empty array.
        assertEquals(0, modifier.acceptChange(RESET).length);
        modifier.change(null, new Object[]{2}, SET);
        assertEquals(2f, modifier.getSingle(null).floatValue(), pattern);
        // 2 + 0.5 = 2.5. Removing 1 then gives 1.5, and RESET brings the value back to 1.
        modifier.change(null, new Object[]{0.5}, ADD);
        assertEquals(2.5f, modifier.getSingle(null).floatValue(), pattern);
        modifier.change(null, new Object[]{1}, REMOVE);
        assertEquals(1.5f, modifier.getSingle(null).floatValue(), pattern);
        modifier.change(null, null, RESET);
        assertEquals(1f, modifier.getSingle(null).floatValue(), pattern);
    }

    @Test
    void modifiersOfAPlayingSongChange() throws Exception {
        PlayingSong playing = example.play();
        for (String property : List.of("pitch", "volume", "slowness"))
            changeModifier("[the] " + property + " modifier of %playingsongs%", playing);
        // Each pass ends with RESET, so all three modifiers are back at 1.
        assertEquals(List.of(1f, 1f, 1f), List.of(playing.pitchModifier(), playing.volumeModifier(), playing.slownessModifier()));
    }

    @Test
    void defaultModifiersOfASongChange() throws Exception {
        // A fresh, unregistered song, so changing its defaults affects no other test.
        Song song = song(0);
        for (String property : List.of("pitch", "volume", "slowness"))
            changeModifier("[the] default " + property + " modifier of %songs%", song);
    }

    @Test
    void noteAtPositionGivesTheNotesThere() throws Exception {
        String pattern = "[pxmusic] note [at] [pos[ition]] %number% of [pxmusic] song %song%";
        Expression<Note> notes = Skript.create(pattern, values(0), values(example));
        // The example has four notes at position 0. The expression returns them all and is not
        // single.
        assertEquals(4, notes.getAll(null).length);
        assertFalse(notes.isSingle());
        // Position 1 of the example holds no notes.
        assertEquals(0, Skript.<Expression<Note>>create(pattern, values(1), values(example)).getAll(null).length);
    }
}
