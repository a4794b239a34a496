/*
 * Enumerates the three kinds of note content: text, list and picture.
 */
package com.jalrito.assistivetouch.database;

public enum NoteType {
    TEXT, LIST, PICTURE
}
