// Stand-in for the Crashlytics screen-view event: holds its id, name and type for the Logcat line.
package com.crashlytics.android.a;

public class m {

    private String id;
    private String name;
    private String type;

    /** Sets the content id. */
    public m a(String id) {
        this.id = id;
        return this;
    }

    /** Sets the content name. */
    public m b(String name) {
        this.name = name;
        return this;
    }

    /** Sets the content type. */
    public m c(String type) {
        this.type = type;
        return this;
    }

    @Override
    public String toString() {
        return "ContentView{id=" + id + ", name=" + name + ", type=" + type + "}";
    }
}
