/*
 * Turns a message with & colour and format codes into a list of styled segments. parse makes a
 * fresh instance per call, and read walks the characters, keeping the current colour and flags as
 * instance state. Before a style changes, flush is called so that pending text is emitted with the
 * style active while it was read. flush also splits http(s) links into their own segments, which
 * carry the link as url.
 */
package org.jalmeza.broadcast.core;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses legacy Minecraft colour codes plus the &amp;#RRGGBB hex extension into styled
 * segments. Pure Java: no server API here.
 */
public final class ColorCodes {

    // Vanilla palette for &0-&f (&7 is gray, &8 dark gray).
    private static final int[] COLORS = {
            0x000000, 0x0000AA, 0x00AA00, 0x00AAAA,
            0xAA0000, 0xAA00AA, 0xFFAA00, 0xAAAAAA,
            0x555555, 0x5555FF, 0x55FF55, 0x55FFFF,
            0xFF5555, 0xFF55FF, 0xFFFF55, 0xFFFFFF
    };

    private static final Pattern HEX = Pattern.compile("#[0-9a-fA-F]{6}");
    private static final Pattern URL = Pattern.compile("https?://\\S+");

    /** One run of text sharing colour, formatting and an optional clickable link target. */
    public record Segment(String text, Integer color, boolean bold, boolean italic,
                          boolean underlined, boolean strikethrough, boolean obfuscated,
                          String url) {
    }

    private Integer color;
    private boolean bold, italic, underlined, strikethrough, obfuscated;
    private final StringBuilder buffer = new StringBuilder();
    private final List<Segment> out = new ArrayList<>();

    private ColorCodes() {
    }

    public static List<Segment> parse(String input) {
        ColorCodes p = new ColorCodes();
        // Literal backslash-n pairs in stored text become real line breaks before parsing; the
        // input must not be null.
        p.read(input.replace("\\n", "\n"));
        return p.out;
    }

    private void read(String s) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // A trailing lone & has no code after it and falls through to be kept as plain text.
            if (c == '&' && i + 1 < s.length()) {
                char code = Character.toLowerCase(s.charAt(i + 1));
                int colorIndex = "0123456789abcdef".indexOf(code);
                if (code == '&') {                 // "&&" is an escaped literal ampersand
                    buffer.append('&');
                    i++;
                } else if (code == '#' && i + 8 <= s.length()
                        && HEX.matcher(s.substring(i + 1, i + 8)).matches()) {
                    flush();
                    resetFormats();                // a colour code resets formatting
                    color = Integer.parseInt(s.substring(i + 2, i + 8), 16);
                    // Together with the loop's i++, this skips all eight characters of &#RRGGBB;
                    // starting from i=0, the next character read is at index 8.
                    i += 7;
                } else if (colorIndex >= 0) {
                    flush();
                    resetFormats();
                    color = COLORS[colorIndex];
                    // Skips the code character; the colour replaces any previous one and clears
                    // the format flags.
                    i++;
                } else if ("klmnor".indexOf(code) >= 0) {
                    flush();
                    // Format codes add to the current flags without touching the colour, so &c&l
                    // gives bold text in that colour until a colour code or &r.
                    switch (code) {
                        case 'k' -> obfuscated = true;
                        case 'l' -> bold = true;
                        case 'm' -> strikethrough = true;
                        case 'n' -> underlined = true;
                        case 'o' -> italic = true;
                        default -> {               // 'r': everything back to default
                            resetFormats();
                            color = null;
                        }
                    }
                    i++;
                } else {
                    // Unknown codes and malformed hex keep the & as text, and the following
                    // character is read normally on the next pass.
                    buffer.append(c);
                }
            } else {
                buffer.append(c);
            }
        }
        // Emits any text after the last code.
        flush();
    }

    private void resetFormats() {
        bold = italic = underlined = strikethrough = obfuscated = false;
    }

    /** Emits the pending plain text, splitting any http(s) URLs into clickable sub-segments. */
    private void flush() {
        String text = buffer.toString();
        buffer.setLength(0);
        // The pattern ends at the next whitespace, so trailing punctuation stays part of the link;
        // link segments keep the surrounding style.
        Matcher m = URL.matcher(text);
        int from = 0;
        while (m.find()) {
            emit(text.substring(from, m.start()), null);
            emit(m.group(), m.group());
            from = m.end();
        }
        emit(text.substring(from), null);
    }

    private void emit(String text, String url) {
        // Empty runs, such as between two consecutive codes, produce no segment.
        if (!text.isEmpty()) {
            out.add(new Segment(text, color, bold, italic, underlined, strikethrough, obfuscated, url));
        }
    }
}
