/*
 * Checks how the plug-in starts and how /ssm and its subcommands answer, driving a fresh Stand per
 * test through console lines. Each test feeds lines to run, then asserts on substrings of the
 * printed output with has and lacks, or on the files written under plugins/SSM. The console can
 * use every subcommand, while bob starts with no permissions (every subcommand is refused for
 * him). Perm lines then grant bob permissions one at a time, so later assertions in a test depend
 * on the grants made before them.
 */
package com.zenbero.ssm;

import static com.zenbero.ssm.Stand.has;
import static com.zenbero.ssm.Stand.lacks;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The start and the /ssm command.
 */
class CommandsTest {
    /**
     * JUnit gives each test a new empty folder, so each Stand here starts with no plugins/SSM data
     * of its own.
     */
    @TempDir
    Path dir;

    @Test
    void startFindsVaultAndLoadsShopsOneTickLater() {
        Stand s = new Stand(dir);
        // With no lines, run only ticks once, so it returns the log of the start and of that first
        // tick.
        String enable = s.run();
        has(enable, "[SSM] INFO: Found Vault...", "Done", "[SSM] INFO: Loading 0 Shops...");
        // Comparing positions in one output string checks the order: shops load after the server
        // reports Done, on a later tick than enabling.
        assertTrue(enable.indexOf("Done") < enable.indexOf("Loading 0 Shops"), enable);
        assertTrue(Files.exists(dir.resolve("plugins/SSM/config.yml")) && Files.exists(dir.resolve("plugins/SSM/blacklist.yml")));
        // The first format line shows the command is registered once the start completes.
        has(s.run("cmd console ssm format"), "console> §9Line 1");
    }

    @Test
    void startWithoutEconomyDisablesThePlugin() {
        // The option makes Stand start the Host without an economy, so the plug-in finds no Vault.
        Stand s = new Stand(dir, "--no-economy");
        // Both the command and a sign that would otherwise make a shop are tried after the
        // disable.
        String out = s.run("cmd console ssm format", "place alice 0 64 0 CHEST", "place alice 0 64 1 OAK_WALL_SIGN", "op alice", "sign alice 0 64 1 [Sell]|1|1");
        has(out, "[SSM] SEVERE: Disabled due to no Vault dependency found!", "console> Unknown command.");
        // No shop loading, no format line and no message to alice: nothing of the plug-in answered
        // after it was disabled.
        lacks(out, "Loading", "Line 1", "alice>");
        assertTrue(!s.host.getPlugin("SSM").isEnabled());
    }

    @Test
    void formatPrintsTheSignFormat() {
        // Only the first line, the fourth line and the chest instruction are asserted; the lines
        // between are not.
        has(new Stand(dir).run("cmd console ssm format"), "console> §9Line 1: §2Either §l[Buy]§2 or §l[Sell]", "§9Line 4: §2Leave blank",
                "console> §2Put what you want to sell in the first slot of the chest.");
    }

    @Test
    void reloadRereadsTheFiles() {
        Stand s = new Stand(dir);
        // The files change under the running plug-in, which sees them only after the reload below.
        s.write("SSM/blacklist.yml", "items:\n- DIRT\n");
        s.write("SSM/config.yml", "logging: true\n");
        String out = s.run("cmd console ssm reload", "cmd console ssm blacklist");
        has(out, "console> §aReloaded Configs.", "Current blacklisted items are: §eDIRT");
        // Creating a shop logs its owner only because the reread config turned logging on.
        has(s.shop("STONE 5", "[Sell]|5|10"), "[SSM] INFO: New Shop: alice");
    }

    @Test
    void saveconfigWritesTheDefaults() {
        Stand s = new Stand(dir);
        s.write("SSM/config.yml", "logging: true\n");
        // saveconfig writes the loaded values back: logging stays true, and default keys missing
        // from the one-line file are added.
        s.run("cmd console ssm reload", "cmd console ssm saveconfig");
        has(s.file("config.yml"), "logging: true", "hologram: true", "itemdisborder: BLACK_STAINED_GLASS_PANE", "enabled: true");
        has(s.file("shops.yml"), "shops: []");
    }

