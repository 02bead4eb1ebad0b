package me.zaldalin.pxMusicAPI;

import org.bukkit.SoundCategory;

public final class PxMusicOptions {
    private PxMusicOptions() {}

    /**
     * Gets the sound category that new playing songs play in.
     * @return The note-block category.
     */
    public static SoundCategory defaultSoundCategory() {
        return SoundCategory.RECORDS;
    }
}
