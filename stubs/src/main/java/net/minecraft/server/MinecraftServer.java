/*
 * Stand-in for the game server: its world folder, its online players and the console's command
 * source.
 */
package net.minecraft.server;

import java.nio.file.Path;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.storage.LevelResource;

public class MinecraftServer {
    private final Path worldFolder;
    private final PlayerList playerList = new PlayerList();

    public MinecraftServer(Path worldFolder) {
        this.worldFolder = worldFolder;
    }

    public Path getWorldPath(LevelResource resource) {
        return worldFolder.resolve(resource.getId()).normalize();
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    /** The console: permission level 4, replies printed. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack("Server", 4, this,
                message -> System.out.println("[to Server] " + message.getString() + " " + message));
    }
}
