/*
 * Checks shop creation from sign text, trading in both directions, and the protections around shop
 * chests, signs and display items. Most tests build alice's shop with Stand.shop (chest at 0 64 0,
 * wall sign at 0 64 1), then assert on the printed replies and on look, inv and items lines.
 * Trades move money between players and items between chest and inventory, so each assertion
 * relies on the balances and stacks that the previous lines left.
 */
package com.zenbero.ssm;

import static com.zenbero.ssm.Stand.has;
import static com.zenbero.ssm.Stand.lacks;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.bukkit.Material;
import org.bukkit.block.Chest;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Making shops with signs, trading, and the rules that guard shop chests and signs.
 */
class ShopTest {
    /**
     * The display item above the chest at 0 64 0: centred at 0.5 and one and a half blocks up (64
     * + 1.5 = 65.5), one STONE with a fixed name.
     */
    static final String HOLOGRAM = "item at 0.5,65.5,0.5 STONE x1 '6430545d-0c26-4f82-b158-5bc0c9e805d9'";

    @TempDir
    Path dir;

    @Test
    void sellSignMakesASellShop() {
        Stand s = new Stand(dir);
        // The typed lines are header, amount and price; the plug-in rewrites them as header, item,
        // price text and owner.
        s.shop("STONE 20", "[Sell]|5|10");
        has(s.run("look 0 64 1", "items"), "OAK_WALL_SIGN [§1[Sell], STONE, $10 for 5 items, alice]", HOLOGRAM);
        // Locations are saved as world,x,y,z.
        has(s.file("shops.yml"), "owner: alice", "type: sell", "chest: world,0,64,0", "sign: world,0,64,1", "price: 10", "amount: 5");
    }

    @Test
    void buySignMakesABuyShop() {
        Stand s = new Stand(dir);
        // The header is matched despite spaces and case and rewritten as [Buy]; one item is worded
        // in the singular.
        s.shop("STONE 20", " [buy] |1|25");
        has(s.run("look 0 64 1", "items"), "OAK_WALL_SIGN [§1[Buy], STONE, $25 for 1 item, alice]", HOLOGRAM);
        has(s.file("shops.yml"), "type: buy", "price: 25", "amount: 1");
    }

    @Test
    void theSignNamesTheItem() {
        Stand s = new Stand(dir);
        // Raw slot 27 is the first slot after the 27 of a single chest, so this click moves the
        // named stone from alice's side into the chest.
        s.run("perm alice ssm.shop.create", "give alice STONE 1 Shiny Rock", "place alice 0 64 0 CHEST", "rclick alice 0 64 0", "click alice 27", "close alice");
        // The sign shows the item's display name in place of the material.
        has(s.sign("[Sell]|1|1") + s.run("look 0 64 1"), "[§1[Sell], Shiny Rock, $1 for 1 item, alice]");
        has(s.file("shops.yml"), "hasitemmeta: true", "name: Shiny Rock", "display-name: Shiny Rock");
        // Potion items are named by their potion type, and tipped arrows get (Arrow) before it.
        String[][] cases = {{"POTION", "[Sell]", "WATER"}, {"TIPPED_ARROW", "[Sell]", "(Arrow) WATER"}, {"SPLASH_POTION", "[Buy]", "WATER"}};
        for (int i = 0; i < cases.length; i++) {
            // Chests three blocks apart (x = 3, 6, 9) keep the shops from touching each other or
            // the first one.
            int x = 3 * i + 3;
            has(s.run("place alice " + x + " 64 0 CHEST", "put " + x + " 64 0 " + cases[i][0] + " 1", "place alice " + x + " 64 1 OAK_WALL_SIGN",
                    "sign alice " + x + " 64 1 " + cases[i][1] + "|1|1", "look " + x + " 64 1"), "[§1" + cases[i][1] + ", " + cases[i][2] + ", $1 for 1 item, alice]");
        }
    }

