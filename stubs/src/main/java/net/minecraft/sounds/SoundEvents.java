/*
 * Stand-in for the game server: the sounds the mod plays.
 */
package net.minecraft.sounds;

public final class SoundEvents {
    public static final SoundEvent EXPERIENCE_ORB_PICKUP = new SoundEvent("minecraft:entity.experience_orb.pickup");

    private SoundEvents() {
    }
}
