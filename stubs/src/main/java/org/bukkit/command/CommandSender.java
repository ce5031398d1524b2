// Stand-in for the Paper server API.
package org.bukkit.command;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

public interface CommandSender {
    String getName();

    boolean hasPermission(String node);

    void sendMessage(String text);

    /** Shows the message as plain text. */
    default void sendMessage(Component message) {
        sendMessage(PlainTextComponentSerializer.plainText().serialize(message));
    }
}
