// Does Skript's part for this script on the stand-in server, with the built plugin in plugins/:
//
//   on song note:
//       print event-note and event-playingsong
//   on song finished:
//       print event-playingsong
//   on load:
//       set {_s} to imported song "<file>"
//       set {_p} to play song {_s}
//       set listeners of {_p} to <players>
//       set volume modifier of {_p} to 0.5
//       wait 40 ticks
//       stop playing song {_p}
//
// Run in the server folder, with the file in plugins/PxMusic/imported/:
//   java -cp ../stubs/target/standin-server.jar ../examples/SkriptExample.java <file.json> <player>...

import java.io.File;
import java.lang.reflect.Array;
import java.util.Arrays;

import ch.njol.skript.Skript;
import ch.njol.skript.classes.Changer.ChangeMode;
import ch.njol.skript.classes.Parser;
import ch.njol.skript.lang.Effect;
import ch.njol.skript.lang.Expression;
import ch.njol.skript.lang.util.SimpleLiteral;
import ch.njol.skript.registrations.Classes;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

import standin.StandInServer;

public class SkriptExample {
    public static void main(String[] args) throws Exception {
        StandInServer server = StandInServer.start(new File("."));

        Skript.addTrigger("[playing] [pxmusic] song note [play[ed]]", event -> print(event, "note", "playingsong"));
        Skript.addTrigger("[playing] [pxmusic] song (finish[ed]|complete[d])", event -> print(event, "playingsong"));

        Expression<?> song = Skript.create("imported [pxmusic] song %string%", new SimpleLiteral<>(new String[]{args[0]}));
        Object playing = Skript.<Expression<?>>create("play [the] [pxmusic] song %song%", variable(song)).getSingle(null);
        Player[] players = Arrays.stream(args).skip(1).map(server::player).toArray(Player[]::new);
        Skript.<Expression<?>>create("[the] listener[s] of %playingsongs%", variable(playing)).change(null, players, ChangeMode.SET);
        Skript.<Expression<?>>create("[the] volume modifier of %playingsongs%", variable(playing)).change(null, new Object[]{0.5}, ChangeMode.SET);
        for (int tick = 0; tick < 40; tick++)
            tick(server);
        Skript.<Effect>create("stop [playing] [pxmusic] song %playingsong%", variable(playing)).run(null);
        tick(server);
        server.stop();
    }

    /** The value that a local variable holds, as an expression of the value's type. */
    private static Expression<?> variable(Object value) {
        Object single = value instanceof Expression<?> expression ? expression.getSingle(null) : value;
        Object[] values = (Object[]) Array.newInstance(single.getClass(), 1);
        values[0] = single;
        return new SimpleLiteral<>(values);
    }

    @SuppressWarnings("unchecked")
    private static void print(Event event, String... types) {
        StringBuilder line = new StringBuilder();
        for (String type : types) {
            Object value = Classes.getClassInfo(type).getDefaultExpression().getSingle(event);
            line.append("event-").append(type).append(": ").append(((Parser<Object>) Classes.getClassInfo(type).getParser()).toString(value, 0)).append("  ");
        }
        System.out.println(line.toString().trim());
    }

    private static void tick(StandInServer server) throws InterruptedException {
        server.tick();
        Thread.sleep(50);
    }
}