    @Test
    void signChecks() {
        // Each header gets its own subfolder, so both passes start from an empty server.
        for (String header : new String[] {"[Sell]", "[Buy]"}) {
            Stand s = new Stand(dir.resolve(header));
            // Without ssm.shop.create, the sign keeps the lines as typed and bob gets an error.
            has(s.run("place bob 0 64 0 CHEST", "place bob 0 64 1 OAK_WALL_SIGN", "sign bob 0 64 1 " + header + "|5|10", "look 0 64 1"),
                    "bob> §4Error: §cYou do not have permission to do this!", "[" + header + ", 5, 10, ]");
            // The chest is still empty here, so the amount is checked before the chest's item.
            has(s.run("perm alice ssm.shop.create") + s.sign(header + "|x|10"), "alice> §4Error: §cInvalid item amount!");
            has(s.sign(header + "|0|10"), "Invalid item amount!");
            // A standing sign below is not on the chest; the failed sign is removed, leaving AIR.
            has(s.run("place alice 0 63 1 OAK_SIGN", "sign alice 0 63 1 " + header + "|5|10", "look 0 63 1"), "§cSign must be on a chest!", "world,0,63,1 AIR");
            has(s.sign(header + "|5|10"), "§cPlease put a item in the first slot of the chest");
            s.run("put 0 64 0 STONE 20", "cmd console ssm blacklist add STONE");
            // The blacklist is checked once the chest holds an item.
            has(s.sign(header + "|5|10"), "§cThis item is currently on this servers item blacklist!");
            s.run("cmd console ssm blacklist remove STONE");
            // An empty, non-numeric or negative price is refused; a price of 0 is accepted further
            // down.
            for (String price : new String[] {"", "abc", "-5"}) {
                has(s.sign(header + "|5|" + price), "§cInvalid price!");
            }
            // Placed while sneaking, the second chest gets past the placement check, and the sign
            // then reports a double chest.
            has(s.run("sneak alice on", "place alice -1 64 0 CHEST", "sneak alice off") + s.sign(header + "|5|10"), "§cShop cannot be a double chest!");
            // A chest at 1 64 1 beside the sign means the sign touches two chests.
            has(s.run("place alice 1 64 1 CHEST") + s.sign(header + "|5|10"), "§cInvalid placement. Sign can only be on a chest and only be touching one chest");
            // The refused sign ends up as a dropped sign item at its block's centre.
            has(s.run("break alice 1 64 1", "break alice -1 64 0", "look 0 64 1", "items"), "world,0,64,1 AIR", "item at 0.5,64.5,1.5 OAK_WALL_SIGN x1");
            // Amount 100 is over STONE's stack size of 64, so it is cut to 64 with a warning;
            // price 0 is allowed, and the limit of 1 is now used.
            has(s.run("perm alice ssm.shop.limit.1") + s.sign(header + "|100|0") + s.run("look 0 64 1"),
                    "Invalid item amount! Setting to max stack size...", "$0 for 64 items, alice");
            // A different chest and item don't help: alice is at her limit.
            has(s.run("place alice 5 64 5 CHEST", "put 5 64 5 DIRT 1", "place alice 5 64 6 OAK_WALL_SIGN", "sign alice 5 64 6 " + header + "|1|1"),
                    "§cYou have reached the maximum number of shops on the server!");
            // The limit counts shops per owner, so bob's first shop is allowed even on the chest
            // alice placed.
            has(s.run("perm bob ssm.shop.create", "perm bob ssm.shop.limit.1", "place bob 5 64 6 OAK_WALL_SIGN", "sign bob 5 64 6 " + header + "|1|1", "look 5 64 6"), ", DIRT, $1 for 1 item, bob]");
        }
    }

