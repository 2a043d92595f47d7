/*
 * Sends a player who joins the server an update notice with the new and current versions, then one
 * line for each stored change note, if they are an operator and update checking has found a new
 * version.
 */
package com.zenbero.ssm;

import com.google.gson.JsonElement;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class onPlayerJoin implements Listener {
    @EventHandler
    public void playerJoin(PlayerJoinEvent e){
        // Nothing is sent unless all four hold: the player is an operator, both
        // "updatechecking.opmsg" and "updatechecking.enabled" are true, and Main.update is set.
        if(e.getPlayer().isOp() && Main.getInstance().getConfig().getBoolean("updatechecking.opmsg") && Main.getInstance().getConfig().getBoolean("updatechecking.enabled") && Main.update) {
            e.getPlayer().sendMessage("[§9SSM§r] §aThere is a update available for SimpleSignMarket. New version is §e" + Main.updatever + "§a, Your current version is §e" + Main.getInstance().getDescription().getVersion()); // send player message
            e.getPlayer().sendMessage("[§9SSM§r] §aGo to https://www.spigotmc.org/resources/simple-sign-market.77265/ to update the plugin");
            e.getPlayer().sendMessage("[§9SSM§r] Changes:");
            for(JsonElement n: Main.updatenotes){
                // Each note is read as a JSON string, and its '&' colour codes are turned into
                // chat colours before it is sent.
                e.getPlayer().sendMessage("[§9SSM§r] " + ChatColor.translateAlternateColorCodes('&', n.getAsString()));
            }
        }
    }
}
