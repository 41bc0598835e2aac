/*
 * Stand-in for the game server: a named sound.
 */
package net.minecraft.sounds;

public class SoundEvent {
    private final String location;

    public SoundEvent(String location) {
        this.location = location;
    }

    public String getLocation() {
        return location;
    }
}
