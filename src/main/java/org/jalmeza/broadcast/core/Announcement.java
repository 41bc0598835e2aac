/*
 * Plain mutable holder pairing a numeric id with message text; the no-argument constructor leaves
 * id 0 and text empty.
 */
package org.jalmeza.broadcast.core;

/** A single announcement inside a list. */
public class Announcement {
    /** Numeric id, unique within the list. */
    public int id;
    /** Message text. Supports legacy colour codes &amp;0-f and &amp;#RRGGBB. */
    public String text = "";

    public Announcement() {
    }

    public Announcement(int id, String text) {
        this.id = id;
        this.text = text;
    }
}
