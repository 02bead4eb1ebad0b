// Stand-in for a Minecraft player on the stand-in server: it stands at a fixed place facing a
// fixed way and prints what it receives.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.entity.Player;

public final class StandInPlayer implements Player {
    private final StandInServer server;
    private final String name;
    boolean op;

    StandInPlayer(StandInServer server, String name) {
        this.server = server;
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean hasPermission(String node) {
        return server.hasPermission(node, op);
    }

    @Override
    public void sendMessage(String message) {
        System.out.println(name + ": " + message);
    }

    /**
     * Feet at 0.5, 64, 0.5 facing south (yaw 0), eyes 1.62 higher.
     */
    @Override
    public Location getEyeLocation() {
        return new Location(0.5, 65.62, 0.5, 0, 0);
    }

    @Override
    public void playSound(Location location, String sound, SoundCategory category, float volume, float pitch) {
        System.out.println(name + " hears " + sound + " " + category + " volume " + volume + " pitch " + pitch + " at " + location);
    }

    @Override
    public void stopSound(Sound sound, SoundCategory category) {
        System.out.println(name + " stops " + sound + " " + category);
    }
}
