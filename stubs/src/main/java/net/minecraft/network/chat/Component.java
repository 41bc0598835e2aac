/*
 * Stand-in for the game server: a chat message, a tree of styled text.
 */
package net.minecraft.network.chat;

public interface Component {
    static MutableComponent empty() {
        return new MutableComponent("");
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    /** The plain text of this part and all parts appended to it. */
    String getString();
}
