/*
 * Drives the pxmusic command through TestServer.run, which returns the captured output as text,
 * then checks the messages sent, the sounds players hear and the song registry. Each test covers
 * one use: the bare command, reload, play, list, import and tab completion. Command lines are
 * written as the sender's name followed by what they type, and lines such as "op pete" and "tab
 * tina pxmusic " are passed to run the same way.
 */
package me.zaldalin.pxMusic;

import static me.zaldalin.pxMusic.TestServer.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.NamespacedKey;
import org.junit.jupiter.api.Test;

class CmdPxMusicTest {
    @Test
    void noArgumentsGivesTheVersionAndPlaysTheExampleToPlayers() {
        // Only nina, a player, hears the example. The console gets the version line alone.
        String out = run(1, "nina pxmusic", "console pxmusic");
        assertTrue(out.contains("nina: §6PxMusic: PxMusic: Version 1.0.0"), out);
        // 1.781797 is the example's first pitch with the pitch modifier at its default of 1.
        assertTrue(out.contains("nina hears minecraft:block.note_block.pling RECORDS volume 1.0 pitch 1.781797"), out);
        assertTrue(out.contains("CONSOLE: §6PxMusic: PxMusic: Version 1.0.0"), out);
    }

    @Test
    void reloadReadsTheConfigAgainForThoseAllowed() throws Exception {
        TestServer.withConfig("log-info: true\n", () -> {
            // rita may not reload, so she gets the generic argument error and the config still
            // reads log-info as false.
            assertTrue(run(0, "rita pxmusic reload").contains("rita: §4Error: Incorrect arguments"));
            assertFalse(MainPxMusic.instance().getConfig().getBoolean("log-info"));
            // The console may reload. Afterwards the value supplied through withConfig is read.
            assertTrue(run(0, "console pxmusic reload").contains("CONSOLE: §6PxMusic: Successfully reloaded config"));
            assertTrue(MainPxMusic.instance().getConfig().getBoolean("log-info"));
        });
    }

    @Test
    void playChecksItsArgumentsAndPlaysWithTheModifiers() {
        // The lines run in order, so pete is refused for lack of permission before "op pete" and
        // reaches the argument checks after it.
        String out = run(0, "console pxmusic play", "pete pxmusic play pxmusic:example", "console pxmusic play pxmusic:example",
                "op pete", "pete pxmusic play pxmusic:missing", "pete pxmusic play Not_A_Key",
                "pete pxmusic play pxmusic:example loud", "pete pxmusic play pxmusic:example 1 high",
                "pete pxmusic play pxmusic:example 1 1 slow");
        for (String error : new String[]{"CONSOLE: §4Error: Not enough arguments", "pete: §4Error: You don't have permission",
                "CONSOLE: §4Error: Only players can execute this command!", "pete: §4Error: This song doesn't exist",
                "pete: §4Error: Volume modifier is not a number", "pete: §4Error: Pitch modifier is not a number",
                "pete: §4Error: Slowness modifier is not a number"})
            assertTrue(out.contains(error), error);
        // Both the unknown key and the text that is not a key ("Not_A_Key") report a missing song,
        // so the message appears twice.
        assertEquals(2, out.split("This song doesn't exist").length - 1);

        // The three numbers after the key are the volume, pitch and slowness modifiers.
        out = run(4, "pete pxmusic play pxmusic:example 0.5 2 2");
        assertTrue(out.contains("pete: §6PxMusic: Playing!"), out);
        // Volume 1.0 times 0.5 gives 0.5, and pitch 1.781797 times 2 gives 3.563594.
        assertTrue(out.contains("pete hears minecraft:block.note_block.pling RECORDS volume 0.5 pitch 3.563594"), out);
        // The four notes at 0 play; the note at 2 plays at 4 when the song is twice as slow.
        assertEquals(4, out.split("pete hears").length - 1);
        // The next single tick brings the one remaining harp note of the example.
        assertEquals(List.of("pete hears minecraft:block.note_block.harp RECORDS volume 0.5 pitch 1.781798 at 0.50,65.62,3.50"),
                run(1).lines().filter(line -> line.startsWith("pete")).toList());
    }

    @Test
    void listShowsTheRegisteredSongs() {
        String out = run(0, "lena pxmusic list");
        // Songs are listed by key in the form namespace:name.
        assertTrue(out.contains("lena: §6PxMusic: pxmusic:example"), out);
        assertTrue(out.contains("lena: §6PxMusic: pxmusic:pxmusic_intro_extended"), out);
    }

    @Test
    void importRegistersAJsonFileOfTheImportedFolderOnce() throws Exception {
        File imported = new File(TestServer.folder, "plugins/PxMusic/imported");
        // The key comes from the file name without ".json", under the pxmusic namespace. The
        // song's length is the highest tick holding a note, here 3.
        Files.writeString(new File(imported, "first_defence.json").toPath(),
                "{\"notes\": {\"3\": [{\"sound\": \"minecraft:block.note_block.bell\", \"volume\": 0.8, \"pitch\": 1.5}]}}");
        Files.writeString(new File(imported, "notes.txt").toPath(), "{}");
        Files.writeString(new File(TestServer.folder, "plugins/PxMusic/outside.json").toPath(), "{\"notes\": {}}");

        // The second import of the same file hits the duplicate check. The other three are refused
        // with one shared message: one file does not exist, one is not .json, and one lies outside
        // the imported folder.
        String out = run(0, "console pxmusic import first_defence.json", "console pxmusic import first_defence.json",
                "console pxmusic import missing.json", "console pxmusic import notes.txt", "console pxmusic import ../outside.json");
        assertTrue(out.contains("CONSOLE: §6PxMusic: Imported first_defence.json"), out);
        assertTrue(out.contains("CONSOLE: §4Error: This song already exists!"), out);
        for (String file : new String[]{"missing.json", "notes.txt", "../outside.json"})
            assertTrue(out.contains("§4Error: " + file + " is either not a .json file, doesn't exist, or is not readable"), file);
        var song = APISongRegistry.staticGet(new NamespacedKey("pxmusic", "first_defence"));
        assertNotNull(song);
        assertEquals("minecraft:block.note_block.bell", song.notes().get(3).get(0).sound());
        assertEquals(3, song.songLength());
        // The file outside the imported folder was never registered.
        assertEquals(null, APISongRegistry.staticGet(new NamespacedKey("pxmusic", "outside")));
    }

    @Test
    void tabCompletionOffersWhatTheSenderMayUse() throws Exception {
        Files.writeString(new File(TestServer.folder, "plugins/PxMusic/imported/tab_song.json").toPath(), "{\"notes\": {}}");
        // Before becoming an operator, tina is offered only list.
        assertTrue(run(0, "tab tina pxmusic ").contains("tina completes: list\n"));
        // Each tab line completes its last word: "p" narrows to play, "pxmusic:e" narrows to the
        // example key, and "tab_" narrows to the file in the imported folder.
        String out = run(0, "op tina", "tab tina pxmusic ", "tab tina pxmusic p", "tab tina pxmusic play pxmusic:e",
                "tab tina pxmusic import tab_", "tab tina pxmusic list x");
        assertTrue(out.contains("tina completes: reload, play, list, import\n"), out);
        assertTrue(out.contains("tina completes: play\n"), out);
        assertTrue(out.contains("tina completes: pxmusic:example\n"), out);
        assertTrue(out.contains("tina completes: tab_song.json\n"), out);
        // A word after list gets an empty completion.
        assertTrue(out.contains("tina completes: \n"), out);
    }
}
