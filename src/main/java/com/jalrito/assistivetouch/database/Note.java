package com.jalrito.assistivetouch.database;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * One tile of the floating panel: the action key it runs, its label and icon, and the slot
 * (category and position) it stands in.
 */
@Entity
public class Note implements Cloneable {

    @Id(autoincrement = true)
    private Long id;
    private String key;
    private String name;
    private int icon;
    private int category;
    private int position;
    private boolean checked;

    @Generated(hash = 1272611929)
    public Note() {
    }

    @Generated(hash = 1713154532)
    public Note(Long id, String key, String name, int icon, int category, int position,
            boolean checked) {
        this.id = id;
        this.key = key;
        this.name = name;
        this.icon = icon;
        this.category = category;
        this.position = position;
        this.checked = checked;
    }

    public Note copy() throws CloneNotSupportedException {
        return (Note) clone();
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
