/*
 * Holds one list's settings and its announcements, with helpers to append under the next free id,
 * look one up by id, and repair loaded data. normalize is what leaves ids positive, unique and
 * ascending, which the sequential pick in Rotation depends on.
 */
package org.jalmeza.broadcast.core;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/** A list of announcements with its own interval, order and options. */
public class BroadcastList {

    public boolean enabled = true;
    /** Interval between announcements, in seconds. */
    public long intervalSeconds = 600;
    public Order order = Order.SEQUENTIAL;
    /** Optional prefix put before each message, e.g. "&6[!] ". */
    public String prefix = "";
    /** Whether to play a sound with the announcement. */
    public boolean sound = false;
    /** Minimum number of online players. */
    public int minPlayers = 1;

    public List<Announcement> announcements = new ArrayList<>();

    /** Appends a new announcement with the next free id and returns it. */
    public Announcement add(String text) {
        // The new id is one above the current maximum, so gaps below it are never filled: with ids
        // 1 and 5 the new id is 6, and an empty list gives 1.
        int id = announcements.stream().mapToInt(a -> a.id).max().orElse(0) + 1;
        Announcement a = new Announcement(id, text);
        announcements.add(a);
        return a;
    }

    /**
     * Linear scan that returns null when no announcement has this id.
     */
    public Announcement find(int id) {
        return announcements.stream().filter(a -> a.id == id).findFirst().orElse(null);
    }

    /**
     * Repairs anomalies in loaded data: null fields, out-of-range numbers and duplicate or
     * non-positive ids (ids are remapped; the first occurrence keeps its id).
     */
    public void normalize() {
        if (order == null) order = Order.SEQUENTIAL;
        if (prefix == null) prefix = "";
        if (announcements == null) announcements = new ArrayList<>();
        intervalSeconds = Math.max(Durations.MIN_SECONDS, intervalSeconds);
        minPlayers = Math.max(0, minPlayers);
        announcements.removeIf(Objects::isNull);

        // Replacement ids start above the highest id present, so they cannot collide with an id
        // still to be visited; the floor of 0 makes an all-negative list start at 1. For example,
        // ids 3, 3, -1 become 3, 4, 5.
        int max = Math.max(0, announcements.stream().mapToInt(a -> a.id).max().orElse(0));
        Set<Integer> used = new HashSet<>();
        for (Announcement a : announcements) {
            if (a.text == null) a.text = "";
            // used.add returns false for a repeat, so only later duplicates are renumbered.
            if (a.id <= 0 || !used.add(a.id)) {
                a.id = ++max;
                used.add(a.id);
            }
        }
        // Keep the list sorted by id.
        announcements.sort((x, y) -> Integer.compare(x.id, y.id));
    }
}
