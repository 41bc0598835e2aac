/*
 * Stand-in for the game server: a chat text with its style and the parts appended to it. toString
 * lists each part that has text as {text style}, as the console shows it.
 */
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

public class MutableComponent implements Component {
    private final String text;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String text) {
        this.text = text;
    }

    public MutableComponent append(Component part) {
        siblings.add(part);
        return this;
    }

    public MutableComponent setStyle(Style style) {
        this.style = style;
        return this;
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(text);
        siblings.forEach(part -> out.append(part.getString()));
        return out.toString();
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder(text.isEmpty() ? "" : "{" + text + style + "}");
        siblings.forEach(out::append);
        return out.toString();
    }
}
