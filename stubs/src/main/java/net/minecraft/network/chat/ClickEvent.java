/*
 * Stand-in for the game server: what clicking a chat text does.
 */
package net.minecraft.network.chat;

public record ClickEvent(Action action, String value) {
    public enum Action {
        OPEN_URL
    }
}
