/*
 * Runs the mod as the host joins it: a BroadcastManager with its commands registered on a
 * dispatcher, a server with Steve (level 0) and Alex (level 2) online, and the game folder in a
 * temporary directory. Commands run as console lines; results are read from what the console and
 * the players received and from the JSON files written.
 */
package org.jalmeza.broadcast;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.jalmeza.broadcast.core.BroadcastList;
import org.jalmeza.broadcast.core.Order;
import org.jalmeza.broadcast.core.Rotation;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each test gets a fresh temporary folder, server, dispatcher and manager from start, so lists and
 * state written by one test never reach another, and every assertion on files reads what that test
 * alone wrote.
 */
class BroadcastTest {
    @TempDir
    Path game;
    private MinecraftServer server;
    private ServerPlayer steve;
    /**
     * Collects every message sent to op in order; said reads only its last entry, so a check on
     * said must come right after the command it is about.
     */
    private final List<Component> console = new ArrayList<>();
    /**
     * Level 4 under the name Server; the preview test expects {player} to become this name when
     * the console previews.
     */
    private CommandSourceStack op;
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private BroadcastManager manager;

    @BeforeEach
    void start() {
        // The game folder is set before the manager is built or started, because listsFile and
        // stateFile look for the files under this temporary directory.
        FMLPaths.setGameDir(game);
        server = new MinecraftServer(game.resolve("world"));
        steve = new ServerPlayer(server, new GameProfile("Steve"), 0);
        server.getPlayerList().getPlayers().add(steve);
        // Two players online at the levels they keep throughout: the tick test expects {online} to
        // read 2, and a list with minplayers 3 to stay silent.
        server.getPlayerList().getPlayers().add(new ServerPlayer(server, new GameProfile("Alex"), 2));
        op = new CommandSourceStack("Server", 4, server, console::add);
        manager = new BroadcastManager();
        // Commands are registered before start, and every test goes through this dispatcher rather
        // than calling the manager's methods, except the tick and rotation tests.
        BroadcastCommands.register(dispatcher, manager);
        manager.start(server);
    }

    /**
     * Returns the command's own result, which the tests read as 1 for done and 0 for refused; a
     * line the tree cannot parse throws CommandSyntaxException instead.
     */
    private int run(String line) throws CommandSyntaxException {
        return dispatcher.execute(line, op);
    }

    /**
     * Plain text of the last console message, colours dropped; it throws IndexOutOfBoundsException
     * if nothing has been said yet.
     */
    private String said() {
        return console.get(console.size() - 1).getString();
    }

    /**
     * Creates the list news, then adds each text as one announcement; with no texts it leaves an
     * empty list, which several tests need.
     */
    private void news(String... texts) throws CommandSyntaxException {
        run("broadcast new list news");
        for (String text : texts) {
            run("broadcast new announcement news " + text);
        }
    }

    private List<String> received(ServerPlayer player) {
        return player.received.stream().map(Component::getString).toList();
    }

    private Path listsFile() {
        return game.resolve("config/broadcast/lists.json");
    }

    private Path stateFile() {
        return game.resolve("world/broadcast_state.json");
    }

    /**
     * Reads the list back from disk rather than from the manager, so the assertions prove what was
     * saved; a list that is not in the file gives null.
     */
    private BroadcastList saved(String name) throws Exception {
        return Storage.load(listsFile(), BroadcastList.class).get(name);
    }

    private Rotation state(String name) throws Exception {
        return Storage.load(stateFile(), Rotation.class).get(name);
    }

