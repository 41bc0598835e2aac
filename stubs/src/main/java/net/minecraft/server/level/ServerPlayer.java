/*
 * Stand-in for the game server: an online player. Each message and sound it gets is printed to
 * the console as one line and kept in received and sounds.
 */
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

public class ServerPlayer {
    public final List<Component> received = new ArrayList<>();
    public final List<SoundEvent> sounds = new ArrayList<>();
    private final GameProfile profile;
    private final int permissionLevel;
    private final MinecraftServer server;

    public ServerPlayer(MinecraftServer server, GameProfile profile, int permissionLevel) {
        this.server = server;
        this.profile = profile;
        this.permissionLevel = permissionLevel;
    }

    public GameProfile getGameProfile() {
        return profile;
    }

    /**
     * Fixed at construction here; the game reads it from the operator list.
     */
    public boolean hasPermissions(int level) {
        return permissionLevel >= level;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(profile.getName(), permissionLevel, server, this::sendSystemMessage);
    }

    public void sendSystemMessage(Component message) {
        System.out.println("[to " + profile.getName() + "] " + message.getString() + " " + message);
        received.add(message);
    }

    /**
     * Source, volume and pitch are ignored; the game sends them to the client.
     */
    public void playNotifySound(SoundEvent sound, SoundSource source, float volume, float pitch) {
        System.out.println("[sound to " + profile.getName() + "] " + sound.getLocation());
        sounds.add(sound);
    }
}