    @Test
    void sellingToASellShop() {
        Stand s = new Stand(dir);
        s.shop("STONE 20", "[Sell]|5|10");
        // Five of bob's 12 STONE go to the chest (20 + 5 = 25), leaving him 7, and $10 moves from
        // alice (100 − 10 = 90) to bob.
        has(s.run("money alice 100", "join alice", "give bob STONE 12", "rclick bob 0 64 1", "inv bob", "inv alice", "look 0 64 0"),
                "bob> Sold 5 §eSTONE§r for §a$10§r. Your new balance is §a$10", "alice> §ebob§r sold §eSTONE§r to you for §a$10",
                "bob $10.0 [STONE x7]", "alice $90.0 []", "CHEST [STONE x25]");
        // The off-hand event of the same click must not trade a second time, so bob keeps 7.
        s.host.callEvent(new PlayerInteractEvent(s.host.player("bob"), Action.RIGHT_CLICK_BLOCK, s.host.getWorld("world").getBlockAt(0, 64, 1), EquipmentSlot.OFF_HAND));
        has(s.run("inv bob"), "bob $10.0 [STONE x7]");
        has(s.run("rclick alice 0 64 1"), "alice> §4You cannot sell at your own shop!");
        has(s.run("rclick carol 0 64 1"), "carol> §4You do not have any STONE in your inventory");
        // Named stone differs from the shop's plain stone and is refused.
        has(s.run("give carol STONE 5 Shiny", "rclick carol 0 64 1"), "carol> §4You do not have the right item to sell.");
        // $9.99 is short of the $10 price.
        has(s.run("money alice 9.99", "rclick bob 0 64 1"), "bob> §4Owner of shop does not have enough money!");
        // The chest now holds 25 + 1700 = 1725 of the 27 × 64 = 1728 a single chest takes, so 5
        // more don't fit and nothing moves.
        has(s.run("money alice 10", "put 0 64 0 STONE 1700", "rclick bob 0 64 1", "inv bob"), "bob> §4The chest is full!", "bob $10.0 [STONE x7]");
    }

    @Test
    void buyingFromABuyShop() {
        Stand s = new Stand(dir);
        // Buying 5 of 7 at $10: bob goes 25 → 15, alice 0 → 10, the chest 7 → 2, and the sign
        // turns red because 2 is fewer than one trade.
        s.shop("STONE 7", "[Buy]|5|10");
        has(s.run("money bob 25", "rclick bob 0 64 1", "inv bob", "inv alice", "look 0 64 0", "look 0 64 1"),
                "bob> Bought 5 §eSTONE§r for §a$10§r. Your new balance is §a$15", "bob $15.0 [STONE x5]", "alice $10.0 []", "CHEST [STONE x2]",
                "[§4[Buy], STONE, §4Chest is empty, alice]");
        has(s.run("rclick bob 0 64 1"), "bob> §4The chest is empty");
        has(s.run("put 0 64 0 STONE 20", "rclick alice 0 64 1"), "alice> §4You cannot buy at your own shop!");
        // $9 is short of $10, so bob's money and items stay as they were.
        has(s.run("money bob 9", "rclick bob 0 64 1", "inv bob"), "bob> §4You do not have enough money!", "bob $9.0 [STONE x5]");
        // bob's 5 STONE slot has room for 5 more even with 2240 DIRT (35 full stacks) beside it;
        // carol's 2304 DIRT fills all 36 slots.
        has(s.run("money bob 50", "give bob DIRT 2240", "rclick bob 0 64 1"), "bob> Bought 5");
        has(s.run("money carol 50", "give carol DIRT 2304", "rclick carol 0 64 1"), "carol> §4You dont have enough room in your inventory!");
    }

    @Test
    void sneakingShowsTheItemDisplay() {
        Stand s = new Stand(dir);
        s.shop("STONE 20", "[Sell]|5|10");
        // Only the display's first five slots are asserted: four border panes from the
        // itemdisborder setting, then the shop's item and amount.
        String shown = "bob sees [BLACK_STAINED_GLASS_PANE x1 ' ', BLACK_STAINED_GLASS_PANE x1 ' ', BLACK_STAINED_GLASS_PANE x1 ' ', BLACK_STAINED_GLASS_PANE x1 ' ', STONE x5, ";
        // Sneaking turns the right click into opening the display: bob keeps all 12 stone and no
        // money.
        has(s.run("give bob STONE 12", "sneak bob on", "rclick bob 0 64 1", "inv bob"), "bob $0.0 [STONE x12]", shown);
        // Clicking the item or a pane in the display takes nothing.
        has(s.run("click bob 4", "click bob 0", "inv bob"), "bob $0.0 [STONE x12]", shown);
    }

