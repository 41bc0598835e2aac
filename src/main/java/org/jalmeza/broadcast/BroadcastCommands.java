/*
 * Registers the /broadcast command tree, open only to sources with permission level 2, and turns
 * each subcommand into a read or an edit of the manager's named lists. Most branches go through
 * withList, which resolves the "list" argument and refuses to act while lists.json is broken;
 * withAnnouncement adds the "id" lookup on top of it. Edits change the shared BroadcastList in
 * place and then call saved, which writes the whole lists map and echoes the result to operators.
 * Handlers return 1 on success and 0 through fail, which Brigadier takes as the command result.
 */
package org.jalmeza.broadcast;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.util.List;
import java.util.function.BiFunction;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;

import org.jalmeza.broadcast.core.Announcement;
import org.jalmeza.broadcast.core.BroadcastList;
import org.jalmeza.broadcast.core.Durations;
import org.jalmeza.broadcast.core.Order;

final class BroadcastCommands {
    /**
     * The manager is the same instance the tick loop reads, so every change made here is seen by
     * the next automatic broadcast without a reload.
     */
    private final BroadcastManager manager;

    private BroadcastCommands(BroadcastManager manager) {
        this.manager = manager;
    }

    /**
     * Only one instance c is built per registration; the lambdas capture c and ctx, so argument
     * values are read when a command runs, not when the tree is built.
     */
    static void register(CommandDispatcher<CommandSourceStack> dispatcher, BroadcastManager manager) {
        BroadcastCommands c = new BroadcastCommands(manager);
        dispatcher.register(Commands.literal("broadcast")
                .requires(source -> source.hasPermission(2))

                .then(Commands.literal("new")
                        .then(Commands.literal("list")
                                .then(Commands.argument("name", StringArgumentType.word())
                                        .executes(c::newList)))
                        .then(Commands.literal("announcement")
                                .then(c.listArg()
                                        .then(Commands.argument("text", StringArgumentType.greedyString())
                                                .executes(ctx -> c.withList(ctx, (name, list) -> c.add(ctx, list)))))))

                .then(Commands.literal("config")
                        .then(Commands.literal("list")
                                .then(c.listArg()
                                        .then(Commands.argument("interval", StringArgumentType.word())
                                                .then(Commands.argument("order", StringArgumentType.word())
                                                        .suggests((ctx, b) -> SharedSuggestionProvider.suggest(
                                                                List.of("sequential", "random"), b))
                                                        .executes(ctx -> c.withList(ctx, (name, list) -> c.config(ctx, name, list)))))))
                        .then(Commands.literal("prefix")
                                .then(c.listArg()
                                        .then(Commands.argument("text", StringArgumentType.greedyString())
                                                .executes(ctx -> c.withList(ctx, (name, list) -> {
                                                    // "none" in any letter case is the only way to clear
                                                    // the prefix, because a greedy text argument cannot
                                                    // be empty; an empty prefix makes render leave out
                                                    // both the prefix and its trailing reset.
                                                    String text = StringArgumentType.getString(ctx, "text");
                                                    list.prefix = text.equalsIgnoreCase("none") ? "" : text;
                                                    return c.saved(ctx, "Prefijo actualizado");
                                                })))))
                        .then(Commands.literal("sound")
                                .then(c.listArg()
                                        .then(Commands.argument("value", BoolArgumentType.bool())
                                                .executes(ctx -> c.withList(ctx, (name, list) -> {
                                                    list.sound = BoolArgumentType.getBool(ctx, "value");
                                                    return c.saved(ctx, "Sonido: " + (list.sound ? "si" : "no"));
                                                })))))
                        .then(Commands.literal("minplayers")
                                .then(c.listArg()
                                        .then(Commands.argument("amount", IntegerArgumentType.integer(0))
                                                .executes(ctx -> c.withList(ctx, (name, list) -> {
                                                    // integer(0) rejects negative amounts before this
                                                    // runs, so 0 means the list is sent regardless of
                                                    // how many players are online.
                                                    list.minPlayers = IntegerArgumentType.getInteger(ctx, "amount");
                                                    return c.saved(ctx, "Minimo de jugadores: " + list.minPlayers);
                                                }))))))

                .then(Commands.literal("edit")
                        .then(c.listArg()
                                .then(Commands.argument("id", IntegerArgumentType.integer(1))
                                        .then(Commands.argument("text", StringArgumentType.greedyString())
                                                .executes(ctx -> c.withAnnouncement(ctx, (list, a) -> {
                                                    // Only the text changes; the id shown in the reply
                                                    // is the one the announcement already had.
                                                    a.text = StringArgumentType.getString(ctx, "text");
                                                    return c.saved(ctx, "Anuncio #" + a.id + " actualizado");
                                                }))))))

                .then(Commands.literal("remove")
                        .then(Commands.literal("announcement")
                                .then(c.listArg()
                                        .then(Commands.argument("id", IntegerArgumentType.integer(1))
                                                .executes(ctx -> c.withAnnouncement(ctx, (list, a) -> {
                                                    // Removes the object that find returned, and nothing
                                                    // here renumbers the remaining announcements.
                                                    list.announcements.remove(a);
                                                    return c.saved(ctx, "Anuncio #" + a.id + " eliminado");
                                                })))))
                        .then(Commands.literal("list")
                                .then(c.listArg()
                                        .executes(ctx -> c.withList(ctx, (name, list) -> {
                                            // Dropping the entry and then forgetting its rotation
                                            // means a later list with the same name starts with no
                                            // leftover rotation state; forget writes the state
                                            // file at once, while saved below writes lists.json.
                                            manager.lists().remove(name);
                                            manager.forget(name);
                                            return c.saved(ctx, "Lista '" + name + "' eliminada");
                                        })))))

                .then(Commands.literal("toggle")
                        .then(c.listArg()
                                .executes(ctx -> c.withList(ctx, (name, list) -> {
                                    // A paused list is skipped by tick and gathers no elapsed
                                    // time, but send and preview still work on it.
                                    list.enabled = !list.enabled;
                                    return c.saved(ctx, name + (list.enabled ? " activada" : " pausada"));
                                }))))

                .then(Commands.literal("show")
                        .executes(c::showAll)
                        .then(c.listArg()
                                .executes(ctx -> c.withList(ctx, (name, list) -> c.show(ctx, name, list)))))

                .then(Commands.literal("preview")
                        .then(c.listArg()
                                .then(Commands.argument("id", IntegerArgumentType.integer(1))
                                        .executes(ctx -> c.withAnnouncement(ctx, (list, a) -> {
                                            // Preview fills {player} with the executor's text name
                                            // and goes only to the executor; it plays no sound,
                                            // does not advance the rotation and saves nothing.
                                            ctx.getSource().sendSystemMessage(Messages.format(
                                                    manager.render(list, a, ctx.getSource().getTextName())));
                                            return 1;
                                        })))))

                .then(Commands.literal("send")
                        .then(c.listArg()
                                .executes(ctx -> c.withList(ctx, (name, list) ->
                                        manager.sendNext(name) ? 1 : c.fail(ctx, "La lista esta vacia")))))

                .then(Commands.literal("reload")
                        .executes(ctx -> manager.reload()
                                ? c.reply(ctx, "&aListas recargadas")
                                : c.fail(ctx, "lists.json tiene errores, revisa el log")))
        );
    }

