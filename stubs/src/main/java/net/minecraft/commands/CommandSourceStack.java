/*
 * Stand-in for the game server: who runs a command (a name and a permission level) and where its
 * replies go.
 */
package net.minecraft.commands;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final String name;
    private final int permissionLevel;
    private final MinecraftServer server;
    private final Consumer<Component> output;

    public CommandSourceStack(String name, int permissionLevel, MinecraftServer server, Consumer<Component> output) {
        this.name = name;
        this.permissionLevel = permissionLevel;
        this.server = server;
        this.output = output;
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    public String getTextName() {
        return name;
    }

    public void sendSystemMessage(Component message) {
        output.accept(message);
    }

    /** With toAdmins the message also goes, marked with this source's name, to the other operators online. */
    public void sendSuccess(Supplier<Component> message, boolean toAdmins) {
        Component text = message.get();
        output.accept(text);
        if (toAdmins) {
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                if (player.hasPermissions(2) && !player.getGameProfile().getName().equals(name)) {
                    player.sendSystemMessage(Component.literal("[" + name + ": " + text.getString() + "]"));
                }
            }
        }
    }

    public void sendFailure(Component message) {
        output.accept(Component.literal(message.getString()).setStyle(Style.EMPTY.withColor(0xFF5555)));
    }
}
