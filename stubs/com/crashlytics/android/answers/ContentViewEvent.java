// Stand-in for the Crashlytics screen-view event: holds its id, name and type for the Logcat line.
package com.crashlytics.android.answers;

public class ContentViewEvent {

    private String id;
    private String name;
    private String type;

    public ContentViewEvent putContentId(String id) {
        this.id = id;
        return this;
    }

    public ContentViewEvent putContentName(String name) {
        this.name = name;
        return this;
    }

    public ContentViewEvent putContentType(String type) {
        this.type = type;
        return this;
    }

    @Override
    public String toString() {
        return "ContentView{id=" + id + ", name=" + name + ", type=" + type + "}";
    }
}
