/*
 * Handles the /pxmusic command and its tab completion. It dispatches on the first argument to show
 * the version, reload the config, play a registered song for a player, list the registered songs,
 * or import a JSON song file from the plugin's imported folder. Songs are looked up and registered
 * through APISongRegistry's static methods. Playback is built by chaining modifiers on the object
 * returned by createPlayingSong and then attaching the player as listener. Every reply goes
 * through MainPxMusic's adventure audiences, and onCommand returns true on every path, so Bukkit
 * never prints the command's usage text.
 */
package me.zaldalin.pxMusic.commands;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.ClickEvent;
import me.zaldalin.pxMusic.APISongRegistry;
import me.zaldalin.pxMusic.MainPxMusic;
import me.zaldalin.pxMusicAPI.exceptions.SongAlreadyExistsException;
import me.zaldalin.pxMusicAPI.songTypes.Song;

import org.bukkit.NamespacedKey;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CmdPxMusic implements CommandExecutor, TabExecutor {

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command cmd, @NotNull String label, @NotNull String @NotNull [] args) {
        // With no arguments, a player sender gets the song registered under this plugin's
        // namespace with key example. Every sender then gets the version line, which is clickable
        // to open the project page.
        if (args.length == 0) {
            if (sender instanceof Player p) {
                MainPxMusic.instance().api().createPlayingSong(APISongRegistry.staticGet(new NamespacedKey(MainPxMusic.instance(), "example"))).listener(p);
            }
            String version = MainPxMusic.instance().getDescription().getVersion();
            MainPxMusic.adventure().sender(sender).sendMessage(MainPxMusic.message("PxMusic: Version %s [https://pxmusic.example]".formatted(version)).clickEvent(ClickEvent.openUrl("https://pxmusic.example")));
        } else if (args[0].equalsIgnoreCase("reload")) {
            if (sender.hasPermission("pxmusic.reload")) {
                MainPxMusic.instance().reloadConfig();
                MainPxMusic.adventure().sender(sender).sendMessage(MainPxMusic.message("Successfully reloaded config"));
            } else {
                MainPxMusic.adventure().sender(sender).sendMessage(MainPxMusic.error("Incorrect arguments"));
            }
        } else if (args[0].equalsIgnoreCase("play")) {
            if(args.length > 1) {
                // The sender needs either the permission for the key string exactly as typed or
                // the wildcard node. For example, play myns:tune checks pxmusic.play.myns:tune
                // before pxmusic.play.*.
                if(!sender.hasPermission("pxmusic.play." + args[1]) && !sender.hasPermission("pxmusic.play.*")) {
                    MainPxMusic.adventure().sender(sender).sendMessage(MainPxMusic.error("You don't have permission"));
                } else if (sender instanceof Player p) {
                    String songName = args[1];
                    // The argument is parsed as a namespaced key, and Bukkit resolves a bare name
                    // in the minecraft namespace. Songs registered by this plugin therefore have
                    // to be typed in their full namespace:key form, as the list subcommand prints
                    // them.
                    Song song = APISongRegistry.staticGet(NamespacedKey.fromString(songName));

                    if(song == null) {
                        MainPxMusic.adventure().player(p).sendMessage(MainPxMusic.error("This song doesn't exist"));
                        return true;
                    }

                    // Each modifier starts at the song's default and is replaced by position from
                    // arguments 2, 3 and 4. For example, play ns:key 0.5 sets only the volume, and
                    // a pitch can't be given without a volume before it.
                    float volumeModifier =  song.defaultVolumeModifier();
                    float pitchModifier =  song.defaultPitchModifier();
                    float slownessModifier =  song.defaultSlownessModifier();

                    // A value that Float.parseFloat rejects aborts before anything plays, and the
                    // message names which modifier was bad.
                    if (args.length > 2) {
                        try {
                            volumeModifier = Float.parseFloat(args[2]);
                        } catch (NumberFormatException e) {
                            MainPxMusic.adventure().player(p).sendMessage(MainPxMusic.error("Volume modifier is not a number"));
                            return true;
                        }
                    }
                    if (args.length > 3) {
                        try {
                            pitchModifier = Float.parseFloat(args[3]);
                        } catch (NumberFormatException e) {
                            MainPxMusic.adventure().player(p).sendMessage(MainPxMusic.error("Pitch modifier is not a number"));
                            return true;
                        }
                    }
                    if (args.length > 4) {
                        try {
                            slownessModifier = Float.parseFloat(args[4]);
                        } catch (NumberFormatException e) {
                            MainPxMusic.adventure().player(p).sendMessage(MainPxMusic.error("Slowness modifier is not a number"));
                            return true;
                        }
                    }

                    // The modifiers are applied before listener(p), which ends the chain. A
                    // NullPointerException anywhere in the chain is logged with its message and
                    // shown to the player only as a generic error.
                    try {
                        MainPxMusic.instance().api()
                                .createPlayingSong(song)
                                .volumeModifier(volumeModifier)
                                .pitchModifier(pitchModifier)
                                .slownessModifier(slownessModifier)
                                .listener(p);
                        MainPxMusic.adventure().player(p).sendMessage(MainPxMusic.message("Playing! \uD83C\uDFB5"));
                    } catch (NullPointerException e) {
                        MainPxMusic.instance().getLogger().warning(e.getMessage());
                        MainPxMusic.adventure().player(p).sendMessage(MainPxMusic.error("An error has occurred"));
                    }
                }else {
                    MainPxMusic.adventure().sender(sender).sendMessage(MainPxMusic.error("Only players can execute this command!"));
                }
            } else {
                MainPxMusic.adventure().sender(sender).sendMessage(MainPxMusic.error("Not enough arguments"));
            }
        } else if (args[0].equalsIgnoreCase("list")) {
            // Each registered key gets its own line. Clicking it runs the namespaced play command
            // for that key, so the per-song permission check in play still applies.
            Map<NamespacedKey, Song> songMap = APISongRegistry.staticGetAll();
            if(songMap.isEmpty()) {
                MainPxMusic.adventure().sender(sender).sendMessage(Component.text("There are no songs"));
                return true;
            }
            songMap.forEach((key, song) -> {
                MainPxMusic.adventure().sender(sender).sendMessage(MainPxMusic.message(key.toString()).clickEvent(ClickEvent.runCommand("/pxmusic:pxmusic play "+ key)));
            });
        } else if (args[0].equalsIgnoreCase("import") && args.length >= 2) {
            File importedFolder = new File(MainPxMusic.instance().getDataFolder(), "imported");
            File importable = new File(importedFolder, args[1]);
            // Only files inside the imported folder may be read
            if (importable.exists() && importable.canRead() && importable.getName().endsWith(".json")
                    && importable.toPath().normalize().startsWith(importedFolder.toPath().normalize())) {
                try {
                    String contents = Files.readString(importable.toPath());
                    // The whole file is read into a string and handed to MainPxMusic.importSong. A
                    // read failure lands in the outer IOException catch.
                    Song song = MainPxMusic.importSong(contents);

                    try {
                        // The key is the file name made a key, in this plugin's namespace:
                        // "first_defence.json" becomes "first_defence".
                        APISongRegistry.staticRegister(new NamespacedKey(MainPxMusic.instance(), MainPxMusic.importedSongKey(importable.getName())), song);
                    } catch (SongAlreadyExistsException e) {
                        // Importing the same file name twice gives the same key, so the second
                        // attempt ends here with this message.
                        MainPxMusic.adventure().sender(sender).sendMessage(MainPxMusic.error("This song already exists!"));
                        return true;
                    }

                    MainPxMusic.adventure().sender(sender).sendMessage(MainPxMusic.message("Imported " + importable.getName()));
                    return true;
                } catch (IOException e) {
                    MainPxMusic.adventure().sender(sender).sendMessage(MainPxMusic.error("There was an error importing " + importable.getName()));
                    return true;
                }
            }

            // This message is reached for any file that fails the checks above, including one
            // outside the imported folder, and it echoes the name as it was typed.
            MainPxMusic.adventure().sender(sender).sendMessage(MainPxMusic.error("%s is either not a .json file, doesn't exist, or is not readable".formatted(args[1])));
            return true;
        }
        // Unknown subcommands fall through to here and do nothing.
        return true;
    }

    @Override
    public @Nullable List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command cmd, @NotNull String alias, @NotNull String[] args) {
        List<String> list = new ArrayList<>();
        // For the first word, each subcommand is offered only to senders holding its matching
        // node. The list is then filtered by prefix at the end.
        if(args.length <= 1) {
            if(sender.hasPermission("pxmusic.reload")) {
                list.add("reload");
            }
            if(sender.hasPermission("pxmusic.play")) {
                list.add("play");
            }
            if(sender.hasPermission("pxmusic.list")) {
                list.add("list");
            }
            if (sender.hasPermission("pxmusic.import")) {
                list.add("import");
            }
        } else if (args.length == 2) {
            // Song keys are offered only where the sender may play them, using the same
            // exact-key-or-wildcard test as the play subcommand.
            if (args[0].equalsIgnoreCase("play")) {
                Map<NamespacedKey, Song> songMap = APISongRegistry.staticGetAll();
                songMap.forEach((nsk, song) -> {
                    if(sender.hasPermission(String.format("pxmusic.play.%s", nsk.toString())) || sender.hasPermission("pxmusic.play.*")) {
                        list.add(nsk.toString());
                    }
                });
            } else if (args[0].equalsIgnoreCase("import")) {
                // Import suggestions are filtered by prefix and returned directly, so the final
                // filter never sees them. Only direct children of the folder are listed, and a
                // null result from listFiles becomes an empty array.
                File importedFolder = new File(MainPxMusic.instance().getDataFolder(), "imported");
                List<String> songs = new ArrayList<>();
                if (importedFolder.exists() && importedFolder.isDirectory()) {
                    for (File importable : Objects.requireNonNullElse(importedFolder.listFiles(), new File[0])) {
                        if (importable.canRead() && importable.getName().endsWith(".json") && importable.getName().startsWith(args[1])) {
                            songs.add(importable.getName());
                        }
                    }
                } else {
                    // A missing imported folder yields no suggestions.
                    return List.of();
                }

                return songs;
            }
        }

        // Keeps entries that start with the last typed word, case-sensitively. For a third word,
        // or a second word after any other subcommand, the list is empty, so nothing is suggested.
        return list.stream().filter(element -> element.startsWith(args[args.length -1])).toList();
    }
}
