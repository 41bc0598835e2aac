/*
 * Tracks one list's rotation between broadcasts: next picks an announcement and stores its id in
 * lastId, and random order also records it in shown. The stored ids are matched against whatever
 * list is passed in, so progress makes sense only for the list it was built from.
 */
package org.jalmeza.broadcast.core;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/** Per-list rotation progress. */
public class Rotation {

    /** Id of the last announcement shown (for sequential order). */
    public int lastId = 0;
    /** Ids already shown in the current random cycle. */
    public Set<Integer> shown = new HashSet<>();
    /** Accumulated elapsed time in milliseconds. */
    public long elapsedMillis = 0;

    /**
     * Picks the next announcement for the list according to its order.
     * @return the announcement, or null if the list is empty.
     */
    public Announcement next(BroadcastList list, Random random) {
        List<Announcement> all = list.announcements;
        if (all.isEmpty()) return null;
        // Loaded state may lack the set, so it is recreated here before the random path uses it.
        if (shown == null) shown = new HashSet<>();

        Announcement pick = list.order == Order.RANDOM
                ? nextRandom(all, random) : nextSequential(all);
        lastId = pick.id;
        return pick;
    }

    private Announcement nextSequential(List<Announcement> all) {
        // Depends on the list being sorted by id, as normalize leaves it; if the last-shown id is
        // gone, the rotation continues from the next higher id.
        for (Announcement a : all) {             // ascending creation order
            if (a.id > lastId) return a;
        }
        return all.get(0);                       // wrap around to the first one
    }

    private Announcement nextRandom(List<Announcement> all, Random random) {
        List<Announcement> candidates = new ArrayList<>(all);
        // Candidates are the announcements not yet shown in the current cycle.
        candidates.removeIf(a -> shown.contains(a.id));
        if (candidates.isEmpty()) {              // cycle complete, start a new one
            shown.clear();
            candidates = new ArrayList<>(all);
            // Excluding the one just shown stops a new cycle from opening with a repeat; a single
            // announcement is kept so that a pick is always possible.
            if (candidates.size() > 1) candidates.removeIf(a -> a.id == lastId);
        }
        // The bound is at least 1 here because the list was checked to be non-empty.
        Announcement pick = candidates.get(random.nextInt(candidates.size()));
        shown.add(pick.id);
        return pick;
    }

    /** Forgets all progress, restarting the rotation for the list. */
    public void restart() {
        lastId = 0;
        if (shown != null) shown.clear();
        elapsedMillis = 0;
    }
}
