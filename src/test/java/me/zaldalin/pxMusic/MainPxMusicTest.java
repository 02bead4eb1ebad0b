package me.zaldalin.pxMusic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import me.zaldalin.pxMusicAPI.PxMusic;

import org.bukkit.Bukkit;
import org.bukkit.NamespacedKey;
import org.junit.jupiter.api.Test;

class MainPxMusicTest {
    @Test
    void enableRegistersTheSongsTheCommandAndTheSkriptAddon() {
        assertTrue(TestServer.startOutput.contains("[PxMusic] INFO: Skript addon registered successfully."), TestServer.startOutput);
        assertTrue(TestServer.startOutput.contains("[PxMusic] INFO: PxMusic has been loaded in"));
        assertTrue(Bukkit.getPluginManager().isPluginEnabled("PxMusic"));
        assertInstanceOf(APIPxMusic.class, PxMusic.getAPI());
        assertEquals(4, TestServer.example.notes().get(0).size());
        assertEquals(4, APISongRegistry.staticGet(new NamespacedKey("pxmusic", "pxmusic_intro_extended")).songLength());
        assertTrue(new File(TestServer.folder, "plugins/PxMusic/config.yml").isFile());
        assertTrue(new File(TestServer.folder, "plugins/PxMusic/imported").isDirectory());
    }
}
