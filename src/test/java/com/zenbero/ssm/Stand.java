package com.zenbero.ssm;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.sun.net.httpserver.HttpServer;

import standin.Console;
import standin.Host;
import standin.UpdateServer;

/**
 * The stand-in server in a folder of its own, with the plug-in loaded from target/classes through
 * a class loader of its own, as from a jar. The stand-in update server answers with the plug-in's
 * own version unless a test says otherwise.
 */
class Stand {
    static final String VERSION = read(Path.of("src/main/resources/plugin.yml")).replaceAll("(?s).*\nversion: (\\S+).*", "$1");
    private static HttpServer updates;
    private static boolean serving;

    final Path dir;
    final Host host;
    private final Console console;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    Stand(Path dir, String... options) {
        if (!serving) {
            updates(VERSION);
        }
        this.dir = dir;
        host = new Host(dir.toFile(), new PrintStream(printed, true, StandardCharsets.UTF_8), !List.of(options).contains("--no-economy"), List.of(new File("target/classes")));
        host.start();
        console = new Console(host);
    }

    /**
     * From now on the update server answers with this latest version, or is down for null.
     */
    static void updates(String latest) {
        serving = true;
        if (updates != null) {
            updates.stop(0);
        }
        try {
            updates = latest == null ? null : UpdateServer.start(latest, Files.readAllLines(Path.of("stubs/notes.txt")));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Ticks before each console line and once after; gives what was printed since the last call.
     */
    String run(String... lines) {
        for (String line : lines) {
            host.tick();
            console.run(line);
        }
        host.tick();
        String out = printed.toString(StandardCharsets.UTF_8);
        printed.reset();
        return out;
    }

    /**
     * alice's shop: a chest at 0 64 0 with the items, and a wall sign at 0 64 1 with the lines.
     */
    String shop(String items, String lines) {
        run("perm alice ssm.shop.create", "place alice 0 64 0 CHEST", "put 0 64 0 " + items);
        return sign(lines);
    }

    String sign(String lines) {
        return run("place alice 0 64 1 OAK_WALL_SIGN", "sign alice 0 64 1 " + lines);
    }

    /**
     * A file of the plug-in's data folder.
     */
    String file(String name) {
        return read(dir.resolve("plugins/SSM/" + name));
    }

    /**
     * A file of the plug-ins folder, such as SSM/config.yml.
     */
    void write(String name, String text) {
        Path path = dir.resolve("plugins/" + name);
        try {
            Files.createDirectories(path.getParent());
            Files.writeString(path, text);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static String read(Path path) {
        try {
            return Files.readString(path);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static void has(String out, String... parts) {
        for (String part : parts) {
            assertTrue(out.contains(part), "no '" + part + "' in:\n" + out);
        }
    }

    static void lacks(String out, String... parts) {
        for (String part : parts) {
            assertTrue(!out.contains(part), "'" + part + "' in:\n" + out);
        }
    }
}
