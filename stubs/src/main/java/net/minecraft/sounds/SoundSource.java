/*
 * Stand-in for the game server: the volume channel a sound plays on.
 */
package net.minecraft.sounds;

public enum SoundSource {
    MASTER
}