    /**
     * Callback for withList: gets the name that was checked and its live BroadcastList, and
     * returns the command result.
     */
    @FunctionalInterface
    private interface ListAction {
        int run(String name, BroadcastList list);
    }

    /**
     * Suggestions read the live key set each time they are asked for, so lists created or removed
     * in this session show up at once; the argument is a single word, so names with spaces cannot
     * be typed.
     */
    private RequiredArgumentBuilder<CommandSourceStack, String> listArg() {
        return Commands.argument("list", StringArgumentType.word())
                .suggests((ctx, builder) -> SharedSuggestionProvider.suggest(manager.lists().keySet(), builder));
    }

    /**
     * Unlike withList, the broken check comes first here because the name does not exist yet; an
     * existing name is refused so a list is never replaced.
     */
    private int newList(CommandContext<CommandSourceStack> ctx) {
        String name = StringArgumentType.getString(ctx, "name");
        if (manager.isBroken()) {
            return fail(ctx, "Corrige lists.json y usa /broadcast reload");
        }
        if (manager.lists().containsKey(name)) {
            return fail(ctx, "Ya existe la lista '" + name + "'");
        }
        manager.lists().put(name, new BroadcastList());
        // Clears any rotation stored under this name, for example one left by a list that vanished
        // through a reload, so the new list does not inherit it.
        manager.forget(name);
        return saved(ctx, "Lista '" + name + "' creada (10m, sequential)");
    }

    private int add(CommandContext<CommandSourceStack> ctx, BroadcastList list) {
        // list.add creates the announcement and its id; the text is stored as typed, with & codes
        // left for render time.
        Announcement a = list.add(StringArgumentType.getString(ctx, "text"));
        return saved(ctx, "Anuncio #" + a.id + " agregado");
    }

