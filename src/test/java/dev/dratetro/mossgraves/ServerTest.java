package dev.dratetro.mossgraves;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.io.TempDir;

import standin.Console;

/** Runs the plug-in in the stand-in server, loaded from the test class path as a server loads it. */
abstract class ServerTest {
    @TempDir
    File root;
    Console console;
    MossGraves plugin;

    /** Starts the server on root, with Steve at 0 64 0 and Alex at 5 64 5. */
    String start() throws Exception {
        console = new Console();
        plugin = (MossGraves) console.server.load(getClass().getClassLoader(), root);
        return String.join("\n", console.server.printed) + run("join Steve", "join Alex 5 64 5");
    }

    /** Runs the lines as typed at the console and gives what they printed. */
    String run(String... lines) {
        var printed = console.server.printed;
        int from = printed.size();
        for (String line : lines) console.run(line);
        return String.join("\n", printed.subList(from, printed.size()));
    }

    /** Steve, with a sword in slot 0, 32 dirt in slot 5 and level 10 (160 XP), dies at X Y Z. */
    String die(String at, String how) {
        return run("join Steve " + at, "give Steve 0 IRON_SWORD", "give Steve 5 DIRT 32", "level Steve 10", "die Steve" + how);
    }

    String die() {
        return die("0 64 0", "");
    }

    void set(String key, Object value) {
        plugin.getConfig().set(key, value);
    }

    File file(String name) {
        return new File(root, "plugins/MossGraves/" + name);
    }

    static void has(String out, String... parts) {
        for (String part : parts) assertTrue(out.contains(part), () -> "'" + part + "' not in:\n" + out);
    }
}
