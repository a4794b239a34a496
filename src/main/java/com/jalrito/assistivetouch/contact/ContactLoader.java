/*
 * Reads contacts from the Android contacts provider and turns each one into a ContactEntry with
 * its phone numbers, emails, photo URI and last-contacted time. loadPhoneContacts walks every
 * contact, keeps those that have a phone number and returns them sorted by
 * ContactEntry.compareSortKey. findContactById builds one entry for a given id and does not
 * require a phone number. For each contact, the main cursor row supplies the name and
 * last-contacted time, and separate per-contact queries on the phone and email tables fill maps
 * keyed by type.
 */
package com.jalrito.assistivetouch.contact;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.util.SparseArray;

import com.jalrito.utilscommon.kts.BenchmarkLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ContactLoader {
    public static ArrayList<ContactEntry> loadPhoneContacts(Context ctx) {
        BenchmarkLogger.getInstance().logVerbose(ctx.getClass().getSimpleName(), "getPhoneContacts  - start");

        // Starts empty, so a null query result still yields an empty list.
        ArrayList<ContactEntry> contactList = new ArrayList<>(0);

        ContentResolver cr = ctx.getContentResolver();
        String[] projections = new String[]{Contacts._ID, Contacts.DISPLAY_NAME, Contacts.PHOTO_URI,
                Contacts.HAS_PHONE_NUMBER, Contacts.LAST_TIME_CONTACTED, Contacts.PHOTO_THUMBNAIL_URI};

        // There is no selection, so every contact row is read; the projection holds the columns
        // looked up below.
        Cursor cursor = cr.query(Contacts.CONTENT_URI, projections, null, null, null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                String contactId = cursor.getString(cursor.getColumnIndex(Contacts._ID));
                String contactName = cursor.getString(cursor.getColumnIndex(Contacts.DISPLAY_NAME));

                // Built from the contact's own id rather than the PHOTO_URI column, e.g. id 42
                // gives the contacts content URI ending in /42.
                Uri photoUri = ContentUris.withAppendedId(Contacts.CONTENT_URI, Long.valueOf(contactId));

                SparseArray<String> phoneMap = new SparseArray<>();
                String defaultNumber = null;
                Cursor phones;

                // The flag is read as text and parsed to an int.
                int hasPhoneNumber = Integer.parseInt(cursor.getString(cursor.getColumnIndex(Contacts.HAS_PHONE_NUMBER)));

                // Only contacts with at least one phone number are listed
                if (hasPhoneNumber > 0) {
                    // Runs once per contact, so loading costs one phone query and one email query
                    // for each listed contact.
                    phones = cr.query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);

                    while (phones.moveToNext()) {
                        int type = phones.getInt(phones.getColumnIndexOrThrow(Phone.TYPE));
                        int isSuperPrimary = phones.getInt(phones.getColumnIndexOrThrow(Phone.IS_SUPER_PRIMARY));

                        String phoneNumber = phones.getString(
                                phones.getColumnIndex(Phone.NUMBER));

                        if (phoneNumber != null) {
                            // Only spaces and dashes are stripped, e.g. "555 123-4567" becomes
                            // "5551234567"; '+' and parentheses are kept.
                            phoneNumber = phoneNumber.replace(" ", "").replace("-", "");
                            // The default is the first non-null number unless a row is marked
                            // super-primary, which then takes over; among several such rows the
                            // last one read wins.
                            if (defaultNumber == null) {
                                defaultNumber = phoneNumber;
                            }
                            if (isSuperPrimary != 0) {
                                defaultNumber = phoneNumber;
                            }
                            // Keyed by phone type, so two numbers of the same type keep only the
                            // last one read.
                            phoneMap.put(type, phoneNumber);
                        }
                    }
                    phones.close();

                    SparseArray<String> emailMap = new SparseArray<>();

                    Cursor emails = cr.query(Email.CONTENT_URI, null, Email.CONTACT_ID + " = ?", new String[]{contactId}, null);
                    while (emails.moveToNext()) {
                        int type = emails.getInt(emails
                                .getColumnIndexOrThrow(Email.TYPE));
                        String email = emails.getString(emails
                                .getColumnIndex(Email.DATA));

                        if (email != null) {
                            // Also keyed by type, so the last email of each type is the one kept.
                            emailMap.put(type, email);
                        }
                    }
                    emails.close();

                    // Read from the outer cursor, which is still on this contact's row.
                    long lastContacted = cursor.getLong(cursor.getColumnIndex(Contacts.LAST_TIME_CONTACTED));
                    contactList.add(new ContactEntry(contactId, contactName, defaultNumber, phoneMap, emailMap, photoUri, lastContacted));

                }
            }
            cursor.close();
        }

        // Sorts in place by ContactEntry.compareSortKey; the anonymous comparator only casts and
        // delegates.
        Collections.sort(contactList, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareContacts((ContactEntry) lhs, (ContactEntry) rhs);
            }

            public int compareContacts(ContactEntry a, ContactEntry b) {
                return a.compareSortKey(b);
            }
        });

        BenchmarkLogger.getInstance().logVerbose(ctx.getClass().getSimpleName(), "getPhoneContacts  - finish");

        return contactList;
    }

    /**
     * Matches on Contacts._ID despite the parameter name, and returns null when no row matches or
     * the query returns null.
     */
    public static ContactEntry findContactById(Context ctx, String lookupKey) {
        ContentResolver cr = ctx.getContentResolver();
        String selection = Contacts._ID + " = ?";
        String[] args = new String[]{lookupKey};
        String[] projections = new String[]{Contacts._ID, Contacts.DISPLAY_NAME, Contacts.PHOTO_URI,
                Contacts.HAS_PHONE_NUMBER, Contacts.LAST_TIME_CONTACTED, Contacts.PHOTO_THUMBNAIL_URI};
        Cursor cursor = cr.query(Contacts.CONTENT_URI, projections, selection, args, null);

        ContactEntry contactEntry = null;

        if (cursor != null) {
            while (cursor.moveToNext()) {
                // The id passed in is reused rather than read from the row, since the selection
                // matched on it.
                String contactId = lookupKey;
                String contactName = cursor.getString(cursor.getColumnIndex(Contacts.DISPLAY_NAME));

                Uri photoUri = ContentUris.withAppendedId(Contacts.CONTENT_URI, Long.valueOf(contactId));

                SparseArray<String> phoneMap = new SparseArray<>();
                String defaultNumber = null;
                Cursor phones;

                int hasPhoneNumber = Integer.parseInt(cursor.getString(cursor.getColumnIndex(Contacts.HAS_PHONE_NUMBER)));

                if (hasPhoneNumber > 0) {
                    phones = cr.query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
                    while (phones.moveToNext()) {
                        int type = phones.getInt(phones.getColumnIndexOrThrow(Phone.TYPE));
                        int isSuperPrimary = phones.getInt(phones.getColumnIndexOrThrow(Phone.IS_SUPER_PRIMARY));

                        String phoneNumber = phones.getString(
                                phones.getColumnIndex(Phone.NUMBER));

                        if (phoneNumber != null) {
                            phoneNumber = phoneNumber.replace(" ", "").replace("-", "");
                            if (defaultNumber == null) {
                                defaultNumber = phoneNumber;
                            }
                            if (isSuperPrimary != 0) {
                                defaultNumber = phoneNumber;
                            }
                            phoneMap.put(type, phoneNumber);
                        }
                    }
                    phones.close();
                }

                // Unlike loadPhoneContacts, emails are read and an entry is built even without a
                // phone number, leaving defaultNumber null and phoneMap empty.
                SparseArray<String> emailMap = new SparseArray<>();

                Cursor emails = cr.query(Email.CONTENT_URI, null, Email.CONTACT_ID + " = ?", new String[]{contactId}, null);
                while (emails.moveToNext()) {
                    int type = emails.getInt(emails
                            .getColumnIndexOrThrow(Email.TYPE));
                    String email = emails.getString(emails
                            .getColumnIndex(Email.DATA));

                    if (email != null) {
                        emailMap.put(type, email);
                    }
                }
                emails.close();

                long lastContacted = cursor.getLong(cursor.getColumnIndex(Contacts.LAST_TIME_CONTACTED));
                // If several rows matched, the entry from the last row is returned.
                contactEntry = new ContactEntry(contactId, contactName, defaultNumber, phoneMap, emailMap, photoUri, lastContacted);

            }
            cursor.close();
        }
        return contactEntry;
    }

}
