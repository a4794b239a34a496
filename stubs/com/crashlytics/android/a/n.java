// Stand-in for the Crashlytics named event: holds its name and attributes for the Logcat line.
package com.crashlytics.android.a;

import java.util.LinkedHashMap;
import java.util.Map;

public class n {

    private final String name;
    private final Map<String, String> attributes = new LinkedHashMap<>();

    public n(String name) {
        this.name = name;
    }

    /** Adds an attribute to the event. */
    public n a(String key, String value) {
        attributes.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return name + attributes;
    }
}
