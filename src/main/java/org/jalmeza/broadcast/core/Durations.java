/*
 * Converts compact h/m/s strings to seconds, accepting only values from ten seconds to thirty
 * days, and formats seconds back into the same compact form.
 */
package org.jalmeza.broadcast.core;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Human duration parsing like "10m", "2h3m", "90" or "1h" to a number of seconds. */
public final class Durations {

    /** Minimum interval in seconds. */
    public static final long MIN_SECONDS = 10;
    /** One month. */
    private static final long MAX_SECONDS = 30L * 24 * 3600;

    // Optional <digits>h, then <digits>m, then <digits>s; a bare number is minutes.
    private static final Pattern FORMAT =
            Pattern.compile("(?:(\\d{1,6})h)?(?:(\\d{1,6})m)?(?:(\\d{1,7})s)?");

    private Durations() {
    }

    /** @return seconds, or -1 if the string isn't a valid duration within bounds. */
    public static long parse(String input) {
        String s = input.toLowerCase(Locale.ROOT);
        // For example, "90" becomes "90m", which parses to 5400 seconds.
        if (s.matches("\\d{1,6}")) s += "m";          // a bare number means minutes
        Matcher m = FORMAT.matcher(s);
        // Every group in the pattern is optional, so an empty string would match and needs the
        // explicit check; units must appear in h, m, s order, so "1m2h" returns -1.
        if (s.isEmpty() || !m.matches()) return -1;
        // For example, "2h3m" gives 7200 + 180 = 7380.
        long total = num(m.group(1)) * 3600 + num(m.group(2)) * 60 + num(m.group(3));
        return (total < MIN_SECONDS || total > MAX_SECONDS) ? -1 : total;
    }

    public static String format(long seconds) {
        long h = seconds / 3600;
        long m = (seconds % 3600) / 60;
        long s = seconds % 60;
        StringBuilder out = new StringBuilder();
        if (h > 0) out.append(h).append('h');
        if (m > 0) out.append(m).append('m');
        // Zero units are left out, but a zero total still prints "0s"; 3661 gives "1h1m1s".
        if (s > 0 || out.isEmpty()) out.append(s).append('s');
        return out.toString();
    }

    private static long num(String s) {
        return s == null ? 0 : Long.parseLong(s);
    }
}
