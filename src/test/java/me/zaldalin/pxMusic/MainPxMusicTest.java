/*
 * Checks the plugin end to end on the test server: start-up, the timing and scaling of notes,
 * stopping, log output, JSON import defaults, tab completion for a sender holding one permission,
 * and text formatting. Songs are registered through the public API under the apitest namespace and
 * played to named players. The tests then read what each player hears, tick by tick, from the
 * captured output, and gather events through listeners registered against the plugin.
 */
package me.zaldalin.pxMusic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import me.zaldalin.pxMusic.commands.CmdPxMusic;
import me.zaldalin.pxMusicAPI.PxMusic;
import me.zaldalin.pxMusicAPI.events.PlayingSongFinishedEvent;
import me.zaldalin.pxMusicAPI.events.PlayingSongNoteEvent;
import me.zaldalin.pxMusicAPI.songTypes.PlayingSong;
import me.zaldalin.pxMusicAPI.songTypes.Song;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.Test;

class MainPxMusicTest {
    /** A song as another plugin makes one, registered through the API: "minecraft:test.<n>" at each tick n. */
    private static Song register(String name, int... ticks) {
        // The notes are added in init, which the registry runs on register, so they exist only
        // after registering.
        Song song = new Song() {
            @Override
            public void init() {
                for (int tick : ticks)
                    addNote("minecraft:test." + tick, tick, 0.5f, 1.5f);
            }
        };
        PxMusic.getAPI().getSongRegistry().register(new NamespacedKey("apitest", name), song);
        return song;
    }

    private static PlayingSong play(Song song, String... listeners) {
        // Listeners are looked up by name on the test server.
        return PxMusic.getAPI().createPlayingSong(song, Arrays.stream(listeners).map(TestServer.server::player).map(Player.class::cast).toList());
    }

    /** What the players heard in each of the next ticks, as "tick line". */
    private static List<String> heard(int ticks, String... players) {
        List<String> heard = new ArrayList<>();
        // Runs one tick at a time and tags each line with its tick number, counting from 1.
        // Matching on the name plus a space keeps "ava" from matching a longer name that starts
        // with it.
        for (int tick = 1; tick <= ticks; tick++) {
            int at = tick;
            TestServer.run(1).lines().filter(line -> Arrays.stream(players).anyMatch(player -> line.startsWith(player + " ")))
                    .forEach(line -> heard.add(at + " " + line));
        }
        return heard;
    }

    private static <E extends Event> List<E> events(Class<E> type) {
        List<E> events = new ArrayList<>();
        // The collecting listener is not unregistered, so callers filter the list down to their
        // own songs.
        Bukkit.getPluginManager().registerEvent(type, new Listener() {}, EventPriority.NORMAL, (listener, event) -> events.add(type.cast(event)),
                MainPxMusic.instance(), false);
        return events;
    }

    @Test
    void enableRegistersTheSongsTheCommandAndTheSkriptAddon() {
        assertTrue(TestServer.startOutput.contains("[PxMusic] INFO: Skript addon registered successfully."), TestServer.startOutput);
        assertTrue(TestServer.startOutput.contains("[PxMusic] INFO: PxMusic has been loaded in"));
        assertTrue(Bukkit.getPluginManager().isPluginEnabled("PxMusic"));
        assertInstanceOf(APIPxMusic.class, PxMusic.getAPI());
        // The example holds four notes at tick 0.
        assertEquals(4, TestServer.example.notes().get(0).size());
        assertEquals(4, APISongRegistry.staticGet(new NamespacedKey("pxmusic", "pxmusic_intro_extended")).songLength());
        assertTrue(new File(TestServer.folder, "plugins/PxMusic/config.yml").isFile());
        assertTrue(new File(TestServer.folder, "plugins/PxMusic/imported").isDirectory());
    }

    @Test
    void notesPlayAtTheirScaledTicksAndTheSongFinishesOnce() {
        List<PlayingSongFinishedEvent> finished = events(PlayingSongFinishedEvent.class);
        // Offset 1 delays the start by one tick. Volume 0.5 times 0.5 gives 0.25, and pitch 1.5
        // times 2 gives 3.0. The note at 2 lands 2 × 1.5 = 3 ticks after the start at tick 2, so
        // it is heard at tick 5.
        PlayingSong placed = play(register("scaled", 0, 1, 2), "ava", "abe").location(new Location(10, 64, 10, 0, 0)).offset(1)
                .volumeModifier(0.5f).pitchModifier(2f).slownessModifier(1.5f);
        Bukkit.getPluginManager().registerEvent(PlayingSongNoteEvent.class, new Listener() {}, EventPriority.NORMAL, (listener, event) -> {
            PlayingSongNoteEvent noteEvent = (PlayingSongNoteEvent) event;
            // Cancels only test.1 of the placed song, so that note is never heard, while notes of
            // other songs pass.
            noteEvent.setCancelled(noteEvent.getPlayingSong() == placed && noteEvent.getNote().sound().equals("minecraft:test.1"));
        }, MainPxMusic.instance(), false);
        // inFront has no offset, so its only note sounds in tick 1 at the default spot.
        PlayingSong inFront = play(register("in_front", 0), "ida");

        assertEquals(List.of("1 ida hears minecraft:test.0 RECORDS volume 0.5 pitch 1.5 at 0.50,65.62,3.50",
                "2 ava hears minecraft:test.0 RECORDS volume 0.25 pitch 3.0 at 10.00,64.00,10.00",
                "2 abe hears minecraft:test.0 RECORDS volume 0.25 pitch 3.0 at 10.00,64.00,10.00",
                "5 ava hears minecraft:test.2 RECORDS volume 0.25 pitch 3.0 at 10.00,64.00,10.00",
                "5 abe hears minecraft:test.2 RECORDS volume 0.25 pitch 3.0 at 10.00,64.00,10.00"), heard(8, "ava", "abe", "ida"));
        // inFront finishes before placed, and each of them finishes exactly once.
        assertEquals(List.of(inFront, placed), finished.stream().map(PlayingSongFinishedEvent::getPlayingSong).filter(List.of(placed, inFront)::contains).toList());
        // A finished song leaves playingSongs.
        assertFalse(MainPxMusic.instance().playingSongs().contains(placed));
    }