    private int config(CommandContext<CommandSourceStack> ctx, String name, BroadcastList list) {
        // Durations.parse signals an unusable interval with a negative value; both arguments are
        // checked before anything changes, so a bad order leaves the old interval in place.
        long seconds = Durations.parse(StringArgumentType.getString(ctx, "interval"));
        if (seconds < 0) {
            return fail(ctx, "Intervalo invalido. Ejemplos: 15m, 2h, 1h30m (minimo 10s)");
        }
        Order order = Order.parse(StringArgumentType.getString(ctx, "order"));
        if (order == null) {
            return fail(ctx, "Orden invalido: sequential o random");
        }
        list.intervalSeconds = seconds;
        list.order = order;
        // rotation(name) creates the state if absent, and restarting it after both fields change
        // keeps rotation state from the old settings from carrying over.
        manager.rotation(name).restart();
        return saved(ctx, name + ": cada " + Durations.format(seconds) + ", " + order.name().toLowerCase());
    }

    /**
     * Returns the number of lists shown, or 1 for the "no lists" reply.
     */
    private int showAll(CommandContext<CommandSourceStack> ctx) {
        if (manager.lists().isEmpty()) {
            return reply(ctx, "&7No hay listas");
        }
        manager.lists().forEach((name, list) -> reply(ctx, summary(name, list)));
        return manager.lists().size();
    }

    private int show(CommandContext<CommandSourceStack> ctx, String name, BroadcastList list) {
        reply(ctx, summary(name, list));
        for (Announcement a : list.announcements) {
            // Announcement lines use Component.literal, so their & codes show as typed, and false
            // keeps them from being relayed to other operators.
            ctx.getSource().sendSuccess(() -> Component.literal("#" + a.id + " " + a.text), false);
        }
        return 1;
    }

    /**
     * Built with & codes that reply later formats; for example a paused list "news" with 3
     * announcements gives "&enews &7- 3 anuncios, cada <interval>, sequential &c[pausada]".
     */
    private static String summary(String name, BroadcastList list) {
        return "&e" + name + " &7- " + list.announcements.size() + " anuncios, cada "
                + Durations.format(list.intervalSeconds) + ", " + list.order.name().toLowerCase()
                + (list.enabled ? " &a[activa]" : " &c[pausada]");
    }

    /**
     * A missing list is reported before the broken state; while lists.json failed to load, every
     * list action, show and preview included, is refused, so no edit lands in memory that save
     * would then refuse to write.
     */
    private int withList(CommandContext<CommandSourceStack> ctx, ListAction action) {
        String name = StringArgumentType.getString(ctx, "list");
        BroadcastList list = manager.lists().get(name);
        if (list == null) {
            return fail(ctx, "No existe la lista '" + name + "'");
        }
        if (manager.isBroken()) {
            return fail(ctx, "Corrige lists.json y usa /broadcast reload");
        }
        return action.run(name, list);
    }

    /**
     * Builds on withList: a null from list.find gives a failure naming the id, otherwise the
     * action gets both the list and the announcement.
     */
    private int withAnnouncement(CommandContext<CommandSourceStack> ctx,
                                 BiFunction<BroadcastList, Announcement, Integer> action) {
        return withList(ctx, (name, list) -> {
            int id = IntegerArgumentType.getInteger(ctx, "id");
            Announcement a = list.find(id);
            return a == null ? fail(ctx, "No existe el anuncio #" + id) : action.apply(list, a);
        });
    }

    /**
     * Writes lists.json before replying (the manager skips the write while broken); the message
     * uses Component.literal, so & codes are not formatted, and true relays it to other operators.
     */
    private int saved(CommandContext<CommandSourceStack> ctx, String message) {
        manager.save();
        ctx.getSource().sendSuccess(() -> Component.literal(message), true);
        return 1;
    }

    /**
     * Formats & codes through Messages.format and, unlike saved, neither writes to disk nor relays
     * to other operators.
     */
    private int reply(CommandContext<CommandSourceStack> ctx, String message) {
        ctx.getSource().sendSuccess(() -> Messages.format(message), false);
        return 1;
    }

    /**
     * Returning 0 makes Brigadier count the command as not successful.
     */
    private int fail(CommandContext<CommandSourceStack> ctx, String message) {
        ctx.getSource().sendFailure(Component.literal(message));
        return 0;
    }
}
