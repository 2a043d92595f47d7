/*
 * Checks that shops saved in plugins/SSM/shops.yml come back after a server reload and after a
 * fresh start, and that stored shops whose sign or world is gone are dropped. It also checks that
 * the old shops section of config.yml is converted and that the bStats charts report shop data. A
 * second Stand on the same folder acts as a restart, since it reads what the first one left there.
 */
package com.zenbero.ssm;

import static com.zenbero.ssm.ShopTest.HOLOGRAM;
import static com.zenbero.ssm.Stand.has;
import static com.zenbero.ssm.Stand.lacks;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Shops across reload and restart, old data, and metrics.
 */
class PersistenceTest {
    @TempDir
    Path dir;

    @Test
    void shopsComeBackAfterReload() {
        Stand s = new Stand(dir);
        s.shop("STONE 20", "[Sell]|5|10");
        // The server-wide reload reloads the plug-in, which loads the one stored shop and spawns
        // its display item again.
        String out = s.run("reload", "items");
        has(out, "[SSM] INFO: Loading 1 Shops...", HOLOGRAM);
        // Splitting on "item at" gives one more piece than there are matches, so 2 pieces means
        // exactly one display item.
        assertEquals(1, out.split("item at").length - 1, out);
        // Trading still works: 5 STONE sold at 5 for $10 pays bob $10.
        has(s.run("money alice 100", "give bob STONE 5", "rclick bob 0 64 1"), "bob> Sold 5 §eSTONE§r for §a$10");
    }

    @Test
    void shopsWhoseSignOrWorldIsGoneAreDeleted() {
        Stand s = new Stand(dir);
        s.shop("STONE 20", "[Sell]|5|10");
        // After this stop, the next Stand on the same folder has no sign at 0 64 1, as its log
        // shows, while shops.yml still lists the shop.
        s.host.stop();
        lacks(s.run("items"), "item at");
        Stand restarted = new Stand(dir);
        has(restarted.run(), "[SSM] INFO: Loading 1 Shops...", "[SSM] INFO: Shop owned by alice is being deleted because the sign no longer exists!");
        assertEquals("shops: []\n", restarted.file("shops.yml"));
        restarted.shop("STONE 20", "[Sell]|5|10");
        restarted.host.stop();
        // A world name the server lacks triggers the world check instead of the sign check.
        restarted.write("SSM/shops.yml", restarted.file("shops.yml").replace("world: world", "world: nether"));
        has(new Stand(dir).run(), "[SSM] INFO: Shop owned by alice is being deleted because the world no longer exists!");
        // Both Stands share dir, so this reads the file the third start rewrote.
        assertEquals("shops: []\n", restarted.file("shops.yml"));
    }

    @Test
    void oldDataIsConverted() {
        Stand s = new Stand(dir);
        // The sign carries the old layout: coloured header, material name, price text and owner.
        s.run("place alice 0 64 0 CHEST", "put 0 64 0 STONE 20", "place alice 0 64 1 OAK_WALL_SIGN", "sign alice 0 64 1 §1[Sell]|STONE|$10 for 5 items|alice");
        // Old shops sit in config.yml under shops, keyed by coordinates, with chest and sign as
        // x/y/z maps.
        s.write("SSM/config.yml", "logging: false\nblacklist: true\nshops:\n  '0_64_1':\n    owner: alice\n    material: STONE\n    price: 10\n    amount: 5\n"
                + "    type: sell\n    world: world\n    chest:\n      x: 0\n      y: 64\n      z: 0\n    sign:\n      x: 0\n      y: 64\n      z: 1\n");
        has(s.run("reload", "items"), "[SSM] INFO: Found 1 Old Shops. Converting...", "Loading 1 Shops...", HOLOGRAM);
        // Conversion removes both the blacklist and the shops keys, leaving only logging.
        assertEquals("logging: false\n", s.file("config.yml"));
        // The converted shop has the new layout: owneruuid, a comma-joined sign location and an
        // itemstack built from material and amount.
        has(s.file("shops.yml"), "owner: alice", "owneruuid: 40f5db53-a47a-33ee-b1f6-db0e20deded4", "sign: world,0,64,1", "itemstack:\n    type: STONE\n    amount: 5");
        has(s.run("money alice 100", "give bob STONE 5", "rclick bob 0 64 1"), "bob> Sold 5 §eSTONE§r for §a$10");

        // Removing the itemstack block mimics a shop saved without it; (?s) lets .* run across
        // lines up to amount: 5.
        s.write("SSM/shops.yml", s.file("shops.yml").replaceAll("(?s)  itemstack:.*amount: 5\n", ""));
        lacks(s.file("shops.yml"), "itemstack");
        // Loading a shop without itemstack logs a line about it, and the stack is rebuilt and
        // written back.
        has(s.run("cmd console ssm reload", "reload"), "[SSM] INFO: Shop STONE");
        has(s.file("shops.yml"), "itemstack:\n    type: STONE\n    amount: 5");
    }

    @Test
    void metricsChartsReportShopsAndSettings() throws Exception {
        Stand s = new Stand(dir);
        // Enabling sending and logSentData makes the submitted data appear in the printed output.
        s.write("bStats/config.yml", "enabled: true\nserverUuid: 00000000-0000-0000-0000-000000000000\nlogSentData: true\n");
        s.shop("STONE 20", "[Sell]|5|10");
        s.run("reload");
        // bStats submits 3 to 6 minutes after the start; its own submit is called here instead.
        Field metrics = s.host.getPlugin("SSM").getClass().getDeclaredField("metrics");
        metrics.setAccessible(true);
        Field base = metrics.getType().getDeclaredField("metricsBase");
        base.setAccessible(true);
        Method submit = base.getType().getDeclaredMethod("submitData");
        submit.setAccessible(true);
        submit.invoke(base.get(metrics.get(null)));
        String out = "";
        // The send finishes later, so the output is polled every 50 ms, up to 100 times (about 5
        // seconds), ticking the host each round.
        for (int i = 0; i < 100 && !out.contains("Sent bStats metrics data"); i++) {
            Thread.sleep(50);
            out += s.run();
        }
        has(out, "[SSM] INFO: Sent bStats metrics data: ", "{\"chartId\":\"shops\",\"data\":{\"value\":1}}",
                "{\"chartId\":\"loggingConf\",\"data\":{\"value\":\"false\"}}", "{\"chartId\":\"holograms\",\"data\":{\"value\":\"true\"}}");
    }
}
