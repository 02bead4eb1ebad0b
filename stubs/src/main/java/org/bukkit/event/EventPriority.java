// Stand-in for the Bukkit API (no registry serves it): listeners run from lowest to monitor.
package org.bukkit.event;

public enum EventPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
