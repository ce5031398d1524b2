// Stand-in for the Paper server: loads the plug-in jar and acts for the players from typed lines.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.entity.TextDisplay;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.block.BlockFromToEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPistonRetractEvent;
import org.bukkit.event.entity.EntityChangeBlockEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public final class Console {
    public final Server server = new Server();

    /** Usage: java -jar standin.jar PLUGIN.jar, then one action a line on standard input. */
    public static void main(String[] args) throws Exception {
        var console = new Console();
        var jar = new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, Console.class.getClassLoader());
        console.server.load(jar, new File("."));
        var in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            try {
                console.run(line);
            } catch (RuntimeException e) {
                console.server.print("error: " + e);
            }
        }
        console.server.stop();
    }

    /** Runs one typed line: an action of the README's, or else a command of the console's. */
    public void run(String line) {
        String[] w = line.split(" ");
        boolean last = w[w.length - 1].matches("keep|pull|block|on");
        switch (w[0]) {
            case "join" -> join(w);
            case "op" -> player(w[1]).setOp(true);
            case "perm" -> player(w[1]).setPermission(w[2], Boolean.parseBoolean(w[3]));
            case "give" -> player(w[1]).getInventory().setItem(num(w[2]),
                    new ItemStack(Material.matchMaterial(w[3]), w.length > 4 ? num(w[4]) : 1));
            case "level" -> {
                player(w[1]).setLevel(num(w[2]));
                player(w[1]).setExp(w.length > 3 ? Float.parseFloat(w[3]) : 0);
            }
            case "inv" -> {
                Player player = player(w[1]);
                var items = new ArrayList<String>();
                ItemStack[] slots = player.getInventory().getContents();
                for (int i = 0; i < slots.length; i++) if (slots[i] != null) items.add(i + ": " + slots[i]);
                server.print(player + " has " + items + ", level " + player.getLevel() + ", exp " + player.getExp());
            }
            case "set" -> block(w, 1).setType(Material.matchMaterial(w[4]), true);
            case "die" -> die(player(w[1]), w.length > 2 && !w[2].equals("keep") ? player(w[2]) : null, last);
            case "as" -> command(player(w[1]), line.split(" ", 3)[2]);
            case "tab" -> {
                String[] words = line.split(" ", -1);
                var command = server.commands.get(words[2]);
                String[] args = words.length > 3 ? Arrays.copyOfRange(words, 3, words.length) : new String[] {""};
                server.print("completions: " + command.tabComplete(player(w[1]), words[2], args));
            }
            case "click" -> {
                for (EquipmentSlot hand : EquipmentSlot.values()) {
                    fire(new PlayerInteractEvent(player(w[1]), Action.RIGHT_CLICK_BLOCK, block(w, 2), hand), "click " + hand);
                }
            }
            // Breaking only turns the block to air when not cancelled; no items drop and no
            // experience is given, as they would on a server.
            case "break" -> air(fire(new BlockBreakEvent(block(w, 2), player(w[1])), "break"), block(w, 2));
            case "explode" -> {
                var blocks = new ArrayList<Block>();
                Block middle = block(w, 1);
                for (int i = 0; i < 27; i++) {
                    // Every non-empty block of the 3 by 3 by 3 cube around the centre is listed,
                    // where a real explosion picks its blocks by rays and blast resistance.
                    Block block = middle.getWorld().getBlockAt(middle.getX() + i % 3 - 1, middle.getY() + i / 3 % 3 - 1, middle.getZ() + i / 9 - 1);
                    if (!block.isEmpty()) blocks.add(block);
                }
                Event event = last ? new BlockExplodeEvent(blocks) : new EntityExplodeEvent(blocks);
                if (fire(event, "explosion")) for (Block block : blocks) air(true, block);
            }
            case "piston" -> {
                List<Block> moved = List.of(block(w, 1));
                if (fire(last ? new BlockPistonRetractEvent(moved) : new BlockPistonExtendEvent(moved), "piston")) {
                    // Nothing moves: an uncancelled piston only prints the block, where a server
                    // would push or pull it.
                    server.print("piston moved " + moved.get(0));
                }
            }
            case "flow" -> {
                if (fire(new BlockFromToEvent(block(w, 1)), "flow")) block(w, 1).setType(Material.WATER, true);
            }
            case "trample" -> air(fire(new EntityChangeBlockEvent(block(w, 1)), "trample"), block(w, 1));
            case "chunk" -> server.world("world").setChunkLoaded(num(w[1]), num(w[2]), last);
            case "wait" -> waitFor(Double.parseDouble(w[1]));
            case "stop" -> server.stop();
            default -> command(server.console, line);
        }
    }

    /** A player joins, or moves: X Y Z YAW WORLD, by default 0 64 0 in "world". */
    private void join(String[] w) {
        double[] at = {0, 64, 0, 0};
        for (int i = 2; i < Math.min(w.length, 6); i++) at[i - 2] = Double.parseDouble(w[i]);
        var to = new Location(server.world(w.length > 6 ? w[6] : "world"), at[0], at[1], at[2], (float) at[3]);
        Player player = find(w[1]);
        if (player != null) {
            player.teleport(to);
            return;
        }
        // No join event is fired for a new player, unlike a server, which fires PlayerJoinEvent.
        player = new Player(w[1], to);
        server.players.put(player.getUniqueId(), player);
        server.print(player + " joined at " + to);
    }

    /**
     * The server's death: after the plug-in has had its say, the drops and 7 XP a level (100 at
     * most) fall and the inventory and XP are emptied, unless they are kept.
     */
    private void die(Player player, Player killer, boolean keep) {
        player.setKiller(killer);
        var drops = new ArrayList<ItemStack>();
        for (ItemStack item : player.getInventory().getContents()) if (item != null) drops.add(item.clone());
        var event = new PlayerDeathEvent(player, drops, Math.min(100, 7 * player.getLevel()), keep);
        // Only the PlayerDeathEvent is called; the damage and respawn a server goes through do not
        // happen here, and the player stays where they were.
        server.getPluginManager().callEvent(event);
        server.print(player + " died" + (killer == null ? "" : ", killed by " + killer));
        player.setKiller(null);
        if (keep) return;
        for (ItemStack item : event.getDrops()) player.getWorld().dropItem(player.getLocation(), item);
        if (event.getDroppedExp() > 0) server.print(event.getDroppedExp() + " XP dropped at " + player.getLocation());
        player.getInventory().clear();
        player.setLevel(0);
        player.setExp(0);
    }

    private void command(CommandSender sender, String line) {
        String[] words = line.split(" ");
        var command = server.commands.get(words[0]);
        if (command == null) server.print("Unknown command: " + words[0]);
        else command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** Runs the server for that long at 20 ticks a second, then prints each live text display. */
    private void waitFor(double seconds) {
        for (long tick = Math.round(seconds * 20); tick > 0; tick--) {
            server.scheduler.tick();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        server.entities.values().stream().filter(TextDisplay.class::isInstance).forEach(e -> server.print(e.toString()));
    }

    /** Calls the event; true when it was not cancelled, else the cancel is printed. */
    private boolean fire(Event event, String what) {
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) server.print(what + " cancelled");
        return !event.isCancelled();
    }

    private static void air(boolean done, Block block) {
        if (done) block.setType(Material.AIR, true);
    }

    private Block block(String[] w, int from) {
        return server.world("world").getBlockAt(num(w[from]), num(w[from + 1]), num(w[from + 2]));
    }

    private Player find(String name) {
        for (Player player : server.players.values()) if (player.getName().equals(name)) return player;
        return null;
    }

    private Player player(String name) {
        Player player = find(name);
        if (player == null) throw new IllegalArgumentException("no player " + name + " (join them first)");
        return player;
    }

    private static int num(String text) {
        return Integer.parseInt(text);
    }
}
