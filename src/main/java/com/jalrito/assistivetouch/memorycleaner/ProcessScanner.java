/*
 * Takes a snapshot of running processes straight from /proc. listProcesses walks the pid
 * directories, and readCommandName pulls each name from that process's cmdline file.
 */
package com.jalrito.assistivetouch.memorycleaner;

import com.jalrito.assistivetouch.memorycleaner.models.AndroidAppProcess;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ProcessScanner {

    /**
     * The running processes readable in /proc, each named by the first word of its command line.
     * Processes that end or cannot be read while scanning are left out.
     */
    public static List<AndroidAppProcess> listProcesses() {
        List<AndroidAppProcess> processes = new ArrayList<>();
        File[] files = new File("/proc").listFiles();
        // listFiles gives null when /proc cannot be listed; the result is then an empty list, not
        // null.
        if (files == null) {
            return processes;
        }
        for (File file : files) {
            // Only all-digit directory names are pids, so entries such as self or net are skipped.
            if (!file.isDirectory() || !file.getName().matches("\\d+")) {
                continue;
            }
            String name = readCommandName(new File(file, "cmdline"));
            if (name != null && !name.isEmpty()) {
                processes.add(new AndroidAppProcess(Integer.parseInt(file.getName()), name));
            }
        }
        return processes;
    }

    private static String readCommandName(File cmdline) {
        byte[] buffer = new byte[512];
        try (FileInputStream in = new FileInputStream(cmdline)) {
            int length = in.read(buffer);
            // An empty cmdline, as kernel threads have, gives null, so the process is left out.
            if (length <= 0) {
                return null;
            }
            int end = 0;
            // Arguments in cmdline are separated by NUL bytes, so stopping at the first keeps only
            // the program name. A name longer than the 512-byte buffer is cut at its end.
            while (end < length && buffer[end] != 0) {
                end++;
            }
            return new String(buffer, 0, end, "UTF-8").trim();
        } catch (IOException e) {
            return null;
        }
    }
}
