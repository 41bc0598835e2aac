/*
 * One BroadcastManager is shared by every handler on the NeoForge event bus: commands receive it
 * at registration, server start loads its files, server stopping saves rotation state, and each
 * post-tick calls tick, which itself limits work to about once a second.
 */
package org.jalmeza.broadcast;

import com.mojang.logging.LogUtils;

import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.slf4j.Logger;

@Mod(BroadcastMod.MODID)
public class BroadcastMod {
    public static final String MODID = "broadcast";
    public static final Logger LOGGER = LogUtils.getLogger();

    private final BroadcastManager manager = new BroadcastManager();

    public BroadcastMod() {
        NeoForge.EVENT_BUS.addListener((RegisterCommandsEvent e) ->
                BroadcastCommands.register(e.getDispatcher(), manager));
        NeoForge.EVENT_BUS.addListener((ServerStartedEvent e) -> manager.start(e.getServer()));
        NeoForge.EVENT_BUS.addListener((ServerStoppingEvent e) -> manager.stop());
        NeoForge.EVENT_BUS.addListener((ServerTickEvent.Post e) -> manager.tick());
    }
}
