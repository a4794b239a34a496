/*
 * Checks what MainApplication does at start. The notes database file exists as soon as Robolectric
 * has created the app. Calling onCreate again ends an ad session started before it, while the
 * notes table stays empty.
 */
package com.jalrito.assistivetouch.database;

import com.jalrito.advertisement.banner.AdSessionManager;
import com.jalrito.utilscommon.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    @Test
    public void appStartOpensNotesDatabaseAndClearsAdSession() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        // Robolectric runs the app's onCreate before the test body, so the file must already exist
        // before the test touches the database.
        assertTrue(app.getDatabasePath("com.jalrito.assistivetouch.db").exists());

        AdSessionManager adSession = new AdSessionManager(app);
        adSession.startAdSession();
        // The session was started through a separate AdSessionManager, yet the same object reads
        // it as inactive afterwards, so the session state outlives any one manager object.
        app.onCreate();

        assertFalse(adSession.isAdSessionActive());
        assertEquals(0, app.getDatabase().getNoteDao().count());
    }
}
