/*
 * Handles the /ssm command and its tab completion. Each request is routed first by argument count
 * and then by the first argument, and every subcommand checks its own permission node, with ops
 * passing each check. The subcommands work on the plugin's main config and on the configs Main
 * holds statically (shops, blacklist, updatenotes). Blacklist edits read the "items" string list,
 * change it, write it back and save the file right away. Tab completion offers the subcommands and
 * arguments that match the nodes the sender holds.
 */
package com.zenbero.ssm;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;

/**
 * This class represents the /ssm commands
 */

public class Commands implements TabExecutor {
    /**
     * Holds whatever Main.getInstance() returns when this executor is constructed, so Main's
     * instance must be set before the executor is created.
     */
    Main main = Main.getInstance();

    /**
     * This method handles the commands.
     * <pre>
     *     - /ssm reload - reloads the config
     *     - /ssm saveconfig - saves the current config to disk (created defaults)
     *     - /ssm format - displays the format of a sign
     *     - /ssm blacklist... - handles the blacklist
     *     - /ssm changes - displays the changes of the version
     * </pre>
     * @param player - The player executing the command
     * @param command - The command
     * @param alias - the alias of the command
     * @param args - array of arguments
     * @return true
     */

    public boolean onCommand(CommandSender player, Command command, String alias, String[] args) {
        // Each branch below ends by returning true, so Bukkit never prints its own usage text for
        // this command; failures are reported with the plugin's own messages instead.
        if (command.getName().equalsIgnoreCase("ssm")) {
            if (args.length > 0) {
                if (args.length == 1) {
                    if (args[0].equalsIgnoreCase("saveconfig")) {
                        if (!player.hasPermission("ssm.cmd.saveconfig") && !player.isOp()) {
                            player.sendMessage(ChatColor.RED + "You do not have permission for this command!");
                            return true;
                        }
                        // copyDefaults(true) is set before saving so that the defaults attached
                        // from the jar are written into the files too, not just the values already
                        // present; this branch sends no reply.
                        Main.shops.getConfig().options().copyDefaults(true);
                        main.getConfig().options().copyDefaults(true);
                        main.saveConfig();
                        Main.shops.saveConfig();
                    } else if (args[0].equalsIgnoreCase("reload")) {
                        if (!player.hasPermission("ssm.cmd.reload") && !player.isOp()) {
                            player.sendMessage(ChatColor.RED + "You do not have permission for this command!");
                            return true;
                        }
                        // Rereads all three files from disk, so any in-memory change not yet saved
                        // is discarded.
                        main.reloadConfig();
                        Main.shops.reloadConfig();
                        Main.blacklist.reloadConfig();
                        player.sendMessage("§aReloaded Configs.");
                    } else if (args[0].equalsIgnoreCase("changes")) {
                        if (!player.hasPermission("ssm.cmd.changes") && !player.isOp()) {
                            player.sendMessage(ChatColor.RED + "You do not have permission for this command!");
                            return true;
                        }
                        player.sendMessage("§eLatest plugin version changes:");
                        // Each update note is a JSON string whose '&' colour codes are turned into
                        // section-sign codes before sending.
                        for (JsonElement n : Main.updatenotes) {
                            player.sendMessage(ChatColor.translateAlternateColorCodes('&', n.getAsString()));
                        }
                    } else if (args[0].equalsIgnoreCase("format")) {
                        if (!player.hasPermission("ssm.cmd.format") && !player.isOp()) {
                            player.sendMessage(ChatColor.RED + "You do not have permission for this command!");
                            return true;
                        }
                        player.sendMessage("§9Line 1: §2Either §l[Buy]§2 or §l[Sell]");
                        player.sendMessage("§9Line 2: §2The amount of items to sell");
                        player.sendMessage("§9Line 3: §2The amount to sell the items for");
                        player.sendMessage("§9Line 4: §2Leave blank");
                        player.sendMessage("§2Put what you want to sell in the first slot of the chest.");
                    } else if (args[0].equalsIgnoreCase("blacklist")) {
                        if (!player.hasPermission("ssm.cmd.blacklist") && !player.isOp()) {
                            player.sendMessage(ChatColor.RED + "You do not have permission for this command!");
                            return true;
                        }
                        // With an empty list the sender gets only the "no items" message, plus the
                        // edit hint if they hold the edit node or are op.
                        if (Main.blacklist.getConfig().getStringList("items").size() == 0) {
                            player.sendMessage(ChatColor.GREEN + "There are currently no items blacklisted!");
                            if (player.hasPermission("ssm.cmd.blacklist.edit") || player.isOp()) {
                                player.sendMessage(ChatColor.GREEN + "To edit the blacklist use " + ChatColor.YELLOW + "/ssm blacklist {add/remove} {item}");
                            }
                        } else {
                            String list = ChatColor.GREEN + "Current blacklisted items are: ";
                            List<String> blacklistitems = Main.blacklist.getConfig().getStringList("items");
                            for (int i = 0; i < blacklistitems.size(); i++) {
                                list += ChatColor.YELLOW + blacklistitems.get(i) + ChatColor.GREEN + ", ";
                            }
                            // Each entry appends yellow name, green code and ", ", so the last 4
                            // characters are the trailing green code plus ", "; for [STONE, DIRT]
                            // the message ends with yellow "DIRT" and no trailing comma.
                            player.sendMessage(list.substring(0, list.length() - 4));
                            if (player.hasPermission("ssm.cmd.blacklist.edit") || player.isOp()) {
                                player.sendMessage(ChatColor.GREEN + "To edit the blacklist use " + ChatColor.YELLOW + "/ssm blacklist {add/remove} {item}");
                            }
                        }
                    } else {
                        // Any unknown single argument falls through to the usage string read from
                        // the plugin description's commands.ssm.usage entry.
                        player.sendMessage(ChatColor.DARK_RED + "Error: " + ChatColor.RED + "Usage: " + main.getDescription().getCommands().get("ssm").get("usage"));
                    }
                } else if (args.length == 2) {
                    if (args[0].equalsIgnoreCase("blacklist")) {
                        if (!player.hasPermission("ssm.cmd.blacklist") && !player.isOp()) {
                            player.sendMessage(ChatColor.RED + "You do not have permission for this command!");
                            return true;
                        }
                        // With only two arguments nothing is changed; "add" and "remove" just show
                        // their usage, and any other second word gets no reply.
                        if (args[1].equalsIgnoreCase("add")) {
                            player.sendMessage(ChatColor.DARK_RED + "Usage: " + ChatColor.RED + "/ssm blacklist add {item}");
                        }
                        if (args[1].equalsIgnoreCase("remove")) {
                            player.sendMessage(ChatColor.DARK_RED + "Usage: " + ChatColor.RED + "/ssm blacklist remove {item}");
                        }
                    }
                } else if (args.length == 3) {
                    if (args[0].equalsIgnoreCase("blacklist")) {
                        // Adding and removing take the edit node, as the hints and tab completion do.
                        if (!player.hasPermission("ssm.cmd.blacklist.edit") && !player.isOp()) {
                            player.sendMessage(ChatColor.RED + "You do not have permission for this command!");
                            return true;
                        }
                        // matchMaterial accepts the name in any case, and the canonical enum name
                        // is stored, so "stone" is saved as "STONE"; adding the same material
                        // twice stores two entries.
                        if (args[1].equalsIgnoreCase("add")) {
                            if (Material.matchMaterial(args[2]) == null) {
                                player.sendMessage("Invalid material name!");
                            } else {
                                Material mat = Material.matchMaterial(args[2]);
                                player.sendMessage("Added " + ChatColor.YELLOW + mat.name() + ChatColor.WHITE + " to the blacklist!");
                                List<String> curlist = Main.blacklist.getConfig().getStringList("items");
                                curlist.add(mat.name());
                                Main.blacklist.getConfig().set("items", curlist);
                                Main.blacklist.saveConfig();
                            }
                        }
                        if (args[1].equalsIgnoreCase("remove")) {
                            List<String> curlist = Main.blacklist.getConfig().getStringList("items");
                            // The membership test is case-sensitive, so "stone" against a stored
                            // "STONE" reports "not blacklisted"; once an exact match exists, the
                            // loop removes every entry equal to the argument ignoring case.
                            if (curlist.contains(args[2])) {
                                    for (int i = 0; i < curlist.size(); i++) {
                                        if (curlist.get(i).equalsIgnoreCase(args[2])) {
                                            curlist.remove(i);
                                            // stay on this index, the next entry has shifted into it
                                            i--;
                                        }
                                    }
                                // The filtered list replaces the stored one and is saved at once;
                                // the reply echoes the argument as typed.
                                Main.blacklist.getConfig().set("items", curlist);
                                Main.blacklist.saveConfig();
                                player.sendMessage(ChatColor.GREEN + "Item " + ChatColor.YELLOW + args[2] + ChatColor.GREEN + " has been removed from the blacklist.");
                            } else {
                                player.sendMessage(ChatColor.RED + "Item " + ChatColor.YELLOW + args[2] + ChatColor.RED + " is currently not blacklisted!");
                            }
                        }
                    }
                }
            } else {
                // No arguments at all gives the same usage message as an unknown subcommand.
                player.sendMessage(ChatColor.DARK_RED + "Error: " + ChatColor.RED + "Usage: " +  main.getDescription().getCommands().get("ssm").get("usage"));
            }
            return true;
        }
        // A command with a different name also returns true without any reply.
        return true;
    }
    /**
     * This method handles the tab-completion when typing the commands.
     * @param sender - The given player in the command
     * @param command - The command
     * @param alias - the alias of the command
     * @param args - array of arguments
     * @return this List the tab has
    */
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // First argument: suggestions depend on which permission nodes the sender holds; the op
        // flag is not consulted here, unlike in onCommand.
        if (args.length == 1) {
            List<String> tab = new ArrayList<>();
            // A sender holding "ssm.cmd.*" gets all five names in a fixed order; "saveConfig" is
            // camel-cased here, which onCommand still accepts because it compares ignoring case.
            if (sender.hasPermission("ssm.cmd.*")) {
                tab.add("saveConfig"); tab.add("reload"); tab.add("format"); tab.add("blacklist"); tab.add("changes");
                return tab;
            }
            if (sender.hasPermission("ssm.cmd.reload")) {
                tab.add("reload");
            }
            if (sender.hasPermission("ssm.cmd.saveconfig")) {
                tab.add("saveConfig");
            }
            if (sender.hasPermission("ssm.cmd.format")) {
                tab.add("format");
            }
            if (sender.hasPermission("ssm.cmd.blacklist")) {
                tab.add("blacklist");
            }
            if (sender.hasPermission("ssm.cmd.changes")) {
                tab.add("changes");
            }
            return tab;
        }
        else if (args.length == 2) {
            if (args[0].equalsIgnoreCase("blacklist")) {
                // Add and remove are offered only to holders of the edit node or ops, the same
                // test onCommand applies to three-argument blacklist commands.
                if (sender.hasPermission("ssm.cmd.blacklist.edit") || sender.isOp()) {
                    List<String> tab = new ArrayList<>();
                    tab.add("add"); tab.add("remove");
                    return tab;
                }
            }
        }
        else if (args.length == 3) {
            if (args[0].equalsIgnoreCase("blacklist")) {
                if (sender.hasPermission("ssm.cmd.blacklist.edit") || sender.isOp()) {
                    List<String> tab = new ArrayList<>();
                    if (args[1].equalsIgnoreCase("add")) {
                        // Suggests every Material whose name contains the typed text ignoring
                        // case, e.g. "ston" matches any name containing STON; an empty argument
                        // suggests all materials.
                        Material[] materials = Material.values();
                        for (int i = 0; i < materials.length; i++) {
                            if (args[2].length() == 0) {
                                tab.add(materials[i].name());
                            } else if (materials[i].name().toLowerCase().contains(args[2].toLowerCase())) {
                                tab.add(materials[i].name());
                            }
                        }
                        return tab;
                    } else if (args[1].equalsIgnoreCase("remove")) {
                        // Remove suggestions come from the stored blacklist entries, filtered the
                        // same way as material names.
                        List<String> materials = Main.blacklist.getConfig().getStringList("items");
                        for (int i = 0; i < materials.size(); i++) {
                            if (args[2].length() == 0) {
                                tab.add(materials.get(i));
                            } else if (materials.get(i).toLowerCase().contains(args[2].toLowerCase())) {
                                tab.add(materials.get(i));
                            }
                        }
                        return tab;
                    }
                }
            }
        }
        // Returning null lets Bukkit fall back to its default completion of online player names.
        return null;
    }
}
