package com.jalrito.assistivetouch.contact;

import android.net.Uri;
import android.util.SparseArray;

/**
 * One phone contact as ContactLoader builds it. The lookup key is the Contacts._ID the loader
 * finds it by again; the id is the contact's last-contacted time.
 */
public class ContactEntry {

    private final String lookupKey;
    private final String name;
    private final String title;
    private final SparseArray<String> phones;
    private final SparseArray<String> emails;
    private final Uri photoUri;
    private final long id;
    private final String sortKey;

    public ContactEntry(String lookupKey, String name, String title, SparseArray<String> phones,
                        SparseArray<String> emails, Uri photoUri, long id) {
        this.lookupKey = lookupKey;
        this.name = name;
        this.title = title;
        this.phones = phones;
        this.emails = emails;
        this.photoUri = photoUri;
        this.id = id;
        this.sortKey = PinyinInitials.getInitials(name);
    }

    public String getLookupKey() {
        return lookupKey;
    }

    public String getName() {
        return name;
    }

    /**
     * The default phone number.
     */
    public String getTitle() {
        return title;
    }

    /**
     * Phone numbers keyed by their Phone.TYPE.
     */
    public SparseArray<String> getPhones() {
        return phones;
    }

    /**
     * E-mail addresses keyed by their Email.TYPE.
     */
    public SparseArray<String> getEmails() {
        return emails;
    }

    public Uri getPhotoUri() {
        return photoUri;
    }

    public long getId() {
        return id;
    }

    /**
     * Orders contacts by the initials of their names, so "alice" and "Bob" come before "李四".
     */
    public int compareSortKey(ContactEntry other) {
        return sortKey.compareTo(other.sortKey);
    }
}