    @Test
    void aStoppedSongFinishesOnTheNextTick() {
        List<PlayingSongFinishedEvent> finished = events(PlayingSongFinishedEvent.class);
        PlayingSong playing = play(register("stopped", 0, 10), "sue", "sal");
        // The note at 0 reaches both sue and sal in the first tick.
        assertEquals(2, heard(1, "sue", "sal").size());
        playing.stop();
        // Twelve ticks go past tick 10, yet the second note never sounds once the song is stopped.
        assertEquals(List.of(), heard(12, "sue", "sal"));
        assertEquals(List.of(playing), finished.stream().map(PlayingSongFinishedEvent::getPlayingSong).filter(playing::equals).toList());
    }

    @Test
    void noNotesAreLostWhenKeysRoundToOneTick() {
        // Slowness 0.5 puts keys 1 and 2 at positions 0.5 and 1, which both fall in the second
        // tick. Both notes must still play there.
        play(register("half", 1, 2), "hal").slownessModifier(0.5f);
        assertEquals(List.of("2 hal hears minecraft:test.1 RECORDS volume 0.5 pitch 1.5 at 0.50,65.62,3.50",
                "2 hal hears minecraft:test.2 RECORDS volume 0.5 pitch 1.5 at 0.50,65.62,3.50"), heard(2, "hal"));
    }

    @Test
    void theStopSoundAtAPositionStopsIt() {
        Song song = register("stop_sound", 0);
        // The stop sound is placed at position 0 like a note, and it follows the note in the same
        // tick.
        song.addStopSound(Sound.BLOCK_NOTE_BLOCK_PLING, 0);
        play(song, "stan");
        assertEquals(List.of("1 stan hears minecraft:test.0 RECORDS volume 0.5 pitch 1.5 at 0.50,65.62,3.50",
                "1 stan stops BLOCK_NOTE_BLOCK_PLING RECORDS"), heard(1, "stan"));
    }

    @Test
    void logInfoLogsEachNote() throws Exception {
        TestServer.withConfig("log-info: true\n", () -> {
            // The config is read again so that the new log-info value applies before the song
            // plays.
            MainPxMusic.instance().reloadConfig();
            play(register("logged", 0), "lou", "lex");
            String out = TestServer.run(1);
            // The log gives the song's key, the raw position, that position divided by the
            // slowness modifier, the note's toString and the listeners joined with commas.
            assertTrue(out.contains("""
                    Song Playing: apitest:logged
                    Position: 0
                    Position / Slowness Modifier: 0
                    Note to String: Note[sound=minecraft:test.0, volume=0.5, pitch=1.5]
                    Listeners: lou, lex
                    """), out);
        });
    }

    @Test
    void importReadsEachDefaultModifierOnItsOwn() {
        // "loud" is not a number, so volume falls back to 1. Pitch is absent and stays 1. Slowness
        // is still read as 2.
        Song song = MainPxMusic.importSong("{\"notes\": {}, \"default_volume_modifier\": \"loud\", \"default_slowness_modifier\": 2}");
        assertEquals(List.of(1f, 1f, 2f), List.of(song.defaultVolumeModifier(), song.defaultPitchModifier(), song.defaultSlownessModifier()));
    }

    @Test
    void tabCompletionOffersReloadUnderTheNodeReloadChecks() {
        CommandSender reloader = new CommandSender() {
            @Override
            public void sendMessage(String message) {
            }

            @Override
            public boolean hasPermission(String name) {
                // The sender holds only the reload node, so reload is the one completion.
                return name.equals("pxmusic.reload");
            }

            @Override
            public String getName() {
                return "reloader";
            }
        };
        assertEquals(List.of("reload"), new CmdPxMusic().onTabComplete(reloader, new Command(), "pxmusic", new String[]{""}));
    }

    @Test
    void formatStringStylesEachCharacter() {
        // &c turns on red (ff5555) and &l adds bold. The hex code &#123456 replaces the color and
        // clears bold. Text that is not a whole code, such as "&&", "&z" and "&#zz0000", stays as
        // plain unstyled children, while the hex color carries on to the following letters.
        TextComponent text = MainPxMusic.formatString("&ca&lb&#123456c&&d&ze&#zz0000f");
        assertEquals("a#ff5555,b#ff5555B,c#123456,&,d#123456,&z,e#123456,&#zz0000,f#123456", text.children().stream()
                .map(child -> ((TextComponent) child).content() + (child.color() == null ? "" : child.color().asHexString())
                        + (child.hasDecoration(TextDecoration.BOLD) ? "B" : ""))
                .collect(Collectors.joining(",")));
    }
}
