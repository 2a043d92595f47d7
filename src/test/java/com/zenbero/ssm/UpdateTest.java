/*
 * Checks the update check, /ssm changes and the operators' join notice against the local HTTP
 * server that Stand runs. It also checks that the start still finishes when the server is down,
 * replies badly or never answers. Stand.updates sets the version that server reports for every
 * later Stand, or stops it for null, so each test restores the plug-in's own version afterwards.
 */
package com.zenbero.ssm;

import static com.zenbero.ssm.Stand.has;
import static com.zenbero.ssm.Stand.lacks;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.time.Duration;

import com.sun.net.httpserver.HttpServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The update check at start, /ssm changes and the operators' join notice.
 */
class UpdateTest {
    @TempDir
    Path dir;

    /**
     * The update server is static and shared, so each test's change must be undone before the next
     * one.
     */
    @AfterEach
    void serveOwnVersion() {
        Stand.updates(Stand.VERSION);
    }

    @Test
    void upToDateStoresTheNotes() {
        Stand s = new Stand(dir);
        String start = s.run();
        has(start, "[SSM] INFO: Checking for update...", "[SSM] INFO: Up to date");
        lacks(start, "update available");
        has(s.run("cmd console ssm changes"), "console> §eLatest plugin version changes:\nconsole> §aStand-in notes");
        // When up to date, an operator joining gets no message.
        lacks(s.run("op alice", "join alice"), "alice>");
    }

    @Test
    void updateAvailable() {
        // With 9.9 served as the latest version, the Stand below finds an update.
        Stand.updates("9.9");
        Stand s = new Stand(dir);
        has(s.run(), "console> [SSM] §eThere is a update available!", "console> [SSM] Changes:\nconsole> [SSM] §aStand-in notes", "§eThis line has a colour code.");
        has(s.run("cmd console ssm changes"), "console> §eLatest plugin version changes:\nconsole> §aStand-in notes");
        has(s.run("op alice", "join alice"), "alice> [§9SSM§r] §aThere is a update available for SimpleSignMarket. New version is §e9.9§a, Your current version is §e" + Stand.VERSION,
                "alice> [§9SSM§r] Changes:\nalice> [§9SSM§r] §aStand-in notes");
        // bob is no operator and gets nothing.
        lacks(s.run("join bob"), "bob>");
        // consolemsg: false silences the console notice after the reload, while operators still
        // get theirs.
        s.write("SSM/config.yml", "updatechecking:\n  enabled: true\n  consolemsg: false\n");
        String quiet = s.run("reload", "op carol", "join carol");
        lacks(quiet, "console> [SSM] §eThere is a update available!");
        has(quiet, "carol> [§9SSM§r] §aThere is a update available", "carol> [§9SSM§r] Changes:\ncarol> [§9SSM§r] §aStand-in notes");
    }

    @Test
    void updateServerDownAndTheStartGoesOn() {
        // null stops the update server, so the connection fails.
        Stand.updates(null);
        Stand s = new Stand(dir);
        has(s.run(), "console> §cERROR: Could not connect to server to check for a update!", "Done", "Loading 0 Shops...");
        String changes = s.run("cmd console ssm changes");
        has(changes, "console> §eLatest plugin version changes:");
        // changes still prints its header with no notes, without an internal error.
        lacks(changes, "internal error");
    }

    @Test
    void badRepliesAndASilentHostAndTheStartGoesOn() throws IOException {
        Stand.updates(null);
        // Each case pairs a reply body with the message it must cause; an empty body is sent with
        // length -1, meaning no body, and counts as failing to connect.
        String[][] cases = {{"{\"success\":false,\"error\":\"No version\"}", "There was a problem while checking for a update! Error: No version"}, {"", "Could not connect"}};
        for (int i = 0; i < cases.length; i++) {
            String[] reply = cases[i];
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 100), 0);
            server.createContext("/", exchange -> {
                exchange.sendResponseHeaders(200, reply[0].isEmpty() ? -1 : reply[0].length());
                exchange.getResponseBody().write(reply[0].getBytes());
                exchange.close();
            });
            server.start();
            String start = new Stand(dir.resolve("reply" + i)).run();
            // Stopping frees the port for the next case.
            server.stop(0);
            has(start, reply[1], "Loading 0 Shops...");
            // Each output lacks the other case's message, which tells the two outcomes apart.
            lacks(start, cases[1 - i][1]);
        }
        // Connections queue in the backlog but are never read, so the check must give up on its
        // own for the start to finish within 30 seconds.
        try (ServerSocket silent = new ServerSocket(100, 1, InetAddress.getByName("127.0.0.1"))) {
            has(assertTimeoutPreemptively(Duration.ofSeconds(30), () -> new Stand(dir.resolve("silent")).run()), "Could not connect", "Loading 0 Shops...");
        }
    }
}