    @Test
    void aShopChestIsLockedToOthers() {
        Stand s = new Stand(dir);
        s.shop("STONE 20", "[Sell]|5|10");
        String bob = s.run("rclick bob 0 64 0", "inv bob");
        // Others are refused and no inventory opens for them.
        has(bob, "bob> §cContainer is locked!");
        lacks(bob, "bob sees");
        has(s.run("rclick alice 0 64 0", "inv alice"), "alice sees [STONE x20]");
        s.write("SSM/config.yml", "logging: true\n");
        // ssm.shop.open.others lets carol in, and with logging on it is logged as an admin action.
        has(s.run("cmd console ssm reload", "perm carol ssm.shop.open.others", "rclick carol 0 64 0", "inv carol"),
                "[SSM] INFO: Admin Action: carol has opened alice's shop chest at 'world, 0, 64, 0'", "carol sees [STONE x20]");
    }

    @Test
    void breakingTheSignRemovesTheShop() {
        Stand s = new Stand(dir);
        s.write("SSM/config.yml", "logging: true\n");
        s.run("cmd console ssm reload");
        s.shop("STONE 20", "[Sell]|5|10");
        // bob may not break alice's sign, and alice may not break the chest while its sign stands;
        // both blocks and the display remain.
        has(s.run("break bob 0 64 1", "break alice 0 64 0", "look 0 64 0", "look 0 64 1", "items"), "bob> §4You do not have permission to break other peoples shops!",
                "alice> §4Destroy the sign first!", "world,0,64,0 CHEST", "OAK_WALL_SIGN [§1[Sell]", HOLOGRAM);
        String removed = s.run("break alice 0 64 1", "items", "look 0 64 1");
        // Breaking the sign removes the shop, its display and its saved entry.
        has(removed, "[SSM] INFO: Deleted Shop: alice has removed thier shop chest at 'world, 0, 64, 1'", "world,0,64,1 AIR");
        lacks(removed, "item at");
        assertEquals("shops: []\n", s.file("shops.yml"));
        // The same chest, still holding its stone, becomes a shop again.
        s.sign("[Sell]|5|10");
        has(s.run("perm carol ssm.shop.break.others", "break carol 0 64 1", "items"), "[SSM] INFO: Admin Action: carol has removed alice's shop at 'world, 0, 64, 1'");
        assertEquals("shops: []\n", s.file("shops.yml"));
    }

    @Test
    void placingBesideAndOnAShopChest() {
        Stand s = new Stand(dir);
        s.shop("STONE 20", "[Sell]|5|10");
        // A chest that would join the shop chest is refused and taken away.
        has(s.run("place bob 1 64 0 CHEST", "look 1 64 0"), "bob> §4Shops cannot be a double chest", "world,1,64,0 AIR");
        // While sneaking, the same placement is allowed.
        has(s.run("sneak bob on", "place bob 1 64 0 CHEST", "look 1 64 0"), "world,1,64,0 CHEST");
        // A block on top of the chest removes the display, and breaking that block brings it back.
        lacks(s.run("place bob 0 65 0 DIRT", "items"), "item at");
        has(s.run("break bob 0 65 0", "items"), HOLOGRAM);
        // A slab works the same way as the full block.
        has(s.run("place bob 0 65 0 STONE_SLAB", "break bob 0 65 0", "items"), HOLOGRAM);
        // Restoring the display twice left exactly one display item (split count minus one).
        assertEquals(1, s.run("items").split("item at").length - 1);
    }

    @Test
    void closingTheChestRefreshesTheSign() {
        Stand s = new Stand(dir);
        s.shop("STONE 20", "[Sell]|5|10");
        // 20 + 1705 = 1725 of 1728 leaves no room for 5, so closing the chest turns the sign red.
        has(s.run("put 0 64 0 STONE 1705", "rclick alice 0 64 0", "close alice", "look 0 64 1"), "[§4[Sell], STONE, §4Chest is full, alice]");
        // Clicking slot 0 frees room, and closing restores the normal sign.
        has(s.run("rclick alice 0 64 0", "click alice 0", "close alice", "look 0 64 1"), "[§1[Sell], STONE, $10 for 5 items, alice]");
        // A separate folder gives a second server for the buy case.
        Stand b = new Stand(dir.resolve("buy"));
        b.shop("STONE 5", "[Buy]|5|10");
        // Five in stock covers one trade of 5, so the sign stays normal.
        has(b.run("rclick alice 0 64 0", "close alice", "look 0 64 1"), "[§1[Buy], STONE, $10 for 5 items, alice]");
        // Emptying slot 0 leaves less than one trade, and the sign says so on close.
        has(b.run("rclick alice 0 64 0", "click alice 0", "close alice", "look 0 64 1"), "[§4[Buy], STONE, §4Chest is empty, alice]");
        has(b.run("put 0 64 0 STONE 5", "rclick alice 0 64 0", "close alice", "look 0 64 1"), "[§1[Buy], STONE, $10 for 5 items, alice]");
    }