    @Test
    void blacklistListsAddsAndRemoves() {
        Stand s = new Stand(dir);
        has(s.run("cmd console ssm blacklist"), "§aThere are currently no items blacklisted!", "§aTo edit the blacklist use §e/ssm blacklist {add/remove} {item}");
        // Names are uppercased on add (stone becomes STONE), and a name that is no material is
        // refused.
        has(s.run("cmd console ssm blacklist add stone", "cmd console ssm blacklist add oak_log", "cmd console ssm blacklist add nothing"),
                "Added §eSTONE§f to the blacklist!", "Added §eOAK_LOG§f", "Invalid material name!");
        has(s.run("cmd console ssm blacklist"), "§aCurrent blacklisted items are: §eSTONE§a, §eOAK_LOG\n");
        // Remove matches the name as typed, so lowercase stone is not found while STONE is; the
        // reply echoes the name unchanged.
        has(s.run("cmd console ssm blacklist remove stone"), "§cItem §estone§c is currently not blacklisted!");
        has(s.run("cmd console ssm blacklist remove STONE"), "§aItem §eSTONE§a has been removed from the blacklist.");
        // The file is rewritten at once and holds only the remaining OAK_LOG.
        assertEquals("items:\n- OAK_LOG\n", s.file("blacklist.yml"));
        has(s.run("cmd console ssm blacklist add", "cmd console ssm blacklist remove"), "§4Usage: §c/ssm blacklist add {item}", "§4Usage: §c/ssm blacklist remove {item}");
    }

    @Test
    void usageAndPermissionRefusals() {
        Stand s = new Stand(dir);
        // bob has no permissions yet, yet a missing or unknown subcommand gives the usage text,
        // not a refusal.
        String usage = "bob> §4Error: §cUsage: /ssm <reload|saveconfig|format|blacklist|changes>";
        has(s.run("cmd bob ssm"), usage);
        has(s.run("cmd bob ssm nothing"), usage);
        // Each subcommand, including blacklist add and remove, is refused with exactly one line
        // for a sender without permissions.
        for (String sub : new String[] {"saveconfig", "reload", "changes", "format", "blacklist", "blacklist add STONE", "blacklist remove STONE"}) {
            assertEquals("bob> §cYou do not have permission for this command!\n", s.run("cmd bob ssm " + sub), sub);
        }
        has(s.run("perm bob ssm.cmd.format", "cmd bob ssm format"), "bob> §9Line 1");
        has(s.run("perm bob ssm.cmd.blacklist", "cmd bob ssm blacklist"), "no items blacklisted");
        // ssm.cmd.blacklist allows listing but not the edit hint, which needs
        // ssm.cmd.blacklist.edit.
        lacks(s.run("cmd bob ssm blacklist"), "To edit");
        // Each of the two edit lines is refused while only ssm.cmd.blacklist is granted.
        has(s.run("cmd bob ssm blacklist add STONE", "cmd bob ssm blacklist remove STONE"), "bob> §cYou do not have permission for this command!\nbob> §cYou do not have permission");
        has(s.run("perm bob ssm.cmd.blacklist.edit", "cmd bob ssm blacklist add STONE"), "bob> Added §eSTONE");
    }

    @Test
    void tabCompletion() {
        Stand s = new Stand(dir);
        // Completion offers saveConfig in that casing, alongside the other four.
        has(s.run("tab console ssm "), "tab> [saveConfig, reload, format, blacklist, changes]");
        has(s.run("perm bob ssm.cmd.format", "perm bob ssm.cmd.blacklist", "tab bob ssm "), "tab> [format, blacklist]");
        // Without the edit permission, the argument after blacklist completes to null rather than
        // to an empty list.
        has(s.run("tab bob ssm blacklist "), "tab> null");
        has(s.run("perm bob ssm.cmd.blacklist.edit", "tab bob ssm blacklist "), "tab> [add, remove]");
        // The typed prefix matches material names regardless of case: oak gives OAK_LOG, OAK_SIGN
        // and OAK_WALL_SIGN.
        has(s.run("tab bob ssm blacklist add oak"), "tab> [OAK_LOG, OAK_SIGN, OAK_WALL_SIGN]");
        // Remove completes from the blacklist's own entries, in the order they were added.
        has(s.run("cmd console ssm blacklist add DIRT", "cmd console ssm blacklist add DIAMOND", "tab bob ssm blacklist remove DI"), "tab> [DIRT, DIAMOND]");
    }
}
