// Stand-in for the Bukkit API (no registry serves it); standin.StandInPlayer implements it.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.command.CommandSender;

public interface Player extends OfflinePlayer, CommandSender {
    Location getEyeLocation();

    void playSound(Location location, String sound, SoundCategory category, float volume, float pitch);

    void stopSound(Sound sound, SoundCategory category);
}
