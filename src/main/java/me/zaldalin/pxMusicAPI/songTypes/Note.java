package me.zaldalin.pxMusicAPI.songTypes;

/**
 * Represents a note with a specified sound, volume, and pitch.
 * The volume and pitch are for that note alone.
 * It is NOT a multiplier.
 */
public record Note(String sound, float volume, float pitch) {
}
