// Stand-in for the Bukkit API (no registry serves it): the adventure platform refers to the type.
package org.bukkit;

public enum Material {
}
