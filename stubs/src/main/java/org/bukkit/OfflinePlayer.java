// Stand-in for the Bukkit API (no registry serves it).
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
    UUID getUniqueId();
}
