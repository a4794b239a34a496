/*
 * Checks that NoteTypeConverter turns every NoteType into its constant name and back unchanged,
 * and that parsing a name with no matching constant throws IllegalArgumentException.
 */
package com.jalrito.assistivetouch.database;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

public class NoteTypeConverterTest {

    private final NoteTypeConverter converter = new NoteTypeConverter();

    @Test
    public void eachTypeGoesToItsNameAndBack() {
        // Looping over values() covers every constant, so a type that formats to anything but its
        // own name fails here.
        for (NoteType type : NoteType.values()) {
            assertEquals(type.name(), converter.formatType(type));
            // The parse is fed the formatted string, so the round trip is checked on the same
            // value.
            assertEquals(type, converter.parseType(converter.formatType(type)));
        }
    }

    @Test
    public void unknownNameIsRefused() {
        // A name with no NoteType constant must throw rather than fall back to some default type.
        assertThrows(IllegalArgumentException.class, () -> converter.parseType("VIDEO"));
    }
}
