// Stand-in for the Bukkit API (no registry serves it): the sounds that songs stop.
package org.bukkit;

public enum Sound {
    BLOCK_NOTE_BLOCK_PLING
}