    @Test
    void modListensOnTheBus() throws Exception {
        Files.createDirectories(listsFile().getParent());
        Files.writeString(listsFile(), "{\"news\": {\"announcements\": [{\"id\": 1, \"text\": \"Hola\"}]}}");
        Files.createDirectories(stateFile().getParent());
        Files.writeString(stateFile(), "{\"news\": {\"elapsedMillis\": 599500}}");
        new BroadcastMod();
        CommandDispatcher<CommandSourceStack> host = new CommandDispatcher<>();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(host));
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
        // A result of 1 from show shows that the commands reached the host dispatcher through the
        // event and that the list was loaded.
        assertEquals(1, host.execute("broadcast show", op));
        Thread.sleep(1050);
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post());
        assertEquals(List.of("Hola"), received(steve));
        // The state file is deleted first, so finding lastId 1 afterwards proves that the stopping
        // event wrote it again.
        Files.delete(stateFile());
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent());
        assertEquals(1, state("news").lastId);
    }

    @Test
    void tickSendsTheNextAnnouncementToEveryPlayer() throws Exception {
        news("&6{player}, somos {online}/{max}");
        run("broadcast config prefix news &l[Info]");
        run("broadcast config sound news true");
        // 599 500 ms plus the 1050 ms sleep passes the 600 000 ms of the default 10m interval, so
        // this one tick sends.
        manager.rotation("news").elapsedMillis = 599_500;
        Thread.sleep(1050);
        manager.tick();
        // Three parts are expected: the prefix with &l as bold, a plain space, then the text with
        // &6 as colour FFAA00, with {player} filled per recipient and {online}/{max} as 2/20.
        assertEquals("{[Info] bold}{ }{Steve, somos 2/20 #FFAA00}", steve.received.get(0).toString());
        assertEquals(List.of(SoundEvents.EXPERIENCE_ORB_PICKUP), steve.sounds);
        // Alex gets the same announcement with his own name, so placeholders are filled per
        // player, not once per send.
        assertTrue(received(server.getPlayerList().getPlayers().get(1)).contains("[Info] Alex, somos 2/20"));
        assertEquals(1, state("news").lastId);
    }

    @Test
    void tickSkipsPausedEmptyAndUnderpopulatedLists() throws Exception {
        List<String> names = List.of("paused", "empty", "crowd", "open");
        for (String name : names) {
            run("broadcast new list " + name);
            if (!name.equals("empty")) {
                run("broadcast new announcement " + name + " " + name);
            }
            manager.rotation(name).elapsedMillis = 599_500;
        }
        run("broadcast toggle paused");
        run("broadcast config minplayers crowd 3");
        Thread.sleep(1050);
        manager.tick();
        assertEquals(List.of("open"), received(steve));
        // The paused list keeps its 599 500 ms, so a disabled list's elapsed time does not advance
        // while ticks pass.
        assertEquals(599_500, manager.rotation("paused").elapsedMillis);
    }

    @Test
    void rotationGoesOnAfterARestart() throws Exception {
        news("uno", "dos");
        run("broadcast send news");
        manager.stop();
        BroadcastManager again = new BroadcastManager();
        again.start(server);
        again.sendNext("news");
        assertEquals(List.of("uno", "dos"), received(steve));
    }

    @Test
    void newListRefusesAnExistingName() throws Exception {
        // A new list starts at 600 s, shown as 10m, in sequential order; a second list with the
        // same name is refused with 0.
        assertEquals(1, run("broadcast new list news"));
        assertEquals("Lista 'news' creada (10m, sequential)", said());
        assertEquals(600, saved("news").intervalSeconds);
        assertEquals(0, run("broadcast new list news"));
        assertEquals("Ya existe la lista 'news'", said());
    }

    @Test
    void newAnnouncementIsSavedAsTyped() throws Exception {
        news("&6Hola {player}");
        assertEquals("Anuncio #1 agregado", said());
        assertEquals("&6Hola {player}", saved("news").find(1).text);
    }

    @Test
    void configListChecksBothArgumentsBeforeChanging() throws Exception {
        news("uno");
        run("broadcast send news");
        assertEquals(1, run("broadcast config list news 1h30m aleatorio"));
        assertEquals("news: cada 1h30m, random", said());
        assertEquals(5400, saved("news").intervalSeconds);
        assertEquals(Order.RANDOM, saved("news").order);
        assertEquals(0, manager.rotation("news").lastId);
        // 5s is under the 10 s minimum; this call and the next, with its unknown order, both
        // return 0, and the interval stays at 5400, so nothing is applied while either argument is
        // bad.
        assertEquals(0, run("broadcast config list news 5s sequential"));
        assertEquals(0, run("broadcast config list news 20m sideways"));
        assertEquals("Orden invalido: sequential o random", said());
        assertEquals(5400, saved("news").intervalSeconds);
    }

    @Test
    void configPrefixAndNoneClearsIt() throws Exception {
        news();
        run("broadcast config prefix news &6[Info]");
        assertEquals("&6[Info]", saved("news").prefix);
        // NONE is the word that clears the prefix, which is saved as an empty string, not removed.
        run("broadcast config prefix news NONE");
        assertEquals("", saved("news").prefix);
    }

    @Test
    void configSound() throws Exception {
        news();
        run("broadcast config sound news true");
        assertEquals("Sonido: si", said());
        assertTrue(saved("news").sound);
    }

    @Test
    void configMinPlayersTakesNoNegativeAmount() throws Exception {
        news();
        run("broadcast config minplayers news 0");
        assertEquals(0, saved("news").minPlayers);
        // -1 is refused by the argument's lower bound of 0 while the line is parsed, so it throws
        // instead of returning 0.
        assertThrows(CommandSyntaxException.class, () -> run("broadcast config minplayers news -1"));
    }

    @Test
    void editChangesTheTextAlone() throws Exception {
        news("uno", "dos");
        run("broadcast edit news 2 otro texto");
        assertEquals("Anuncio #2 actualizado", said());
        assertEquals("otro texto", saved("news").find(2).text);
    }

    @Test
    void removeAnnouncementKeepsTheOtherIds() throws Exception {
        news("uno", "dos");
        run("broadcast remove announcement news 1");
        assertEquals(List.of(2), saved("news").announcements.stream().map(a -> a.id).toList());
        assertEquals(0, run("broadcast remove announcement news 9"));
        assertEquals("No existe el anuncio #9", said());
    }

    @Test
    void removeListForgetsItsRotation() throws Exception {
        news("uno");
        run("broadcast send news");
        run("broadcast remove list news");
        assertEquals("Lista 'news' eliminada", said());
        assertEquals(null, saved("news"));
        // Removing a list also drops its rotation from the state file, not only the list from
        // lists.json.
        assertEquals(null, state("news"));
    }

    @Test
    void toggle() throws Exception {
        news();
        run("broadcast toggle news");
        assertEquals("news pausada", said());
        assertFalse(saved("news").enabled);
    }

    @Test
    void showAllAndOneList() throws Exception {
        run("broadcast show");
        assertEquals("No hay listas", said());
        news("&6uno");
        run("broadcast toggle news");
        assertEquals(1, run("broadcast show"));
        assertEquals("news - 1 anuncios, cada 10m, sequential [pausada]", said());
        run("broadcast show news");
        assertEquals("#1 &6uno", said());
    }

    @Test
    void previewGoesToTheExecutorAlone() throws Exception {
        news("Hola {player}");
        // Reading the state file here requires that creating a list already wrote it; comparing it
        // after the preview proves that a preview does not advance the rotation.
        String state = Files.readString(stateFile());
        run("broadcast preview news 1");
        assertEquals("Hola Server", said());
        assertEquals(List.of(), received(steve));
        assertEquals(state, Files.readString(stateFile()));
    }

    @Test
    void sendRefusesAnEmptyList() throws Exception {
        news();
        assertEquals(0, run("broadcast send news"));
        assertEquals("La lista esta vacia", said());
        run("broadcast new announcement news uno");
        assertEquals(1, run("broadcast send news"));
        assertEquals(List.of("uno"), received(steve));
    }

    @Test
    void reloadAndABrokenListsFile() throws Exception {
        news();
        Files.writeString(listsFile(), "{\"hand\": {\"enabled\": false}}");
        assertEquals(1, run("broadcast reload"));
        assertEquals(600, manager.lists().get("hand").intervalSeconds);
        // Truncated JSON makes reload fail; after that every change is refused and the broken file
        // stays as typed, so a save cannot overwrite the user's file.
        Files.writeString(listsFile(), "{\"hand\": ");
        assertEquals(0, run("broadcast reload"));
        assertEquals("lists.json tiene errores, revisa el log", said());
        assertEquals(0, run("broadcast new list otra"));
        assertEquals(0, run("broadcast toggle hand"));
        assertEquals("Corrige lists.json y usa /broadcast reload", said());
        assertEquals("{\"hand\": ", Files.readString(listsFile()));
    }

    @Test
    void completionsOfferListNamesAndOrders() throws Exception {
        news();
        run("broadcast new list otra");
        // The typed N still offers news, so list names are matched without regard to case; otra
        // does not start with n and is left out.
        assertEquals(List.of("news"), dispatcher.getCompletionSuggestions("broadcast show N", op).getList());
        assertEquals(List.of("sequential", "random"),
                dispatcher.getCompletionSuggestions("broadcast config list news 10m ", op).getList());
    }

    @Test
    void playersBelowLevelTwoCannotUseTheCommand() {
        // At level 0 the requirement on broadcast hides the node from Steve, so the walk finds no
        // child and throws rather than returning 0.
        assertThrows(CommandSyntaxException.class,
                () -> dispatcher.execute("broadcast show", steve.createCommandSourceStack()));
    }

    @Test
    void storageRefusesAFileWithoutAnObject() throws Exception {
        Path file = game.resolve("lists.json");
        Storage.load(file, BroadcastList.class).put("news", new BroadcastList());
        for (String text : List.of("null", "{")) {
            Files.writeString(file, text);
            assertThrows(Exception.class, () -> Storage.load(file, BroadcastList.class), text);
        }
    }

    @Test
    void formatCarriesColourFlagsAndLink() {
        assertEquals("{Hola  #FFAA00}{https://x.org #FFAA00 bold link=https://x.org}",
                Messages.format("&6Hola &lhttps://x.org").toString());
    }
}
