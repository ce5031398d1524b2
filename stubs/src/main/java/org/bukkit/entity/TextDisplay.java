// Stand-in for the Paper server API.
package org.bukkit.entity;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Location;

public class TextDisplay extends Display {
    private Component text = Component.empty();

    public TextDisplay(Location location) {
        super(location);
    }

    public void text(Component text) {
        this.text = text;
    }

    /**
     * Unlike Paper, gives the location and plain text, newlines as bars.
     */
    @Override
    public String toString() {
        String plain = PlainTextComponentSerializer.plainText().serialize(text);
        return "text display at " + location + ": " + plain.replace("\n", " | ");
    }
}
