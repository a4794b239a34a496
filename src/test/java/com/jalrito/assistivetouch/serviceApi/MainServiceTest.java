/*
 * Starts MainService under Robolectric with overlay drawing allowed and inspects the floating
 * button and its panel through the shadow WindowManager's list of added views. Tiles are placed by
 * writing notes through NoteRepository before the panel opens, then found by their title text and
 * driven with synthetic touch events. The main looper is advanced by hand, so delayed posts and
 * reveal animations run only when a test idles. openPanel, which also lays the panel out at 1080
 * by 1920, must come before tile, tap or drag, since those need the panel window and views with
 * real sizes.
 */
package com.jalrito.assistivetouch.serviceApi;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jalrito.assistivetouch.CallPhonePermissionActivity;
import com.jalrito.assistivetouch.GuideActivity;
import com.jalrito.assistivetouch.MainActivity;
import com.jalrito.assistivetouch.R;
import com.jalrito.assistivetouch.database.Note;
import com.jalrito.assistivetouch.database.NoteRepository;
import com.jalrito.assistivetouch.view.CustomRelativeLayout;

import com.jalrito.assistivetouch.TestFakes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainServiceTest {
    // Longer than the panels' reveal. Each test stays well under the 2 s after which the button's
    // fade starts: Robolectric's view-animation runner cannot start it on a window's root view.
    private static final long REVEAL = 400;
    private Application app;
    private MainService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Every test inspects the service's overlay windows, so drawing over other apps is allowed
        // first.
        ShadowSettings.setCanDrawOverlays(true);
        // The panel's tiles load in an AsyncTask: run it on the calling thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // startCommand(0, 1) passes flags 0 and start id 1; after this and the idle below, the
        // floating button is among the window views.
        service = Robolectric.buildService(MainService.class).create().startCommand(0, 1).get();
        // Runs work the service posted to the main looper while starting.
        idle(0);
    }

    @Test
    public void job3_floatingButtonShowsAsOverlay() {
        ImageView button = floatingButton();
        assertEquals(View.VISIBLE, button.getVisibility());
        // The button sits in its own overlay window, not inside an activity.
        assertEquals(((WindowManager.LayoutParams) button.getLayoutParams()).type,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        // No panel window exists until the button is tapped.
        assertNull(popup());
    }

    @Test
    public void job4_tapOpensPanelWithStoredTilesAndTapOutsideClosesIt() {
        // store takes position first: Home at position 0 of category 0 and GPS at position 4 of
        // category 2, so tiles from two categories are checked.
        store(0, 0, "HOMEPRESS_KEY");
        store(4, 2, "LOCATION_KEY");
        openPanel();
        // An open panel fills the screen width.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, popup().getLayoutParams().width);
        assertNotNull(tile(app.getString(R.string.main_screen)));
        assertNotNull(tile(app.getString(R.string.gps)));

        // The background view lies behind the tiles; clicking it stands for a tap outside them.
        popup().findViewById(R.id.backgroundView).performClick();
        idle(0);
        // Closing keeps the panel window but shrinks it to width 1, so popup() still finds it.
        assertEquals(1, popup().getLayoutParams().width);
    }

    @Test
    public void job4_settingsPanelClosedOrReopenedBeforeItsAnimationEndsKeepsTheLastState() {
        // The Back tile is stored under category 100 and found by its title like any other.
        store(0, 0, "SETTING_KEY");
        store(0, 100, "BACK_VIEW_KEY");
        openPanel();
        View settings = popup().findViewById(R.id.layoutSetting);
        // Setting then Back, both before the reveal ends: the state of the last tap must win once
        // the animations settle.
        tap(tile(app.getString(R.string.setting)));
        tap(tile(app.getString(R.string.back)));
        idle(REVEAL);
        // The page indicator belongs to the main pages; it visible with settings hidden means the
        // panel went back.
        assertEquals(View.VISIBLE, service.pageIndicatorContainer.getVisibility());
        assertEquals(View.INVISIBLE, settings.getVisibility());

        // Opens settings fully, then Back and Setting again before the animation ends, so settings
        // must end up shown.
        tap(tile(app.getString(R.string.setting)));
        idle(REVEAL);
        tap(tile(app.getString(R.string.back)));
        tap(tile(app.getString(R.string.setting)));
        idle(REVEAL);
        assertEquals(View.VISIBLE, settings.getVisibility());
        assertEquals(View.INVISIBLE, service.pageIndicatorContainer.getVisibility());
    }

    @Test
    public void job5_menuModeThenUpdateNoteFillsTheSlot() {
        store(0, 1, "HOMEPRESS_KEY");
        openPanel();
        View home = tile(app.getString(R.string.main_screen));
        // One down time for both events keeps them in the same gesture.
        long t = SystemClock.uptimeMillis();
        home.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Holding the finger past the long-press timeout fires the long press that enters menu
        // mode.
        idle(ViewConfiguration.getLongPressTimeout() + 10);
        home.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue(service.menuMode);
        // Menu mode changes what the page holds, so it is laid out again before its slots are
        // tapped.
        layout();

        // The page is the Home tile's parent; its children carry their position as an Integer tag.
        ViewGroup page = (ViewGroup) tile(app.getString(R.string.main_screen)).getParent();
        for (int i = 0; i < page.getChildCount(); i++) {
            // Taps the slot tagged 1, which is empty since only position 0 of category 1 holds a
            // note.
            if (Integer.valueOf(1).equals(page.getChildAt(i).getTag())) tap(page.getChildAt(i));
        }
        Intent pick = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), pick.getComponent().getClassName());
        // The pick screen receives the category and position of the slot to fill.
        assertEquals(1, pick.getIntExtra("CATEGORY", -1));
        assertEquals(1, pick.getIntExtra("POSITION", -1));

        // Sends what the pick screen would reply, on the action the service listens to.
        app.sendBroadcast(new Intent("main_service_api").putExtra("CONTROL_SERVICE", "UPDATE_NOTE")
                .putExtra("CATEGORY", 1).putExtra("POSITION", 1).putExtra("NOTE_KEY", "WIFI_KEY"));
        idle(0);
        // The note at position 1 of category 1 is now Wi-Fi, and the panel is still open at full
        // width.
        assertEquals("WIFI_KEY", load(1, 1).getKey());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, popup().getLayoutParams().width);
    }

    @Test
    public void job6_volumeBarsSetTheStreams() {
        store(0, 0, "VOLUME_KEY");
        openPanel();
        tap(tile(app.getString(R.string.volume)));
        idle(REVEAL);
        // The volume layout shows only after the reveal, hence the idle.
        assertEquals(View.VISIBLE, popup().findViewById(R.id.lay_volume).getVisibility());

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // A drag to the right end sets the media stream to its maximum; the next, to the left end,
        // sets the alarm stream to 0.
        drag(popup().findViewById(R.id.sb_volume_media), 1f);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        drag(popup().findViewById(R.id.sb_volume_alarm), 0f);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_ALARM));
    }

    @Test
    public void job7_brightnessPanelWritesOnlyAfterWriteSettingsIsAllowed() {
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // MODE_ERRORED makes WRITE_SETTINGS denied for this app.
        shadowOf(appOps).setMode(AppOpsManager.OP_WRITE_SETTINGS, android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        // A known starting brightness shows whether the drag wrote anything.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 10);
        store(0, 0, "BRIGHTNESS_KEY");
        openPanel();
        tap(tile(app.getString(R.string.display)));
        idle(REVEAL);
        assertEquals(View.VISIBLE, popup().findViewById(R.id.lay_brightness).getVisibility());

        drag(popup().findViewById(R.id.sb_brightness), 1f);
        // Still 10: the write was refused and the app's write-settings screen opened instead.
        assertEquals(10, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        shadowOf(appOps).setMode(AppOpsManager.OP_WRITE_SETTINGS, android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // The panel is opened again from the button before the second drag.
        openPanel();
        tap(tile(app.getString(R.string.display)));
        idle(REVEAL);
        drag(popup().findViewById(R.id.sb_brightness), 1f);
        // 255 is the brightness written for the right end of the bar.
        assertEquals(255, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
    }

    @Test
    public void job8_contactTileCallsAndMailsIt() {
        // With CALL_PHONE granted, the call button dials straight away.
        shadowOf(app).grantPermissions(android.Manifest.permission.CALL_PHONE);
        // Binds FakeContacts at the contacts authority, so the contact tile reads Ann.
        Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);
        // The contact note carries id "7", the id FakeContacts returns for Ann.
        NoteRepository.insertNote(app, service.getShortcutActions().getContactController_().createItem(0, 0, "7"));
        openPanel();
        tap(tile("Ann"));
        idle(REVEAL);
        assertEquals(View.VISIBLE, popup().findViewById(R.id.layoutContact).getVisibility());

        popup().findViewById(R.id.imageCall).performClick();
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The dash in 555-1234 is gone from the tel: URI.
        assertEquals(Uri.parse("tel:5551234"), call.getData());

        popup().findViewById(R.id.imageEmail).performClick();
        Intent email = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertArrayEquals(new String[]{"ann@example.com"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void job8_callWithoutPermissionDeclinedTwiceClosesTheAsker() {
        // No CALL_PHONE grant here, so the call goes to the asking activity.
        Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);
        NoteRepository.insertNote(app, service.getShortcutActions().getContactController_().createItem(0, 0, "7"));
        openPanel();
        tap(tile("Ann"));
        idle(REVEAL);
        popup().findViewById(R.id.imageCall).performClick();
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(CallPhonePermissionActivity.class.getName(), ask.getComponent().getClassName());

        // setup brings the asker up so its dialogs exist; each decline below clicks the newest
        // dialog.
        CallPhonePermissionActivity asker = Robolectric.buildActivity(CallPhonePermissionActivity.class, ask).setup().get();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(asker.isFinishing());
    }

    @Test
    public void job9_toggleTileChangesWifiAndItsTile() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Recording the state first lets the test pass whichever way the shadow starts.
        boolean before = wifi.isWifiEnabled();
        store(0, 0, "WIFI_KEY");
        openPanel();
        // The Wi-Fi tile's title is read from the stored note rather than a fixed string.
        tap(tile(load(0, 0).getName()));
        idle(0);
        assertNotEquals(before, wifi.isWifiEnabled());
        // The stored note's checked flag follows the new Wi-Fi state.
        assertEquals(!before, load(0, 0).getChecked());
    }

    @Test
    public void job9_mobileDataTileShowsTheMobileDataState() {
        store(0, 0, "MOBIDATA_KEY");
        openPanel();
        tap(tile(load(0, 0).getName()));
        idle(0);
        // Reads the state after the tap; the stored title must be data or data_off to match it.
        boolean on = service.getShortcutActions().getMobileDataController().queryMobileDataEnabled();
        assertEquals(app.getString(on ? R.string.data : R.string.data_off), load(0, 0).getName());
    }

    @Test
    public void job10_backWithoutAccessibilityServiceOpensTheGuide() {
        store(0, 0, "BACK_KEY");
        openPanel();
        tap(tile(app.getString(R.string.back)));
        // No accessibility service runs in the test, so Back opens the accessibility settings
        // first.
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        // The guide follows after a delay; a second of idling starts it.
        idle(1000);
        assertEquals(GuideActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Contacts provider with one contact, Ann (id 7), with one phone number and one e-mail address. */
    public static class FakeContacts extends TestFakes.QueryOnlyProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Projection and selection are ignored; only the URI decides which rows come back.
            if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME,
                        ContactsContract.Contacts.HAS_PHONE_NUMBER, ContactsContract.Contacts.LAST_TIME_CONTACTED});
                c.addRow(new Object[]{7, "Ann", "1", 0});
                return c;
            }
            if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) {
                MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.TYPE,
                        ContactsContract.CommonDataKinds.Phone.IS_SUPER_PRIMARY, ContactsContract.CommonDataKinds.Phone.NUMBER});
                // The number is stored with a dash, which the call intent drops.
                c.addRow(new Object[]{2, 0, "555-1234"});
                return c;
            }
            // Any other URI, including the e-mail table, gets the single e-mail row.
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.DATA});
            c.addRow(new Object[]{ContactsContract.CommonDataKinds.Email.TYPE_HOME, "ann@example.com"});
            return c;
        }
    }

    /**
     * Position then category, the order createControl takes them.
     */
    private void store(int position, int category, String key) {
        NoteRepository.insertNote(app, service.getShortcutActions().createControl(position, category, key));
    }

    private Note load(int position, int category) {
        // Any failure while loading becomes a test failure carrying its cause.
        try {
            return NoteRepository.loadNoteByPosition(app, position, category);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void idle(long millis) {
        // Moves the main looper's clock forward and runs everything due by then; idle(0) runs only
        // what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private List<View> windows() {
        ShadowWindowManagerImpl windowManager = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
        return windowManager.getViews();
    }

    private ImageView floatingButton() {
        for (View view : windows()) {
            // The first ImageView window is taken as the button.
            if (view instanceof ImageView) return (ImageView) view;
        }
        throw new AssertionError("no floating button");
    }

    private CustomRelativeLayout popup() {
        for (View view : windows()) {
            if (view instanceof CustomRelativeLayout) return (CustomRelativeLayout) view;
        }
        // null until the panel is first opened.
        return null;
    }

    /** A single tap on the floating button, whose default action opens the panel. */
    private void openPanel() {
        tap(floatingButton());
        // A second tap within the double-tap timeout would count as a double tap, so the wait lets
        // the single tap take effect before layout.
        idle(ViewConfiguration.getDoubleTapTimeout() + 10);
        layout();
    }

    private void layout() {
        View root = popup();
        // Nothing in the test lays out window views, so the panel gets a fixed 1080 by 1920
        // layout; without it views have zero size, taps at (5, 5) miss and drag always lands at x
        // 0.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** The tile (item view) showing this title. */
    private View tile(String title) {
        List<View> found = new ArrayList<>();
        collect(popup(), found);
        for (View view : found) {
            // The title TextView is matched by id and exact text; its parent is the tile that
            // takes the touches.
            if (view.getId() == R.id.textView && title.equals(((TextView) view).getText().toString())) {
                return (View) view.getParent();
            }
        }
        throw new AssertionError("no tile " + title);
    }

    private static void collect(View view, List<View> out) {
        // Pre-order walk: a parent comes before its children, so tile() returns the first match
        // from the top.
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        // (5, 5) lies inside any laid-out tile, and 50 ms is far under the long-press timeout, so
        // this is a plain tap.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    private static void drag(SeekBar bar, float fraction) {
        // fraction 0 is the left edge and 1 the right; on a 1000-pixel bar, 1f gives x 1000.
        float x = fraction * bar.getWidth();
        float y = bar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down, move and up all at one point set the bar to that position and end the drag.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
    }
}
