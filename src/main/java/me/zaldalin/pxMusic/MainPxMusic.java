/*
 * Runs the plugin: on enable it registers a bundled intro song and an example song, optionally
 * hooks Skript, starts a global tick counter, and starts a per-tick task that plays each queued
 * PlayingSong to its listeners, then wires the pxmusic command and metrics. Songs map tick
 * positions to notes. The playback task rescales those positions by each song's slowness and
 * compares them with the ticks elapsed since that song started. Other code starts playback by
 * adding to the shared playingSongs list, and a song ends when its scaled length is passed or
 * isStopping reports true. The class also turns JSON text into songs and &-coded strings into
 * coloured Adventure text.
 */
package me.zaldalin.pxMusic;

import ch.njol.skript.Skript;
import ch.njol.skript.SkriptAddon;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import lombok.Getter;

import net.kyori.adventure.platform.bukkit.BukkitAudiences;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextColor;
import net.kyori.adventure.text.format.TextDecoration;
import me.zaldalin.pxMusic.commands.CmdPxMusic;
import org.bstats.bukkit.Metrics;
import org.bstats.charts.SimplePie;
import me.zaldalin.pxMusicAPI.PxMusic;
import me.zaldalin.pxMusicAPI.events.PlayingSongFinishedEvent;
import me.zaldalin.pxMusicAPI.events.PlayingSongNoteEvent;
import me.zaldalin.pxMusicAPI.songTypes.Note;
import me.zaldalin.pxMusicAPI.songTypes.PlayingSong;
import me.zaldalin.pxMusicAPI.songTypes.Song;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;
import org.jetbrains.annotations.NotNull;

public class MainPxMusic extends JavaPlugin {
    /**
     * Iterated by the playback task, which works on a copy and removes finished entries from this
     * list itself.
     */
    private final List<PlayingSong> playingSongs = new ArrayList<>();
    /**
     * Set at the start of onEnable and null before it; both the Skript addon registration and the
     * intro song's key read it.
     */
    private static MainPxMusic instance;
    /**
     * Registered lazily by getAddonInstance and reused on later calls.
     */
    static SkriptAddon addon = null;

    public APIPxMusic api() {
        return api;
    }

    /**
     * Returns the list itself, not a copy, so a PlayingSong added here is picked up by the
     * playback task on its next run.
     */
    public List<PlayingSong> playingSongs() {
        return playingSongs;
    }

    @Override
    public void onLoad() {
        // Runs before onEnable, so other plugins see this API from load time; api is a static
        // final field, so it already exists here although it is declared further down.
        PxMusic.setAPI(api);
    }

    /**
     * Created in onEnable only after the API check, so it stays null if that check disables the
     * plugin; onDisable guards against that.
     */
    private static BukkitAudiences adventure;

    public static BukkitAudiences adventure() {
        return adventure;
    }

    public static SkriptAddon getAddonInstance() {
        // Registers with Skript only on the first call; instance must already be set, so this
        // works only once onEnable has begun.
        if (addon == null) {
            addon = Skript.registerAddon(instance);
        }
        return addon;
    }

