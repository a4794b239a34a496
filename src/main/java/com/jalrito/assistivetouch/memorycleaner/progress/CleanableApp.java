/*
 * Immutable result of the memory scan for one process. Its only constructor is private, so every
 * instance comes through create, which copies the builder's values as they stand at that call.
 * Later changes to the builder do not reach an instance already made.
 */
package com.jalrito.assistivetouch.memorycleaner.progress;

/**
 * A background process the boost kills: its package, process name and private memory in bytes.
 */
public class CleanableApp {

    private final String packageName;
    private final String processName;
    /**
     * Bytes, as given to the builder's setMemorySize.
     */
    private final long memorySize;

    private CleanableApp(String packageName, String processName, long memorySize) {
        this.packageName = packageName;
        this.processName = processName;
        this.memorySize = memorySize;
    }

    /**
     * The scan names each process by its package, so both names come from the builder. The pid
     * is not needed: processes are killed by name.
     */
    public static CleanableApp create(CleanableAppBuilder builder, int pid) {
        return new CleanableApp(builder.packageName, builder.packageName, builder.memorySize);
    }

    public String getPackageName() {
        return packageName;
    }

    public String getProcessName() {
        return processName;
    }

    public long getMemorySize() {
        return memorySize;
    }
}
