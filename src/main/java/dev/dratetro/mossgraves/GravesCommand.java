/*
 * Handles /graves and its tab completion. Non-admins, and admins who give no arguments, see their
 * own graves, while the console gets a usage line. Admin subcommands reload settings, list another
 * player's graves, or teleport to the nth grave in the order plugin.of returns; list numbers the
 * graves from 1 in that same order, so the numbers it shows work with tp. Returning false on bad
 * arguments lets Bukkit show the command's usage.
 */
package dev.dratetro.mossgraves;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.minimessage.tag.resolver.Placeholder;

import org.bukkit.Bukkit;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/** /graves: lists the sender's own graves; admins can also list others', teleport to them, and reload. */
final class GravesCommand implements CommandExecutor, TabCompleter {

    private final MossGraves plugin;

    GravesCommand(MossGraves plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        boolean admin = sender.hasPermission("mossgraves.admin");

        // For non-admins, any arguments are ignored and they see their own list.
        if (args.length == 0 || !admin) {
            // Without admin arguments, show the sender's own graves.
            if (sender instanceof Player player) {
                list(sender, player.getName(), plugin.of(player.getUniqueId()), true);
            } else {
                sender.sendMessage("/graves of <player> | tp <player> <number> | reload");
            }
            return true;
        }

        switch (args[0].toLowerCase()) {
            case "reload" -> {
                plugin.loadSettings();
                sender.sendMessage(plugin.message("reloaded"));
                return true;
            }
            case "of" -> {
                if (args.length < 2) return false;
                list(sender, args[1], plugin.of(args[1]), false);
                return true;
            }
            case "tp" -> {
                // tp moves the sender, so it needs a second argument and a player sender.
                if (args.length < 2 || !(sender instanceof Player player)) return false;
                List<Grave> graves = plugin.of(args[1]);
                // With no number given, the first grave is used.
                int n = 1;
                if (args.length > 2) {
                    try {
                        n = Integer.parseInt(args[2]);
                    } catch (NumberFormatException e) {
                        return false;
                    }
                }
                // An out-of-range number shows the list instead; for example, with 3 graves, "tp
                // name 4" lists all three, and a player with no graves gets the none-other
                // message.
                if (n < 1 || n > graves.size()) {
                    list(sender, args[1], graves, false);
                    return true;
                }
                // Turns the 1-based number into a list index.
                Block block = graves.get(n - 1).block();
                // When the grave's world isn't loaded, nothing happens and no message is sent.
                if (block == null) return true;
                // Aims at the block's centre, one block up, and keeps the player's current facing.
                var to = block.getLocation().add(0.5, 1, 0.5);
                to.setYaw(player.getLocation().getYaw());
                player.teleport(to);
                return true;
            }
            default -> {
                return false;
            }
        }
    }

    private void list(CommandSender sender, String name, List<Grave> graves, boolean own) {
        if (graves.isEmpty()) {
            sender.sendMessage(plugin.message(own ? "none" : "none-other",
                    Placeholder.unparsed("player", name)));
            return;
        }
        // The header uses the name stored in the first grave, not the name typed as the argument.
        sender.sendMessage(plugin.message("list-header", Placeholder.unparsed("player", graves.get(0).name)));
        int n = 1;
        for (Grave grave : graves) {
            // A negative expiry is shown as "stays" instead of a time left.
            long expires = plugin.expiresIn(grave);
            sender.sendMessage(plugin.message("list-line",
                    plugin.tags(grave),
                    Placeholder.unparsed("n", String.valueOf(n++)),
                    Placeholder.unparsed("time", expires < 0 ? "stays"
                            : MossGraves.time(expires) + " left")));
        }
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        List<String> out = new ArrayList<>();
        // Non-admins get no suggestions, matching onCommand's behaviour of ignoring their
        // arguments.
        if (!sender.hasPermission("mossgraves.admin")) return out;
        if (args.length == 1) {
            for (String sub : List.of("of", "tp", "reload")) {
                if (sub.startsWith(args[0].toLowerCase())) out.add(sub);
            }
        } else if (args.length == 2 && !args[0].equalsIgnoreCase("reload")) {
            for (Player p : Bukkit.getOnlinePlayers()) {
                if (p.getName().toLowerCase().startsWith(args[1].toLowerCase())) out.add(p.getName());
            }
        }
        return out;
    }
}