    @Override
    public void onEnable() {
        // Must come before the intro song is created just below, whose registry key is built from
        // instance(). Creating that class runs its static initialiser, which imports and registers
        // the song only once per class loader.
        instance = this;

        // Load intro song
        new SongPxMusicIntroExtended();

        Plugin skript = Bukkit.getServer().getPluginManager().getPlugin("Skript");

        // Hooks Skript only when it is loaded and enabled and the skript-enabled option is not
        // false, a missing option counting as true; a failure is logged and the plugin runs on
        // without the addon.
        if (skript != null && skript.isEnabled() && getConfig().getBoolean("skript-enabled", true)) {
            try {
                getAddonInstance().loadClasses("me.zaldalin.pxMusic.skript");
                getLogger().info("Skript addon registered successfully.");
            } catch (Exception e) {
                getLogger().severe("Failed to register Skript addon:");
                getLogger().severe(Arrays.toString(e.getStackTrace()));
            }
        }

        // Global clock: from one tick after enabling it adds one each server tick, and every
        // playing song measures elapsed time as currentTick minus its start position.
        Bukkit.getScheduler().runTaskTimer(this, () -> currentTick++, 1L, 1L);

        // onLoad installed this plugin's API; if another plugin replaced it since, the plugin
        // disables itself, and the rest of the setup, playback included, never runs.
        if (!(PxMusic.getAPI() instanceof APIPxMusic)) {
            getLogger().severe("PxMusic API has been set to another plugin's false pxMusic API before PxMusic could set it");
            Bukkit.getPluginManager().disablePlugin(this);
            return;
        }

        // Start time for the load-duration message logged near the end.
        long now = System.currentTimeMillis();

        adventure = BukkitAudiences.create(this);

        // Writes the bundled config only when none exists yet.
        saveDefaultConfig();

        // Folder for imported song files; mkdirs leaves an existing folder as it is.
        new File(getDataFolder(), "imported").mkdirs();

        // Built-in example song under this plugin's namespace with key example; its addNote calls
        // are grouped by their second argument, but those values are not in ascending order (0,
        // 10, 12, 14, then 2 to 8).
        APISongRegistry.staticRegister(new NamespacedKey(this, "example"), new Song() {
            @Override
            public void init() {
                addNote("minecraft:block.note_block.pling", 0, 1f, 1.781797F);

                addNote("minecraft:block.note_block.pling", 0, 1f, 0.890899F);

                addNote("minecraft:block.note_block.harp", 0, 1f, 1.189207F);

                addNote("minecraft:block.note_block.harp", 0, 1f, 0.890899F);

                addNote("minecraft:block.note_block.harp", 10, 1f, 0.66742F);

                addNote("minecraft:block.note_block.pling", 12, 1f, 1.33484F);

                addNote("minecraft:block.note_block.pling", 12, 1f, 1.059463F);

                addNote("minecraft:block.note_block.harp", 12, 1f, 1.587401F);

                addNote("minecraft:block.note_block.harp", 12, 1f, 0.66742F);

                addNote("minecraft:block.note_block.pling", 14, 1f, 1.189207F);

                addNote("minecraft:block.note_block.pling", 14, 1f, 1.189207F);

                addNote("minecraft:block.note_block.harp", 14, 1f, 1.781797F);

                addNote("minecraft:block.note_block.harp", 14, 1f, 0.594604F);

                addNote("minecraft:block.note_block.harp", 2, 1f, 0.890899F);

                addNote("minecraft:block.note_block.pling", 4, 1f, 1.781797F);

                addNote("minecraft:block.note_block.pling", 4, 1f, 0.890899F);

                addNote("minecraft:block.note_block.harp", 4, 1f, 1.33484F);

                addNote("minecraft:block.note_block.harp", 4, 1f, 0.890899F);

                addNote("minecraft:block.note_block.harp", 6, 1f, 0.890899F);

                addNote("minecraft:block.note_block.pling", 8, 1f, 1.33484F);

                addNote("minecraft:block.note_block.pling", 8, 1f, 1.059463F);

                addNote("minecraft:block.note_block.harp", 8, 1f, 1.414214F);

                addNote("minecraft:block.note_block.harp", 8, 1f, 0.66742F);
            }
        });
        // Playback task, run every tick from enabling: for each playing song it either ends it or
        // plays the notes whose scaled position equals the elapsed ticks.
        new BukkitRunnable() {
            public void run() {
                if (!playingSongs.isEmpty()) {
                    // Iterating a copy lets finished songs be removed from playingSongs inside the
                    // loop, and lets event handlers change the list, without a
                    // ConcurrentModificationException.
                    for (PlayingSong playingSong : new ArrayList<>(playingSongs)) {
                        // A song with no listeners is skipped before the finish check, so it stays
                        // in the list; its elapsed time still grows because it is measured from
                        // the global clock.
                        if (playingSong.listeners() == null || playingSong.listeners().isEmpty())
                            continue;
                        Song song = playingSong.song();

                        try {
                            // Finished once elapsed ticks pass the scaled length plus one,
                            // for example length 14 at slowness 2 ends when elapsed
                            // reaches 30. Checked once a tick, before the notes.
                            if (currentTick - playingSong.startPosition() > Math.round(song.songLength() * playingSong.slownessModifier()) + 1 || playingSong.isStopping()) {
                                // The finish event fires before removal, and only for songs that
                                // still have listeners.
                                Bukkit.getPluginManager().callEvent(new PlayingSongFinishedEvent(playingSong));
                                playingSongs.remove(playingSong);
                                continue;
                            }

                            // Rebuilt on every tick for every song, so a changed slowness modifier
                            // takes effect on the next tick.
                            Map<Integer, List<Note>> notes = new HashMap<>();

                            for (Map.Entry<Integer, List<Note>> entry : song.notes().entrySet()) {
                                // Note keys are rescaled every tick by the slowness modifier, for
                                // example key 10 at slowness 1.5 plays at tick 15. Keys that round
                                // to the same tick share one list.
                                notes.computeIfAbsent(Math.round(entry.getKey() * playingSong.slownessModifier()), key -> new ArrayList<>()).addAll(entry.getValue());
                            }

                            // Negative while the start position lies ahead of the clock, so such a
                            // song waits silently.
                            int notePos = currentTick - playingSong.startPosition();
                            if (notePos < 0)
                                continue;
                            // A tick with no entry ends this song's work for the tick, so stop
                            // sounds below are applied only on ticks that carry notes.
                            List<Note> notesAtPos = notes.get(notePos);
                            if (notesAtPos == null)
                                continue;
                            for (Note note : notesAtPos) {
                                // Fired once per note, before any listener hears it.
                                PlayingSongNoteEvent event = new PlayingSongNoteEvent(playingSong, note);

                                Bukkit.getPluginManager().callEvent(event);

                                // Cancelling skips this note for every listener.
                                if (event.isCancelled())
                                    continue;

                                // Read for each note and false when absent. The third value
                                // divides elapsed ticks by slowness to recover the note's stored
                                // key, for example elapsed 15 at slowness 1.5 logs 10.
                                if (getConfig().getBoolean("log-info")) {
                                    getLogger().info("""
                                    -- PxMusic Note Information --
                                    Song Playing: %s
                                    Position: %s
                                    Position / Slowness Modifier: %s
                                    Note to String: %s
                                    Listeners: %s
                                    ------------------------------
                                    """.formatted(
                                            APISongRegistry.staticGet(song),
                                            (currentTick - playingSong.startPosition()),
                                            Math.round((currentTick - playingSong.startPosition()) / playingSong.slownessModifier()),
                                            note.toString(),
                                            String.join(", ",
                                                    playingSong.listeners().stream().map(
                                                            Player::getName
                                                    ).toList()
                                            ))
                                    );
                                }

                                // Indexed below by elapsed ticks, not by note key, so slowness
                                // does not rescale stop sounds.
                                List<Sound> stopSoundList = song.stopSounds();

                                playingSong.listeners().forEach((listener) -> {
                                    // getEyeLocation gives a fresh Location that add then changes
                                    // in place, so the listener's own position is untouched; the
                                    // fallback source sits 3 blocks ahead along their view.
                                    Location entityLocation = listener.getEyeLocation();
                                    Vector direction = entityLocation.getDirection();
                                    Location inFrontOfEntity = entityLocation.add(direction.multiply(3));

                                    // A song with a fixed location plays there for every listener;
                                    // otherwise each listener hears it in front of them. Volume
                                    // and pitch are the note's values times the song's modifiers,
                                    // for example pitch 0.8 at modifier 1.25 gives 1.0.
                                    listener.playSound(
                                            playingSong.location() == null ? inFrontOfEntity : playingSong.location(),
                                            note.sound(),
                                            playingSong.category(),
                                            note.volume() * playingSong.volumeModifier(),
                                            note.pitch() * playingSong.pitchModifier()
                                    );

                                    // Stops the sound listed for this elapsed tick, if the list
                                    // reaches that far, in the song's category; it runs after each
                                    // note's playSound, so a tick with three notes stops it three
                                    // times per listener.
                                    if (stopSoundList.size() > currentTick - playingSong.startPosition()) {
                                        Sound stopSound = stopSoundList.get(currentTick - playingSong.startPosition());
                                        listener.stopSound(
                                                stopSound,
                                                playingSong.category()
                                        );
                                    }
                                });
                            }
                        } catch (Exception e) {
                            // An error ends only this song: it is stopped, the message and stack
                            // trace are logged, and the loop continues with the next song.
                            playingSong.stop();
                            getLogger().severe(e.getMessage());
                            getLogger().severe(Arrays.toString(e.getStackTrace()));
                        }
                    }
                }
            }
        }.runTaskTimer(this, 0, 1L);

        // Throws during enable if no pxmusic command is declared for the plugin.
        Objects.requireNonNull(Bukkit.getPluginCommand("pxmusic")).setExecutor(new CmdPxMusic());

        // Milliseconds since the start of onEnable.
        getLogger().info("PxMusic has been loaded in " + (System.currentTimeMillis() - now));

        // bStats plugin id
        int pluginId = 0;
        Metrics metrics = new Metrics(this, pluginId);
        // Two pie charts: the plugin version, and whether Skript is enabled at the moment each
        // value is collected.
        metrics.addCustomChart(new SimplePie("version", () -> getDescription().getVersion()));
        metrics.addCustomChart(new SimplePie("with_skript", () -> Bukkit.getPluginManager().isPluginEnabled("Skript") ? "Skript Enabled" : "Skript Disabled"));
    }

