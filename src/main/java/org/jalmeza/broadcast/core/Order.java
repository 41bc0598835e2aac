/*
 * Defines the two rotation modes, and parse maps user-typed names in either language to one of
 * them.
 */
package org.jalmeza.broadcast.core;

import java.util.Locale;

/** How announcements are picked for broadcast inside a list. */
public enum Order {
    /** Creation order, starting from the last one shown: 1, 2, 3, 1, 2... */
    SEQUENTIAL,
    /** Random order, without repeating any announcement until all have been shown once. */
    RANDOM;

    /** Accepts both English and Spanish names, any case. @return null if unknown. */
    public static Order parse(String s) {
        // A null argument throws because toLowerCase is called on it directly; unknown names yield
        // null rather than a default.
        return switch (s.toLowerCase(Locale.ROOT)) {
            case "sequential", "creation", "creacion" -> SEQUENTIAL;
            case "random", "aleatorio" -> RANDOM;
            default -> null;
        };
    }
}
