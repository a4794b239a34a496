/*
 * Registers FakeContactsProvider under the contacts authority and loads contacts through
 * ContactLoader. It checks their order and Bob's numbers and e-mail, builds ContactAdapter over
 * the list, and filters it. The filter reports through a listener after running off the calling
 * thread, so the test polls the main looper until the count arrives. A second test checks
 * PinyinInitials on mixed text.
 */
package com.jalrito.assistivetouch.contact;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.view.LayoutInflater;
import android.widget.Filter;

import com.jalrito.assistivetouch.TestFakes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 17: contacts read from the provider, sorted by the initials of their names, filtered and
 * given section letters by ContactAdapter.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactListTest {

    /** Four contacts with numbers and one without; Bob has two numbers, a row with none and an e-mail. */
    public static class FakeContactsProvider extends TestFakes.QueryOnlyProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            if (uri.equals(Contacts.CONTENT_URI)) {
                // Row values are positional, so they line up with whatever projection the loader
                // asks for. Aaron's row differs from the others only in its fourth value, 0, and
                // he is expected to be left out.
                MatrixCursor c = new MatrixCursor(projection);
                c.addRow(new Object[]{1L, "张三", null, 1, 100L, null});
                c.addRow(new Object[]{2L, "Bob", null, 1, 300L, null});
                c.addRow(new Object[]{3L, "王五", null, 1, 200L, null});
                c.addRow(new Object[]{4L, "alice", null, 1, 400L, null});
                c.addRow(new Object[]{5L, "Aaron", null, 0, 500L, null});
                return c;
            }
            if (uri.equals(Phone.CONTENT_URI)) {
                MatrixCursor c = new MatrixCursor(new String[]{Phone.TYPE, Phone.IS_SUPER_PRIMARY, Phone.NUMBER});
                // Contact "2" gets three phone rows, one with a null number and one flagged
                // super-primary. Every other contact gets a single mobile number.
                if ("2".equals(args[0])) {
                    c.addRow(new Object[]{Phone.TYPE_HOME, 0, "555 0202"});
                    c.addRow(new Object[]{Phone.TYPE_WORK, 0, null});
                    c.addRow(new Object[]{Phone.TYPE_MOBILE, 1, "555-0203"});
                } else {
                    // For example, args[0] of "1" gives "555-0101".
                    c.addRow(new Object[]{Phone.TYPE_MOBILE, 0, "555-010" + args[0]});
                }
                return c;
            }
            MatrixCursor c = new MatrixCursor(new String[]{Email.TYPE, Email.DATA});
            if ("2".equals(args[0])) {
                c.addRow(new Object[]{Email.TYPE_WORK, "bob@example.com"});
            }
            return c;
        }
    }

    @Test
    public void contactsAreSortedByInitialsFilteredAndSectioned() throws Exception {
        Robolectric.setupContentProvider(FakeContactsProvider.class, ContactsContract.AUTHORITY);

        ArrayList<ContactEntry> contacts =
                ContactLoader.loadPhoneContacts(RuntimeEnvironment.getApplication());

        List<String> names = new ArrayList<>();
        for (ContactEntry contact : contacts) {
            names.add(contact.getName());
        }
        // Aaron has no number; the Chinese names sort by pinyin (W before Z), not by code point.
        assertEquals("[alice, Bob, 王五, 张三]", names.toString());
        // Bob is second after sorting by initials.
        ContactEntry bob = contacts.get(1);
        assertEquals("2", bob.getLookupKey());
        // The title is the super-primary number with its punctuation dropped: "555-0203" becomes
        // "5550203".
        assertEquals("5550203", bob.getTitle());
        // Three phone rows give two phones, because the row with a null number is not kept.
        assertEquals(2, bob.getPhones().size());
        // Bob's single e-mail row comes through as the first stored entry.
        assertEquals("bob@example.com", bob.getEmails().valueAt(0));

        ContactAdapter adapter = new ContactAdapter(
                LayoutInflater.from(RuntimeEnvironment.getApplication()), contacts);
        // The section letter comes from the initial of the name at that position, so Bob gives
        // "B".
        assertEquals("B", adapter.getSectionName(1));

        final int[] count = {-1};
        // "0203" matches only Bob's super-primary number, so one contact should survive the
        // filter.
        adapter.getFilter().filter("0203", new Filter.FilterListener() {
            @Override
            public void onFilterComplete(int filtered) {
                count[0] = filtered;
            }
        });
        // Polls for up to 500 rounds of 10 ms, about 5 seconds, idling the main looper each time
        // so the result posted back to it is delivered. The count stays -1 until then.
        for (int i = 0; i < 500 && count[0] < 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Sections are computed from the filtered list, so position 0 is now Bob and gives "B".
        assertEquals(1, adapter.getItemCount());
        assertEquals("B", adapter.getSectionName(0));
    }

    @Test
    public void initialsOfMixedNames() {
        // Chinese characters give their pinyin letter, latin letters are upper-cased, anything
        // else becomes the default '#'.
        assertEquals("ZSAN##", PinyinInitials.getInitials("张San 3"));
        assertEquals("#", PinyinInitials.getInitials(""));
    }
}
