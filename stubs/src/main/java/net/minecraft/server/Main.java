/*
 * Stand-in for the dedicated server and its mod loader, doing their part for one mod. The game
 * folder is run/ under the current folder. Arguments: the mod class, then one online player each,
 * as Name or Name:level. The server ticks every 50 ms on its own thread, and console lines run on
 * that thread too: "Name: command" as that player, anything else as the console; a line ending in
 * Tab prints the completions instead. "stop" or the end of input stops the server.
 */
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws Exception {
        Path game = Path.of("run");
        FMLPaths.setGameDir(game);
        Class<?> modClass = Class.forName(args[0]);
        if (!modClass.isAnnotationPresent(Mod.class)) {
            System.out.println(args[0] + " no tiene @Mod: no es un mod");
            System.exit(1);
        }
        modClass.getConstructor().newInstance();
        CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));

        MinecraftServer server = new MinecraftServer(game.resolve("world"));
        for (int i = 1; i < args.length; i++) {
            String[] player = args[i].split(":");
            int level = player.length > 1 ? Integer.parseInt(player[1]) : 0;
            server.getPlayerList().getPlayers().add(new ServerPlayer(server, new GameProfile(player[0]), level));
        }
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
        System.out.println("Servidor listo; escribe comandos, o stop para salir");

        ScheduledExecutorService serverThread =
                Executors.newSingleThreadScheduledExecutor(task -> new Thread(task, "Server thread"));
        serverThread.scheduleAtFixedRate(() -> NeoForge.EVENT_BUS.post(new ServerTickEvent.Post()),
                50, 50, TimeUnit.MILLISECONDS);
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = console.readLine()) != null && !line.equals("stop"); ) {
            String input = line;
            serverThread.submit(() -> run(server, dispatcher, input)).get();
        }
        serverThread.submit(() -> NeoForge.EVENT_BUS.post(new ServerStoppingEvent())).get();
        serverThread.shutdown();
    }

    private static void run(MinecraftServer server, CommandDispatcher<CommandSourceStack> dispatcher, String line) {
        String[] parts = line.split(": ", 2);
        ServerPlayer player = parts.length < 2 ? null : server.getPlayerList().getPlayers().stream()
                .filter(p -> p.getGameProfile().getName().equals(parts[0])).findFirst().orElse(null);
        CommandSourceStack source = player == null ? server.createCommandSourceStack() : player.createCommandSourceStack();
        String command = player == null ? line : parts[1];
        command = command.startsWith("/") ? command.substring(1) : command;
        try {
            if (command.endsWith("\t")) {
                String typed = command.substring(0, command.length() - 1);
                System.out.println(String.join(" ", dispatcher.getCompletionSuggestions(typed, source).getList()));
            } else {
                dispatcher.execute(command, source);
            }
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getMessage()));
        }
    }
}
