/*
 * Immutable pid and name pair, filled in by ProcessScanner.
 */
package com.jalrito.assistivetouch.memorycleaner.models;

/**
 * A running process as read from /proc: its pid and its name (the command line, e.g.
 * com.example.app or com.example.app:remote).
 */
public class AndroidAppProcess {

    public final String name;
    public final int pid;

    public AndroidAppProcess(int pid, String name) {
        this.pid = pid;
        this.name = name;
    }

    /** The name up to its first ':', so a sub-process gives its app's package. */
    public String getPackageName() {
        // A name without ':' is returned whole; "app:remote" splits into "app" and "remote", and
        // the first part is kept.
        return name.split(":")[0];
    }
}
