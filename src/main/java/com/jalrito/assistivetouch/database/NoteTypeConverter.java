/*
 * Converts NoteType to and from its constant name; unknown names throw IllegalArgumentException.
 */
package com.jalrito.assistivetouch.database;

public class NoteTypeConverter {

    public NoteType parseType(String type) {
        return NoteType.valueOf(type);
    }

    public String formatType(NoteType type) {
        return type.name();
    }
}
