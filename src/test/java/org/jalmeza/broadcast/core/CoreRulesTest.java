/*
 * The rules the commands and broadcasts rest on: colour codes, durations, order names, list ids
 * and rotation.
 */
package org.jalmeza.broadcast.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.junit.jupiter.api.Test;

class CoreRulesTest {
    /**
     * A segment with only text and colour: every flag false and no link.
     */
    private static ColorCodes.Segment plain(String text, Integer color) {
        return new ColorCodes.Segment(text, color, false, false, false, false, false, null);
    }

    /**
     * Each announcement's text is # plus the id given here, so after normalize renumbers, the text
     * still shows the id it was loaded with.
     */
    private static BroadcastList list(Order order, int... ids) {
        BroadcastList list = new BroadcastList();
        list.order = order;
        for (int id : ids) {
            list.announcements.add(new Announcement(id, "#" + id));
        }
        return list;
    }

    @Test
    void colorCodes() {
        assertEquals(List.of(plain("a", 0xFF5555), plain("b", 0x12AB34), plain("c&d&", null)),
                ColorCodes.parse("&ca&#12ab34b&rc&&d&"));
        assertEquals(List.of(new ColorCodes.Segment("x", 0xAA0000, true, true, false, false, false, null),
                plain("y", 0x00AA00), plain("&zz\n", null)), ColorCodes.parse("&4&l&ox&2y&r&zz\\n"));
        // The URL becomes its own segment linking to itself, trailing period included, and the
        // italic from &o carries across all three segments.
        assertEquals(List.of(new ColorCodes.Segment("ve ", null, false, true, false, false, false, null),
                new ColorCodes.Segment("http://a.b/c.", null, false, true, false, false, false, "http://a.b/c."),
                new ColorCodes.Segment(" ya", null, false, true, false, false, false, null)),
                ColorCodes.parse("&ove http://a.b/c. ya"));
    }

    @Test
    void durations() {
        assertEquals(5400, Durations.parse("90"));
        assertEquals(7380, Durations.parse("2H3m"));
        assertEquals(10, Durations.parse("10s"));
        assertEquals(30 * 24 * 3600, Durations.parse("720h"));
        for (String bad : List.of("9s", "721h", "1m2h", "", "m", "5x")) {
            assertEquals(-1, Durations.parse(bad), bad);
        }
        assertEquals("1h1m1s", Durations.format(3661));
        assertEquals("2h", Durations.format(7200));
    }

    @Test
    void orderNamesInBothLanguages() {
        // Spanish names are accepted as well as English ones, in any case, and an unknown name
        // gives null.
        assertEquals(Order.RANDOM, Order.parse("Aleatorio"));
        assertEquals(Order.SEQUENTIAL, Order.parse("creacion"));
        assertNull(Order.parse("sideways"));
    }

    @Test
    void addTakesTheIdAboveTheHighestAndNormalizeRepairs() {
        assertEquals(1, new BroadcastList().add("a").id);
        // add takes one above the highest id, so ids 1 and 5 give 6, never filling the gap.
        assertEquals(6, list(Order.SEQUENTIAL, 1, 5).add("a").id);

        BroadcastList loaded = list(null, 3, 3, -1);
        loaded.announcements.add(1, null);
        loaded.prefix = null;
        loaded.intervalSeconds = 1;
        loaded.minPlayers = -2;
        // normalize drops the null entry and keeps the first 3; the second 3 and the -1 get 4 and
        // 5, one above the highest so far, and order, prefix, interval (raised to 10) and
        // minPlayers get valid values.
        loaded.normalize();
        assertEquals(List.of("#3", "#3", "#-1"), loaded.announcements.stream().map(a -> a.text).toList());
        assertEquals(List.of(3, 4, 5), loaded.announcements.stream().map(a -> a.id).toList());
        assertEquals(Order.SEQUENTIAL, loaded.order);
        assertEquals("", loaded.prefix);
        assertEquals(10, loaded.intervalSeconds);
        assertEquals(0, loaded.minPlayers);
    }

    @Test
    void sequentialRotationWrapsAndSkipsARemovedId() {
        BroadcastList list = list(Order.SEQUENTIAL, 1, 2, 4);
        Rotation rotation = new Rotation();
        List<Integer> picks = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            picks.add(rotation.next(list, new Random()).id);
        }
        assertEquals(List.of(1, 2, 4, 1), picks);
        // lastId 3 was never in the list, so the next pick is the first id above it, 4; an empty
        // list gives null.
        rotation.lastId = 3;
        assertEquals(4, rotation.next(list, new Random()).id);
        assertNull(rotation.next(new BroadcastList(), new Random()));
    }

    @Test
    void randomRotationRepeatsNothingWithinACycleNorAtItsTurn() {
        BroadcastList list = list(Order.RANDOM, 1, 2, 3);
        Rotation rotation = new Rotation();
        Random random = new Random(7);
        int last = 0;
        for (int cycle = 0; cycle < 20; cycle++) {
            Set<Integer> seen = new HashSet<>();
            for (int i = 0; i < 3; i++) {
                int id = rotation.next(list, random).id;
                assertNotEquals(last, id);
                seen.add(id);
                last = id;
            }
            assertEquals(Set.of(1, 2, 3), seen);
        }
    }
}
