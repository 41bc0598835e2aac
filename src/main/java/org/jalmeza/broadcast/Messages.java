/*
 * Turns &-formatted text into a chat Component: ColorCodes.parse splits it into segments, and each
 * becomes a literal child with its own flags, colour and, when the segment carries a URL, an
 * open-URL click action.
 */
package org.jalmeza.broadcast;

import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;

import org.jalmeza.broadcast.core.ColorCodes;

final class Messages {
    private Messages() {
    }

    static Component format(String text) {
        MutableComponent result = Component.empty();
        for (ColorCodes.Segment s : ColorCodes.parse(text)) {
            // Each style starts from Style.EMPTY, so no formatting carries from one child to the
            // next except what the segment itself reports.
            Style style = Style.EMPTY
                    .withBold(s.bold())
                    .withItalic(s.italic())
                    .withUnderlined(s.underlined())
                    .withStrikethrough(s.strikethrough())
                    .withObfuscated(s.obfuscated());
            if (s.color() != null) {
                style = style.withColor(s.color());
            }
            if (s.url() != null) {
                style = style.withClickEvent(new ClickEvent(ClickEvent.Action.OPEN_URL, s.url()));
            }
            result.append(Component.literal(s.text()).setStyle(style));
        }
        return result;
    }
}
