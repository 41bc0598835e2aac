/*
 * Stand-in for the game server: the colour, format flags and click action of a chat text. toString
 * gives them as " #RRGGBB bold ... link=URL".
 */
package net.minecraft.network.chat;

/**
 * Unlike the game's Style, this holds no hover event, insertion or font, and keeps the colour as a
 * bare integer.
 */
public record Style(Integer color, boolean bold, boolean italic, boolean underlined,
                    boolean strikethrough, boolean obfuscated, ClickEvent clickEvent) {
    public static final Style EMPTY = new Style(null, false, false, false, false, false, null);

    public Style withColor(int rgb) {
        return new Style(rgb, bold, italic, underlined, strikethrough, obfuscated, clickEvent);
    }

    public Style withBold(boolean on) {
        return new Style(color, on, italic, underlined, strikethrough, obfuscated, clickEvent);
    }

    public Style withItalic(boolean on) {
        return new Style(color, bold, on, underlined, strikethrough, obfuscated, clickEvent);
    }

    public Style withUnderlined(boolean on) {
        return new Style(color, bold, italic, on, strikethrough, obfuscated, clickEvent);
    }

    public Style withStrikethrough(boolean on) {
        return new Style(color, bold, italic, underlined, on, obfuscated, clickEvent);
    }

    public Style withObfuscated(boolean on) {
        return new Style(color, bold, italic, underlined, strikethrough, on, clickEvent);
    }

    public Style withClickEvent(ClickEvent event) {
        return new Style(color, bold, italic, underlined, strikethrough, obfuscated, event);
    }

    @Override
    public String toString() {
        return (color == null ? "" : String.format(" #%06X", color)) + (bold ? " bold" : "")
                + (italic ? " italic" : "") + (underlined ? " underlined" : "")
                + (strikethrough ? " strikethrough" : "") + (obfuscated ? " obfuscated" : "")
                + (clickEvent == null ? "" : " link=" + clickEvent.value());
    }
}