    @Override
    public void onDisable() {
        // Null when enabling stopped early, as after a failed API check.
        if (adventure != null) {
            adventure().close();
        }
        getLogger().info("PxMusic has been disabled");
    }

    public static MainPxMusic instance() {
        return instance;
    }

    /**
     * Created when the class loads, before onLoad, so setAPI there receives a ready object.
     */
    private static final APIPxMusic api = new APIPxMusic();

    /**
     * Lombok generates a static getCurrentTick(); the value is only ever incremented, once per
     * server tick while enabled.
     */
    static @Getter int currentTick = 0;

    /**
     * Expects an object whose notes object maps position strings to arrays of objects with sound,
     * volume and pitch, plus optional default modifier fields; every failure is rethrown as a
     * RuntimeException, so it never returns null.
     */
    public @NotNull static Song importSong(String json) {
        try {
            JsonObject songAsObject = JsonParser.parseString(json).getAsJsonObject();
            JsonObject notesJson = songAsObject.getAsJsonObject("notes");
            Map<Integer, List<Note>> notes = new HashMap<>();
            AtomicInteger maxPos = new AtomicInteger();
            // A position whose value is not an array is ignored and array elements that are not
            // objects are dropped; a non-integer position key fails only if it holds at least one
            // note.
            notesJson.asMap().forEach((pos, notesAtPos) -> {
                if (notesAtPos.isJsonArray()) {
                    notesAtPos.getAsJsonArray().asList().stream().map(element -> {
                        if (!element.isJsonObject()) {
                            return null;
                        }
                        JsonObject noteObject = element.getAsJsonObject();
                        try {
                            // A missing sound, volume or pitch makes get return null and this call
                            // throw, which the outer catch wraps.
                            return new Note(noteObject.get("sound").getAsString(),
                                    noteObject.get("volume").getAsFloat(), noteObject.get("pitch").getAsFloat());
                        } catch (JsonSyntaxException e) {
                            throw new RuntimeException(e);
                        }
                    }).filter(Objects::nonNull).forEach((note) -> {
                        int intPos = Integer.parseInt(pos);
                        notes.putIfAbsent(intPos, new ArrayList<>());
                        notes.get(intPos).add(note);
                        // maxPos starts at 0, so negative positions never raise it; keys 0, 4 and
                        // 12 give a song length of 12.
                        if (intPos > maxPos.get()) {
                            maxPos.set(intPos);
                        }
                    });
                }
            });
            // The wrappers let the lambda below set the values that the Song below starts with as its
            // defaults.
            AtomicReference<Float> volumeModifier = new AtomicReference<>(1.0f);
            AtomicReference<Float> pitchModifier = new AtomicReference<>(1.0f);
            AtomicReference<Float> slownessModifier = new AtomicReference<>(1.0f);
            // Each is read on its own; a missing or non-numeric field leaves its modifier at 1.0.
            Map.of("default_volume_modifier", volumeModifier, "default_pitch_modifier", pitchModifier,
                    "default_slowness_modifier", slownessModifier).forEach((field, modifier) -> {
                try {
                    modifier.set(songAsObject.get(field).getAsFloat());
                } catch (Exception ignored) {
                }
            });
            // init adds nothing; notes() returns the parsed map itself, and the instance
            // initialiser below applies the defaults read above when the song is constructed.
            return new Song() {
                @Override
                public void init() {
                }

                @Override
                public Map<Integer, List<Note>> notes() {
                    return notes;
                }

                {
                    defaultVolumeModifier(volumeModifier.get());
                    defaultSlownessModifier(slownessModifier.get());
                    defaultPitchModifier(pitchModifier.get());
                }

                @Override
                public int songLength() {
                    // The largest note position, not one past it; the playback end check's extra
                    // tick still lets that last note play, since at slowness 1 and length 12 the
                    // note at 12 plays before the song ends at 13.
                    return maxPos.get();
                }
            };
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The registry key for an imported song: the name without ".json", in lowercase, with each
     * character that keys do not allow made '_', so "My Song.json" gives "my_song".
     */
    public static String importedSongKey(String name) {
        // Lowercasing happens before replacement, so capital letters survive as lowercase instead
        // of becoming '_'.
        return (name.endsWith(".json") ? name.substring(0, name.length() - 5) : name).toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9/._-]", "_");
    }

    /**
     * Builds one child component per code point, each with the current colour and all five
     * decorations set explicitly. &0 to &9 and &a to &f set a colour, &#rrggbb a hex colour, &l,
     * &o, &m, &n and &k add decorations, and && gives a literal &.
     */
    @NotNull
    protected static TextComponent formatString(@NotNull String text) {
        boolean bold = false;
        boolean italic = false;
        boolean obfuscated = false;
        boolean strikethrough = false;
        boolean underlined = false;

        // Text before any colour code is white.
        TextColor currentColor = NamedTextColor.WHITE;
        TextComponent.@NotNull Builder builder = Component.text();

        int length = text.length();
        for (int i = 0; i < length; ) {
            int codePoint = text.codePointAt(i);

            if (codePoint == '&') {
                if (i + 1 < length) {
                    // Codes are case-insensitive, so &A acts like &a.
                    char nextChar = text.toLowerCase().charAt(i + 1);
                    if (nextChar == '#') {
                        // Needs six characters after "&#"; otherwise nothing is appended and only
                        // the '&' is skipped, so "#" and what follows print as plain text.
                        if (i + 7 < length) {
                            String hexColor = text.substring(i + 2, i + 8);
                            try {
                                // A hex colour resets every decoration, so "&l&#ff0000x" renders x
                                // red but not bold.
                                currentColor = TextColor.color(Integer.parseInt(hexColor, 16));
                                i += 8;
                                underlined = false;
                                strikethrough = false;
                                obfuscated = false;
                                italic = false;
                                bold = false;
                                continue;
                            } catch (IllegalArgumentException ignored) {
                                // Invalid hex prints literally as "&#" plus the six characters,
                                // without the current colour or decorations.
                                builder.append(Component.text("&" + nextChar + hexColor));
                                // With the advance of one below, skips the eight characters
                                // appended.
                                i += 7;
                            }
                        }
                    } else {
                        boolean changedFormat = false;
                        switch (nextChar) {
                            case '0' -> currentColor = NamedTextColor.BLACK;
                            case '1' -> currentColor = NamedTextColor.DARK_BLUE;
                            case '2' -> currentColor = NamedTextColor.DARK_GREEN;
                            case '3' -> currentColor = NamedTextColor.DARK_AQUA;
                            case '4' -> currentColor = NamedTextColor.DARK_RED;
                            case '5' -> currentColor = NamedTextColor.DARK_PURPLE;
                            case '6' -> currentColor = NamedTextColor.GOLD;
                            case '7' -> currentColor = NamedTextColor.GRAY;
                            case '8' -> currentColor = NamedTextColor.DARK_GRAY;
                            case '9' -> currentColor = NamedTextColor.BLUE;
                            case 'a' -> currentColor = NamedTextColor.GREEN;
                            case 'b' -> currentColor = NamedTextColor.AQUA;
                            case 'c' -> currentColor = NamedTextColor.RED;
                            case 'd' -> currentColor = NamedTextColor.LIGHT_PURPLE;
                            case 'e' -> currentColor = NamedTextColor.YELLOW;
                            case 'f' -> currentColor = NamedTextColor.WHITE;
                            case 'l' -> {
                                bold = true;
                                changedFormat = true;
                            }
                            case 'o' -> {
                                italic = true;
                                changedFormat = true;
                            }
                            case 'm' -> {
                                strikethrough = true;
                                changedFormat = true;
                            }
                            case 'n' -> {
                                underlined = true;
                                changedFormat = true;
                            }
                            // Clears the decorations; the colour stays as it was.
                            case 'r' -> {
                                underlined = false;
                                strikethrough = false;
                                obfuscated = false;
                                italic = false;
                                bold = false;
                            }
                            case 'k' -> {
                                obfuscated = true;
                                changedFormat = true;
                            }
                            case '&' -> {
                                builder.append(Component.text("&"));
                            }
                            default -> {
                                // Unknown codes stay in the text as & plus the lowercased
                                // character, unstyled.
                                builder.append(Component.text("&" + nextChar));
                            }
                        }
                        // Only l, o, m, n and k keep earlier decorations, so those stack: "&l&ox"
                        // is bold and italic, while any other code, a colour or && included,
                        // clears them.
                        if (!changedFormat) {
                            underlined = false;
                            strikethrough = false;
                            obfuscated = false;
                            italic = false;
                            bold = false;
                        }
                        i += 2;
                        continue;
                    }
                }
            } else {
                // Plain characters, surrogate pairs included, each become their own styled
                // component.
                builder.append(Component.text(new String(Character.toChars(codePoint)))
                        .color(currentColor)
                        .decoration(TextDecoration.BOLD, bold)
                        .decoration(TextDecoration.ITALIC, italic)
                        .decoration(TextDecoration.OBFUSCATED, obfuscated)
                        .decoration(TextDecoration.STRIKETHROUGH, strikethrough)
                        .decoration(TextDecoration.UNDERLINED, underlined));
            }

            // Advances by one or two chars to match the code point; a trailing '&' also ends up
            // here and is dropped.
            i += Character.charCount(codePoint);
        }
        return builder.build();
    }

    @NotNull
    public static TextComponent message(String msg) {
        // The prefix is gold, and msg keeps that colour until it sets one of its own.
        return formatString("&6PxMusic: " + msg);
    }

    @NotNull
    public static TextComponent error(String msg) {
        // The prefix is dark red, and msg keeps that colour until it sets one of its own.
        return formatString("&4Error: " + msg);
    }
}
