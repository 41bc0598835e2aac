/*
 * Keeps the named announcement lists from config/broadcast/lists.json in memory, plus one Rotation
 * per list kept separately in the world's broadcast_state.json. start loads both, tick adds
 * elapsed real time to each eligible list's rotation and calls sendNext once its interval is
 * reached, and stop writes rotation state. While lists.json fails to parse the manager is marked
 * broken, and save refuses to write over the file.
 */
package org.jalmeza.broadcast;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.fml.loading.FMLPaths;

import org.jalmeza.broadcast.core.Announcement;
import org.jalmeza.broadcast.core.BroadcastList;
import org.jalmeza.broadcast.core.Rotation;

public class BroadcastManager {
    private final Path listsFile = FMLPaths.CONFIGDIR.get().resolve("broadcast/lists.json");
    private final Random random = new Random();

    private Map<String, BroadcastList> lists = new LinkedHashMap<>();
    /**
     * Keyed by list name; rotation(name) creates entries on first use.
     */
    private Map<String, Rotation> rotations = new LinkedHashMap<>();
    private MinecraftServer server;
    private Path stateFile;
    private boolean broken;

    private long lastCheck;

    void start(MinecraftServer server) {
        this.server = server;
        this.stateFile = server.getWorldPath(LevelResource.ROOT)
                .resolve("broadcast_state.json");
        this.lastCheck = System.currentTimeMillis();
        // Lists are cleared before reload, so if the load fails at startup no lists from an
        // earlier server remain.
        this.lists = new LinkedHashMap<>();
        reload();
        try {
            // An unreadable state file is logged and replaced by empty rotations rather than
            // stopping startup.
            this.rotations = Storage.load(stateFile, Rotation.class);
        } catch (Exception e) {
            BroadcastMod.LOGGER.warn("Estado ilegible, se reinicia la rotacion", e);
            this.rotations = new LinkedHashMap<>();
        }
    }

    void stop() {
        if (server != null) {
            saveState();
            // Nulling server makes tick and sendNext do nothing until the next start, and the
            // check above keeps a second stop from saving again.
            server = null;
        }
    }

    boolean reload() {
        try {
            Map<String, BroadcastList> loaded = Storage.load(listsFile, BroadcastList.class);
            loaded.values().forEach(BroadcastList::normalize);
            // The loaded map replaces lists only on success; on failure the previous in-memory
            // lists stay and broken blocks saving them.
            this.lists = loaded;
            this.broken = false;
        } catch (Exception e) {
            BroadcastMod.LOGGER.error("Error en {}", listsFile, e);
            this.broken = true;
        }
        return !broken;
    }

    boolean isBroken() {
        return broken;
    }

    Map<String, BroadcastList> lists() {
        return lists;
    }

    Rotation rotation(String name) {
        return rotations.computeIfAbsent(name, k -> new Rotation());
    }

    void forget(String name) {
        rotations.remove(name);
        saveState();
    }

    void save() {
        if (!broken) {
            Storage.save(listsFile, lists);
        }
    }

    private void saveState() {
        Storage.save(stateFile, rotations);
    }

    void tick() {
        if (server == null) return;
        long now = System.currentTimeMillis();
        long delta = now - lastCheck;
        // Runs at most about once a second: gaps of 0 to 999 ms return early, while a negative gap
        // from the clock moving back falls through and is clamped to 0.
        if (delta >= 0 && delta < 1000) return;
        lastCheck = now;

        // Clamp so clock jumps or long pauses don't fire several announcements at once
        delta = Math.max(0, Math.min(delta, 2000));

        int online = server.getPlayerList().getPlayerCount();

        for (Map.Entry<String, BroadcastList> entry : lists.entrySet()) {
            BroadcastList list = entry.getValue();
            // Skipped lists gain no time, so their timer pauses until the list is enabled again or
            // enough players join.
            if (!list.enabled || list.announcements.isEmpty() || online < list.minPlayers) continue;

            Rotation rotation = rotation(entry.getKey());
            rotation.elapsedMillis += delta;

            // Example: intervalSeconds 600 needs elapsedMillis of at least 600000, about 600
            // one-second checks.
            if (rotation.elapsedMillis >= list.intervalSeconds * 1000L) {
                sendNext(entry.getKey());
            }
        }
    }

    boolean sendNext(String name) {
        BroadcastList list = lists.get(name);
        if (list == null || server == null) return false;

        Rotation rotation = rotation(name);
        Announcement a = rotation.next(list, random);
        if (a == null) return false;

        // Reset on every send, manual /broadcast send included, so the next automatic one waits a
        // full interval.
        rotation.elapsedMillis = 0;

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // Rendered once per player, so {player} becomes each recipient's own name.
            player.sendSystemMessage(Messages.format(render(list, a, player.getGameProfile().getName())));
            if (list.sound) {
                player.playNotifySound(SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.MASTER, 0.7f, 1.0f);
            }
        }
        BroadcastMod.LOGGER.info("[{}] #{} {}", name, a.id, a.text);
        saveState();
        return true;
    }

    String render(BroadcastList list, Announcement a, String playerName) {
        // Example: prefix "&6[Info]" and text "Hola {player}" render for Steve as "&6[Info]&r Hola
        // Steve"; placeholders are replaced after the prefix is joined, so the prefix can use them
        // too.
        String prefix = list.prefix.isEmpty() ? "" : list.prefix + "&r ";
        return (prefix + a.text)
                .replace("{player}", playerName)
                .replace("{online}", String.valueOf(server.getPlayerList().getPlayerCount()))
                .replace("{max}", String.valueOf(server.getPlayerList().getMaxPlayers()));
    }
}
