/*
 * Stand-in for the mod loader: posted around each server tick; Post comes after the tick's work.
 */
package net.neoforged.neoforge.event.tick;

import net.neoforged.bus.api.Event;

public abstract class ServerTickEvent extends Event {
    public static class Post extends ServerTickEvent {
    }
}