    @Test
    void anExplosionSparesShops() {
        Stand s = new Stand(dir);
        // Signs that only look like shops come first in the blast, one behind its chest, one before it.
        s.run("place bob 10 64 0 CHEST", "place bob 10 64 1 OAK_WALL_SIGN", "sign bob 10 64 1 [Sell]|5|10",
                "place bob 20 64 1 OAK_WALL_SIGN", "sign bob 20 64 1 [Buy]|5|10", "place bob 20 64 0 CHEST");
        s.shop("STONE 20", "[Sell]|5|10");
        // Around the shop at 0 64 0, the chest and sign survive while nearby DIRT and the chest
        // behind the look-alike sign at 10 64 1 are destroyed.
        has(s.run("place bob 2 64 0 DIRT", "place bob 0 63 0 DIRT", "explode 5 64 0 6", "look 0 64 0", "look 0 64 1", "look 2 64 0", "look 0 63 0", "look 10 64 0"),
                "world,0,64,0 CHEST", "world,0,64,1 OAK_WALL_SIGN", "world,2,64,0 AIR", "world,0,63,0 AIR", "world,10,64,0 AIR");
        // The look-alike sign placed before its chest is no shop either and is destroyed, while
        // the shop stays.
        has(s.run("explode 10 64 0 11", "look 0 64 0", "look 0 64 1", "look 20 64 1"), "world,0,64,0 CHEST", "world,0,64,1 OAK_WALL_SIGN", "world,20,64,1 AIR");
    }

    @Test
    void hologramsNeverDespawn() {
        Stand s = new Stand(dir);
        s.shop("STONE 20", "[Sell]|5|10");
        // A shop-looking sign with no chest makes no shop and is dropped as an item.
        has(s.run("place alice 5 64 5 OAK_WALL_SIGN", "sign alice 5 64 5 [Sell]|1|1", "items"), "OAK_WALL_SIGN x1");
        // despawn clears the dropped sign but not the shop's display item.
        String left = s.run("despawn", "items");
        has(left, HOLOGRAM);
        lacks(left, "OAK_WALL_SIGN");
    }

    @Test
    void aShopChestTakesOnlyTheShopsItem() {
        Stand s = new Stand(dir);
        s.shop("STONE 20", "[Sell]|5|10");
        // DIRT, given first, sits at raw slot 27 and is refused, so alice keeps all her items.
        has(s.run("give alice DIRT 3", "give alice STONE 4", "rclick alice 0 64 0", "click alice 27", "inv alice"),
                "alice> §cShops can only hold items they sell or buy!", "alice $0.0 [DIRT x3, STONE x4]");
        // STONE at slot 28 is the shop's item, so it moves in (20 + 4 = 24).
        has(s.run("click alice 28", "inv alice"), "alice $0.0 [DIRT x3]", "alice sees [STONE x24]");
        Inventory chest = ((Chest) s.host.getWorld("world").getBlockAt(0, 64, 0).getState()).getInventory();
        // An event built by hand, with DIRT as the item on chest slot 26, covers adding to the
        // chest directly.
        InventoryClickEvent put = new InventoryClickEvent(s.host.player("alice").openInventory(chest), s.host.player("alice"), 26, new ItemStack(Material.DIRT, 1));
        s.host.callEvent(put);
        assertTrue(put.isCancelled());
        // The refusal message shows up in the output of the next run.
        has(s.run(), "alice> §cShops can only hold items they sell or buy!");
    }
}
