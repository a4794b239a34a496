/*
 * Keeps a draggable overlay button on screen and a full-screen popup window of shortcut pages,
 * both added through the WindowManager, for as long as the service runs. onCreate loads
 * preferences, screen metrics and the ControlFactory of shortcut controllers, then registers one
 * receiver for the app's own "main_service_api" commands and for system state broadcasts, plus an
 * observer of the auto-rotate setting. onStartCommand shows the button once overlay permission
 * exists, and gestures on it are mapped through stored preferences to key strings that
 * handleControlKey dispatches. The popup is built once by showHomePopup and afterwards only
 * resized between full screen and 1x1, while receiver events reload or renotify its four
 * PopupAdapters. The static instance field is set in onCreate and cleared in onDestroy.
 */
package com.jalrito.assistivetouch.serviceApi;

import android.accessibilityservice.AccessibilityService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jalrito.assistivetouch.DrawOverLaysActivity;
import com.jalrito.assistivetouch.GuideActivity;
import com.jalrito.assistivetouch.R;
import com.jalrito.assistivetouch.adapter.PopupAdapter;
import com.jalrito.assistivetouch.database.NoteRepository;
import com.jalrito.assistivetouch.keys.ControlFactory;
import com.jalrito.assistivetouch.keys.OnDoneListener;
import com.jalrito.assistivetouch.loppingviewpager.GridPagerAdapter;
import com.jalrito.assistivetouch.loppingviewpager.LoopingViewPager;
import com.jalrito.assistivetouch.util.AccessibilityHelper;
import com.jalrito.assistivetouch.util.ExceptionFormatter;
import com.jalrito.assistivetouch.view.CustomRelativeLayout;
import com.jalrito.utilscommon.MainApplication;
import com.jalrito.utilscommon.kts.BenchmarkLogger;
import com.jalrito.utilscommon.kts.Logger;
import com.jalrito.utilscommon.preferences.AppPreferences;
import com.rd.PageIndicatorView;

import java.util.ArrayList;

import jp.co.recruit_mp.android.floatingview.FloatingViewListener;
import jp.co.recruit_mp.android.floatingview.FloatingViewManager;

public class MainService extends Service {
    private static  final SparseIntArray ROTATION_ANGLES = new SparseIntArray();
    static {
        ROTATION_ANGLES.append(0, 90);
        ROTATION_ANGLES.append(1, 0);
        ROTATION_ANGLES.append(2, 270);
        ROTATION_ANGLES.append(3, 180);



    }
    /**
     * Fills the view with the panel colour and scales the stored opacity percentage to an 8-bit
     * alpha, evaluated left to right in integer math: 60 gives 60*255/100 = 153. A null view is
     * ignored, so callers may pass contextPanel before the popup has been inflated.
     */
    public  void updatePanelBackground(View view){
        if(view != null){
            view.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),R.color.panel_background));
            view.getBackground().setAlpha(settings.getPanelOpacity() * 255/100);
        }

    }
    /**
     * Builds every shared field before any start command arrives; onStartCommand, the popup code
     * and both listeners read settings, windowManager, shortcutActions and displayMetrics without
     * null checks.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.v("com.jalrito.assistivetouch","CreateService");
        settings = new AppPreferences(getApplicationContext());
        windowManager = (WindowManager)getSystemService(WINDOW_SERVICE);
        shortcutActions = new ControlFactory(getApplicationContext());
        displayMetrics = new DisplayMetrics();
        // displayMetrics filled here is later used by createFloatingViewParams to turn fractional
        // start positions into pixels.
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        screenSize = new Point();
        windowManager.getDefaultDisplay().getSize(screenSize);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
        iconSize = computeIconSize();
        layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);


        // The app's own commands are taken only from senders that hold its signature permission.
        registerReceiver(controlReceiver, new IntentFilter("main_service_api"), "com.jalrito.assistivetouch.permission.SERVICE_API", null);
        // The same receiver object is registered a second time, without a permission, for system
        // broadcasts; onReceive tests each action on its own, and the single unregisterReceiver in
        // onDestroy removes both registrations.
        IntentFilter filter = new IntentFilter();

        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction("android.media.RINGER_MODE_CHANGED");
        filter.addAction("android.location.PROVIDERS_CHANGED");

        filter.addAction("android.location.GPS_ENABLED_CHANGE"); // gps

        filter.addAction("com.android.sync.SYNC_CONN_STATUS_CHANGED");
        filter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        registerReceiver(controlReceiver, filter);
        // Passing true also reports changes to descendant URIs; rotationObserver then asks the
        // rotate controller whether the popup items need reloading.
        getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION),true,rotationObserver);

        // Published only after the receivers are registered; cleared again at the end of
        // onDestroy.
        instance = this;
        // On API 24 and lower the helper service is started here; a null ComponentName means it
        // cannot be found, which is treated as fatal.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            if(startService(new Intent(this, ForegroundEnablingService.class)) == null){
                throw new RuntimeException("Couldn't find " + ForegroundEnablingService.class.getSimpleName());
            }
        }
    }

    /**
     * With the accessibility service enabled the id is forwarded to KeyHelpService, and the
     * request is dropped silently if its instance is still null. Otherwise the accessibility
     * settings screen is opened and GuideActivity is started one second later on top of it.
     */
    public void performSystemAction(int actionId){
        if(AccessibilityHelper.isServiceEnabled(this)){
            if(KeyHelpService.instance!= null){
                KeyHelpService.instance.performGlobalAction(actionId);
            }
        }else {
            Intent intent = new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);

            // The Handler binds to the calling thread's looper; the one-second delay makes
            // GuideActivity start after the settings screen has been launched.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(getApplicationContext(), GuideActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            }, 1000);


        }
    }



    /**
     * Converts 25 dp to pixels and rounds up: at density 2.75 this is ceil(68.75) = 69.
     */
    private int computeIconSize()
    {
        final Context context = getApplicationContext();

        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int)Math.ceil(25 * metrics.density);
    }

    /**
     * Returning null means the service can only be started, never bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;

    }

    /**
     * Runs on every start request. On API 23 and above without overlay permission, adding overlay
     * windows is not allowed, so the permission activity is opened and the service stops itself
     * before touching any window.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.v("com.jalrito.assistivetouch","onStartCommandServiceflags"+ String.valueOf(flags)+"startId"+startId);

        running = true;
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && !Settings.canDrawOverlays(getApplicationContext())) {
            Intent interceptIntent = new Intent(this, DrawOverLaysActivity.class);
            interceptIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(interceptIntent);
            stopSelf();
            return START_STICKY;
        }

        // showFloatingButton only builds the button while floatingView is null; a repeated start
        // only logs.
        showFloatingButton();

        // After the button exists, showPanel shrinks any open popup and brings the button back.
        if(floatingView != null){

            showPanel();
        }

        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }



    /**
     * The fade is cancelled before the views go away. All teardown runs inside one try, so a throw
     * from an early step is logged and the steps after it are skipped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.v("com.jalrito.assistivetouch","onDestroyService");
        running = false;
        cancelFadeAnimation();


        try {
            removeHomePopup();
            removeFloatingButton();
            stopForeground(true);
            unregisterReceiver(controlReceiver);
            getContentResolver().unregisterContentObserver(rotationObserver);
        }catch (Exception e){

            MainApplication.logException(e);
        }
        instance = null;
    }

    private void cancelFadeAnimation()
    {
        if (fadeAnimation != null)
        {
            fadeAnimation.cancel();
            fadeAnimation = null;
        }
    }

    /**
     * The listener connects the library's gesture callbacks to handleControlKey and the fade
     * logic; the display mode is set before the view is added so the button never appears in the
     * wrong mode.
     */
    private void showFloatingButton() {
        if (floatingView == null) {
            floatingButtonView = new ImageView(this);

            floatingButtonView.setImageResource(R.drawable.icon_floating);
            final FloatingViewManager.Options params = createFloatingViewParams(displayMetrics);

            floatingView = new FloatingViewManager(this, new FloatingViewListener() {
                @Override
                public void onFinishFloatingView() {

                    Logger.logError(this.getClass().getSimpleName(),"onFinishFloatingView");
                }

                @Override
                public void onTouchFinished(boolean isFinishing, int lastX, int lastY) {

                    // isFinishing is true while the view is being removed, so only positions from
                    // normal drags are stored; createFloatingViewParams reads them back when
                    // saving the last position is enabled.
                    if (!isFinishing) {
                        final SharedPreferences.Editor preferences = PreferenceManager.getDefaultSharedPreferences(MainService.this).edit();
                        preferences.putInt("last_position_x", lastX);
                        preferences.putInt("last_position_y", lastY);
                        preferences.apply();
                    }
                }




                @Override
                public void onSingleTap() {
                    // Each gesture reads its assigned action string from settings at the moment of
                    // the gesture, so changed preferences apply without rebuilding the button.
                    handleControlKey(settings.getOneClickAction());

                }

                @Override
                public void onLongPress() {
                    handleControlKey(settings.getLongClickAction());

                }

                @Override
                public void onDoubleTap() {
                    handleControlKey(settings.getDoubleClickAction());


                }

                @Override
                public void onTouchEvent(MotionEvent motionEvent) {

                    // ACTION_DOWN cancels any pending fade and shows the button fully opaque;
                    // ACTION_UP starts a new fade, so the button dims again two seconds after
                    // release.
                    switch (motionEvent.getAction())
                    {

                        case MotionEvent.ACTION_DOWN:
                        {

                            fadeFloatingButton(false);
                            break;
                        }

                        case MotionEvent.ACTION_UP:
                        {

                            fadeFloatingButton(true);
                            break;
                        }
                    }
                }
            }, params);
            setFloatingButtonMode();
            floatingView.addViewToWindow(floatingButtonView);
            // Starts the first fade so an untouched button also dims.
            fadeFloatingButton(true);
        } else {

            // Reached when the button already exists; nothing is rebuilt, the call is only logged.
            MainApplication.logException(new Exception("startChatHeadView"));
        }
    }

    // display modes of the floating view: 1 follows touch, 3 auto hides, 2 hides it
    private void setFloatingButtonMode() {
        // When auto-hide is on, the full-screen hiding mode is used; otherwise the button is
        // always shown.
        if(!settings.isAutoHide()) {
            floatingView.setDisplayMode(FloatingViewManager.DISPLAY_MODE_SHOW_ALWAYS);
        }else {
            floatingView.setDisplayMode(FloatingViewManager.DISPLAY_MODE_HIDE_FULLSCREEN);
        }
    }
    /**
     * Combines AppPreferences values with keys from the default SharedPreferences; keys that are
     * absent keep the library defaults.
     */
    private FloatingViewManager.Options createFloatingViewParams(final DisplayMetrics displayMetrics)
    {
        final FloatingViewManager.Options params = new FloatingViewManager.Options();
        final SharedPreferences manager = PreferenceManager.getDefaultSharedPreferences(this);
        params.keepInsideScreen = true;
        params.avoidKeyboard = settings.isAvoidKeyboard();
        params.shape = 1.0f;
        params.overMargin = settings.getMarginFloatButton();
        if(settings.isFloatAnywhere()) {
            // MOVE_DIRECTION_NONE leaves the button where it is dropped; the thrown direction
            // moves it onward after release.
            params.moveDirection = FloatingViewManager.MOVE_DIRECTION_NONE;
        }else {
            params.moveDirection = FloatingViewManager.MOVE_DIRECTION_THROWN;
        }
        params.usePhysics = manager.getBoolean("settings_use_physics", true);

        final boolean saveLastPosition = manager.getBoolean("settings_save_last_position", true);
        if (saveLastPosition)
        {
            // The option's own coordinates are the fallback, so before any drag has been saved the
            // library default position is used.
            params.floatingViewX = manager.getInt("last_position_x", params.floatingViewX);
            params.floatingViewY = manager.getInt("last_position_y", params.floatingViewY);
        }
        else
        {
            // Stored start positions are fractions of the screen size; both strings must be
            // non-empty, otherwise the default position stays.
            final String posXStr = manager.getString("settings_init_x", "");
            final String posYStr = manager.getString("settings_init_y", "");
            if (!TextUtils.isEmpty(posXStr) && !TextUtils.isEmpty(posYStr))
            {
                // The offset pxImg is 48 plus 8 dp in pixels. Example: width 1080, x "0.5",
                // density 3 gives pxImg = 72 and x = 540 - 72 = 468. A non-numeric string makes
                // parseFloat throw here, uncaught.
                int pxImg = (int)(48 + (8 * displayMetrics.density));
                params.floatingViewX = (int)(displayMetrics.widthPixels * Float.parseFloat(posXStr) - pxImg);
                params.floatingViewY = (int)(displayMetrics.heightPixels * Float.parseFloat(posYStr) - pxImg);
            }
        }
        // Width and height use the same dp size, so the button stays square.
        params.floatingViewWidth = ExceptionFormatter.dpToPx(settings.getButtonSize());
        params.floatingViewHeight = ExceptionFormatter.dpToPx(settings.getButtonSize());
        params.animateInitialMove = manager.getBoolean("settings_animation", params.animateInitialMove);
        params.animateInitialMove = false;
        return params;
    }

    private boolean fadeButton;
    /**
     * Maps an action string to a controller call; "NONE_KEY" does nothing, and any string not
     * listed is passed to launchPackage, with its exceptions only logged.
     */
    private void handleControlKey(String keyCode)
    {
        Logger.logVerbose("MainService", "controlClick: " + keyCode);
        switch (keyCode)
        {
            case "NONE_KEY":
                break;
            case "FLOATING_PANEL_KEY":
                showHomePanel();
                break;
            case "MULTIPTASK_KEY":
                getShortcutActions().getMultitaskController().toggleRecentTasks();
                break;
            case "EXPAND_NOTIFICATION_KEY":
                getShortcutActions().getExpandNotificationController().expandNotificationPanel();
                break;
            case "HOMEPRESS_KEY":
                getShortcutActions().getHomePressController().goHome();
                break;
            case "FLASHLIGHT_KEY":
                getShortcutActions().getFlashlightController().setListener(new OnDoneListener() {
                    @Override
                    public void onDone() {

                    }
                });
                break;
            case "HIDE_BUTTON_KEY":
                // Hides the button entirely and posts a notification; tapping it sends "MENU" back
                // to controlReceiver, which calls setMenuOpen(true) to show the button again.
                setMenuOpen(false);
                showHiddenNotification();
                break;
            case "CLEARRAM_KEY":
                getShortcutActions().getClearRamController().boostMemory();
                break;
            case "OPEN_SELF_KEY":
                getShortcutActions().getOpenSelfController().openSelf();
                break;
            case "BACK_KEY":
                // The back action needs API 16; on older devices the key does nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                {
                    performSystemAction(AccessibilityService.GLOBAL_ACTION_BACK);
                }
                break;
            case "TURN_OFF_SCREEN_KEY":
                getShortcutActions().getTurnOffScreenController().lockScreen();
                break;
            // API 21 and above gets the power dialog, API 17 to 20 gets quick settings instead,
            // and anything older does nothing.
            case "POWER_KEY":
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    performSystemAction(AccessibilityService.GLOBAL_ACTION_POWER_DIALOG);
                }
                else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                {
                    performSystemAction(AccessibilityService.GLOBAL_ACTION_QUICK_SETTINGS);
                }
                break;
            default:
                try {
                    getShortcutActions().getSoundController().launchPackage(keyCode);
                }catch (Exception e){
                    MainApplication.logException(e);
                }

                break;
        }
    }

    /**
     * With fade true a new animation replaces fadeAnimation, going from opaque to the stored
     * opacity percent (40 gives 0.4) over one second after a two-second wait; setFillAfter keeps
     * the dimmed alpha after it ends. With fade false the animation is cancelled and alpha reset
     * to 1.
     */
    private void fadeFloatingButton(boolean fade)
    {
        fadeButton = fade;

        if (fadeButton)
        {
            fadeAnimation = new AlphaAnimation(1f, (float)settings.getButtonOpacity() / 100f);
            fadeAnimation.setDuration(1000);
            fadeAnimation.setStartOffset(2000);
            fadeAnimation.setFillAfter(true);

            fadeAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {

                }

                @Override
                public void onAnimationRepeat(Animation arg0) {

                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                }
            });

            floatingButtonView.startAnimation(fadeAnimation);
        }
        else
        {
            cancelFadeAnimation();
            floatingButtonView.setAlpha(1f);
        }
    }

    /**
     * true restores the mode chosen from settings; false forces HIDE_ALWAYS, used while the popup
     * is open and after the hide key.
     */
    private void setMenuOpen(boolean menuOpen)
    {
        this.menuOpen = menuOpen;
        if (menuOpen)
        {
            setFloatingButtonMode();
        }
        else
        {
            floatingView.setDisplayMode(FloatingViewManager.DISPLAY_MODE_HIDE_ALWAYS);
        }
    }

    public  SettingPanel settingsPanel;
    public  VolumePanel floatingPanel ;
    public  BrightnessPanel controlPanel;
    public  ContactPanel shortcutPanel ;
    public  boolean menuMode;
    public RelativeLayout pageIndicatorContainer;
    /**
     * The first call inflates the popup, adds it full screen, creates the four panels over the
     * same view, the settings grid and the three-page looping pager. Later calls only reload every
     * adapter and expand the existing window.
     */
    private void showHomePopup(){
        BenchmarkLogger benchmarkLogger = new BenchmarkLogger();

        if(homePopupView == null){

            homePopupView = (CustomRelativeLayout) layoutInflater.inflate(R.layout.home_popup, null);

            homePopupView.setListenerHomeKey(new CustomRelativeLayout.HomeKeyListener() {
            });

            contextPanel = homePopupView.findViewById(R.id.contextView);
            updatePanelBackground(contextPanel);
            // popupLayoutParams must be built before addView, which reads it.
            updatePopupLayoutParams(true);
            windowManager.addView(homePopupView, popupLayoutParams);
            backgroundLayout = homePopupView.findViewById(R.id.backgroundView);
            controlPanel = new BrightnessPanel(homePopupView,this);
            floatingPanel = new VolumePanel(homePopupView,this);

            settingsPanel = new SettingPanel(homePopupView,this);
            shortcutPanel = new ContactPanel(homePopupView,this);

            settingsAdapter = new PopupAdapter(this, 100);
            RecyclerView recyclerSetting = homePopupView.findViewById(R.id.recyclerSetting);
            recyclerSetting.setLayoutManager(new GridLayoutManager(this, 3));
            recyclerSetting.setAdapter(settingsAdapter);

            // A tap on the background leaves menu mode if it is on; otherwise showPanel collapses
            // the popup and brings the button back.
            backgroundLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    if(menuMode){
                        setMenuMode(false);
                    }else {
                        showPanel();

                    }
                }
            });

            // The adapters are added in page order; GridPagerAdapter receives this list as the
            // pager's pages.
            ArrayList<PopupAdapter> arrayList = new ArrayList<>();
            firstPageAdapter  = new PopupAdapter(this, 0);
            secondPageAdapter  = new PopupAdapter(this, 1);
            thirdPageAdapter  = new PopupAdapter(this, 2);

            arrayList.add(0,firstPageAdapter);
            arrayList.add(1,secondPageAdapter);
            arrayList.add(2,thirdPageAdapter);

            pageIndicatorContainer = homePopupView.findViewById(R.id.viewPageIndicator);
            pager  = homePopupView.findViewById(R.id.viewpager);
            pageIndicator  = homePopupView.findViewById(R.id.indicator);

            GridPagerAdapter gridPagerAdapter  = new GridPagerAdapter(this,arrayList,true);
            // A limit of 3 keeps all three pages alive while swiping.
            pager.setOffscreenPageLimit(3);
            pager.setAdapter(gridPagerAdapter);
            // Item 1 paired with indicator progress 0 is repeated in showPanel, so each reopening
            // starts on the same page with a matching indicator.
            pageIndicator.setCount(pager.getIndicatorCount());
            pageIndicator.setProgress(0,0);
            pager.setCurrentItem(1,false);

            pager.setIndicatorPageChangeListener(new LoopingViewPager.PageChangeListener() {
                @Override
                public void onIndicatorProgress(int position, float positionOffset) {
                    pageIndicator.setProgress(position, positionOffset);
                }


                @Override
                public void onIndicatorPageChange(int state) {

                }
            });

        }else {
            // Re-entry path: the window already exists, so adapters are reloaded and the window is
            // resized to full screen.
            Logger.logDebug(this.getClass().getSimpleName(),"update in add popupview");
            this.refreshAll();
            showPopupPanel();



        }
        benchmarkLogger.logDebug("addPopUpView","end");

    }


    private PageIndicatorView pageIndicator;
    private LoopingViewPager pager;

    /**
     * Stores the flag and renotifies every page adapter so items redraw; the background tap
     * handler reads menuMode to decide what a tap does.
     */
    public void setMenuMode(boolean mode){
        BenchmarkLogger.getInstance().logVerbose("MainService","changeMode");
        this.menuMode = mode;
        this.notifyPagesChanged();
        BenchmarkLogger.getInstance().logVerbose("MainService","changeMode end");


    }
    private boolean panelShown;
    private boolean menuOpen;
    /**
     * Rebuilds popupLayoutParams on every call. API 26 and above need TYPE_APPLICATION_OVERLAY for
     * overlays; older versions use TYPE_PHONE. FLAG_NOT_FOCUSABLE keeps key input with the app
     * underneath.
     */
    private void updatePopupLayoutParams(final boolean panelShown) {
        int type;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            type =  WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        else
        {
            type =  WindowManager.LayoutParams.TYPE_PHONE;
        }
        // The shown popup covers the screen from the top-left corner.
        if (panelShown) {
            popupLayoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    type,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);



            popupLayoutParams.windowAnimations = android.R.style.Animation_Dialog;
            popupLayoutParams.gravity = Gravity.TOP | Gravity.START;
        } else {
            // a 1x1 window keeps the popup attached while it is hidden
            popupLayoutParams = new WindowManager.LayoutParams(
                    1,
                    1,

                    type,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);


            popupLayoutParams.windowAnimations = android.R.style.Animation_Dialog;
            popupLayoutParams.gravity = Gravity.TOP | Gravity.START;

        }
    }


    /**
     * Expands the popup window and hides the floating button while it is open.
     */
    public void showPopupPanel() {
        updatePopupLayout(true);
        panelShown = true;
        setMenuOpen(false);
    }

    /**
     * Only shrinks the window; the button's mode is left to the caller.
     */
    public void hidePopupPanel() {
        updatePopupLayout(false);

    }

    /**
     * Before the popup has been added only the params are rebuilt, so calls from the receiver are
     * harmless at that point.
     */
    private void updatePopupLayout(boolean panelShown) {
        updatePopupLayoutParams(panelShown);
        if (windowManager != null && homePopupView != null) {
            windowManager.updateViewLayout(homePopupView, popupLayoutParams);
        }
    }


    /**
     * Clearing floatingView lets showFloatingButton build a new button, which
     * RELOAD_FLOATING_BUTTON relies on.
     */
    private void removeFloatingButton() {
        if (floatingView != null) {
            floatingView.removeAllViewToWindow();
            floatingView = null;
        }
    }

    /**
     * removeView is called only while the view is attached, since removing an unattached view
     * throws; setting the field to null makes the next showHomePopup rebuild from scratch.
     */
    private void removeHomePopup() {
        if (homePopupView != null) {
            if (ViewCompat.isAttachedToWindow(homePopupView)) {
                // If window exists , remove
                windowManager.removeView(homePopupView);
            }
            homePopupView = null;
        }
    }

    /**
     * The notification's tap sends a "main_service_api" broadcast with "MENU", handled by
     * controlReceiver. FLAG_UPDATE_CURRENT makes a repeated call reuse the same PendingIntent with
     * the current extras.
     */
    private void showHiddenNotification()
    {

        final NotificationCompat.Builder builder;

        final Bitmap icon = ((BitmapDrawable)ContextCompat.getDrawable(this, R.drawable.icon_floating)).getBitmap();

        final Intent intent = new Intent();
        intent.setAction("main_service_api");
        intent.putExtra("CONTROL_SERVICE", "MENU");
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 4, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager mNotifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Channels are required from API 26; on older versions NotificationCompat ignores the
        // channel id passed to the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {



            NotificationChannel mChannel = new NotificationChannel("my_channel_id_01", "Name", NotificationManager.IMPORTANCE_DEFAULT);
            mNotifyManager.createNotificationChannel(mChannel);


            builder = new NotificationCompat.Builder(getApplicationContext(), mChannel.getId());
        }
        else
        {
            builder = new NotificationCompat.Builder(getApplicationContext(), "my_channel_id_01");
        }



        // Ongoing keeps the notification from being swiped away; tapping it fires the pending
        // intent.
        builder.setLargeIcon(icon)
                .setOngoing(true)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_assistive_touch_notification)
                .setContentTitle(getString(R.string.app_name))
                .setPriority(2)
                .setContentText(getResources().getString(R.string.description_toggle_menu_bar));
        builder.setContentIntent(pendingIntent);

        final NotificationManager manager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        // A fixed id means repeated hides replace one notification instead of stacking new ones.
        manager.notify(14, builder.build());


        Toast.makeText(this, R.string.description_notification_hidden, Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * Adapters exist only after the first showHomePopup, so each is null-checked; this redraws
     * existing items without reloading them.
     */
    public void notifyPagesChanged() {

        if(firstPageAdapter!=null)
        firstPageAdapter.notifyDataSetChanged();

        if(secondPageAdapter!=null)
            secondPageAdapter.notifyDataSetChanged();

        if(thirdPageAdapter!=null)
            thirdPageAdapter.notifyDataSetChanged();

            if(settingsAdapter != null)
                settingsAdapter.notifyDataSetChanged();


        }
    /**
     * Reloads the items of every adapter, unlike notifyPagesChanged; it is called after database
     * inserts and after system state changes that a controller reports.
     */
    public void refreshAll() {

        Logger.logVerbose(this.getClass().getSimpleName(),"refreshAll");
        if(firstPageAdapter!=null)
        firstPageAdapter.reloadItems();
        if(secondPageAdapter!=null)
            secondPageAdapter.reloadItems();
        if(thirdPageAdapter!=null)
            thirdPageAdapter.reloadItems();
        if(settingsAdapter!=null)
            settingsAdapter.reloadItems();

    }

    public ControlFactory getShortcutActions() {
        return shortcutActions;
    }


    private LayoutInflater layoutInflater;
    private ImageView floatingButtonView;
    private CustomRelativeLayout homePopupView;
    private RelativeLayout contextPanel;
    private RelativeLayout backgroundLayout;
    private WindowManager.LayoutParams popupLayoutParams;


    /**
     * Public so the panel classes and adapters given this service can read the same preferences.
     */
    public AppPreferences settings;
    private AlphaAnimation fadeAnimation;
    private WindowManager windowManager;
    private DisplayMetrics displayMetrics;
    private boolean running = true;

    private PopupAdapter firstPageAdapter ;
    private PopupAdapter secondPageAdapter ;
    private PopupAdapter thirdPageAdapter ;

    private int screenWidth;
    private int screenHeight;
    private float iconSize;
    private Point screenSize;

    /**
     * Package-private static reference, valid between onCreate and onDestroy.
     */
    static MainService instance;
    private FloatingViewManager floatingView;

    private ControlFactory shortcutActions;
    private PopupAdapter settingsAdapter;

    /**
     * Serves both registrations: app commands come with action "main_service_api" and a
     * "CONTROL_SERVICE" extra, and the system actions are tested afterwards in separate checks,
     * each of which reloads the popup only when its controller returns true.
     */
    private BroadcastReceiver controlReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            Logger.logDebug("MainService", "onReceive: " + intent.getAction());
            if (intent.getAction().equals("main_service_api")) {
                if ("UPDATE_APP".equals(intent.getStringExtra("CONTROL_SERVICE")))
                {

                    // -1 marks a missing extra; it is only logged, and the insert below still runs
                    // with -1.
                    int position = intent.getIntExtra("POSITION", -1);
                    int category = intent.getIntExtra("CATEGORY", -1);
                    String appName = intent.getStringExtra("APP_NAME");

                    Logger.logVerbose("com.jalrito.assistivetouch","BroadcastReceiver CONTROL_SERVICE UPDATE_APP" +
                            "position : " +position+ " - category : "+category +" - Appname"+appName);

                    if(position == -1){

                        MainApplication.logError("position ==  Constants.NULL_VALUE");
                    }
                    if(category == -1){

                        MainApplication.logError("category ==  Constants.NULL_VALUE");
                    }
                    // The item built by the sound controller is stored, then all pages are
                    // reloaded and the popup is expanded to show it.
                    NoteRepository.insertNote(MainService.this,getShortcutActions().getSoundController().createItem(position,category,appName));

                    refreshAll();
                    showPopupPanel();

                } else if ("UPDATE_CONTACT".equals(intent.getStringExtra("CONTROL_SERVICE"))) {
                    int position = intent.getIntExtra("POSITION", -1);
                    int category = intent.getIntExtra("CATEGORY", -1);
                    String contactId = intent.getStringExtra("CONTACT_ID");
                    Logger.logVerbose("com.jalrito.assistivetouch","BroadcastReceiver CONTROL_SERVICE UPDATE_CONTACT" +
                            "position : " +position+ " - category : "+category +" - id"+contactId);

                    if(position == -1) {

                        MainApplication.logError("position ==  Constants.NULL_VALUE");
                    }
                    if(category == -1){

                        MainApplication.logError("category ==  Constants.NULL_VALUE");
                    }
                    // Same flow as UPDATE_APP, with the item built by the contact controller from
                    // the contact id.
                    NoteRepository.insertNote(MainService.this,getShortcutActions().getContactController_().createItem(position,category,contactId));

                    refreshAll();
                    showPopupPanel();
                } else if("UPDATE_NOTE".equals(intent.getStringExtra("CONTROL_SERVICE"))){

                    int position = intent.getIntExtra("POSITION", -1);
                    int category = intent.getIntExtra("CATEGORY", -1);
                    String noteKey = intent.getStringExtra("NOTE_KEY");
                    Logger.logVerbose("com.jalrito.assistivetouch","BroadcastReceiver CONTROL_SERVICE UPDATE_NOTE" +
                            "position : " +position+ " - category : "+category +" - noteKey"+noteKey);

                    if(position == -1) {

                        MainApplication.logError("position ==  Constants.NULL_VALUE");
                    }
                    if(category == -1){

                        MainApplication.logError("category ==  Constants.NULL_VALUE");
                    }
                    // Same flow again, with the item built by ControlFactory itself from the note
                    // key.
                    NoteRepository.insertNote(MainService.this,getShortcutActions().createControl(position,category,noteKey));

                    refreshAll();
                    showPopupPanel();
                }else if("MENU".equals(intent.getStringExtra("CONTROL_SERVICE")))
                {

                    // Sent by the hidden-button notification; the button is shown again and the
                    // system checks below are skipped.
                    setMenuOpen(true);
                    return;

                }
                else if("ENABLE_VIEW".equals(intent.getStringExtra("CONTROL_SERVICE"))){
                    Logger.logVerbose(getClass().getSimpleName(),"BroadcastReceiver CONTROL_SERVICE ENABLE_VIEW");
                    showPopupPanel();
                }else if("STOP".equals(intent.getStringExtra("CONTROL_SERVICE"))){
                    Logger.logVerbose(getClass().getSimpleName(),"BroadcastReceiver CONTROL_SERVICE STOP");
                    // stopSelf leads to onDestroy, which removes both windows and unregisters this
                    // receiver.
                    stopSelf();
                }


                else if("UPDATE_FLOATING_BUTTON".equals(intent.getStringExtra("CONTROL_SERVICE"))){

                    Log.v("com.jalrito.assistivetouch","BroadcastReceiverUPDATE_FLOATING_BUTTON");
                    // Opacity is applied directly as alpha (70 gives 0.7) and the size is changed
                    // through the existing layout params, so the button is updated without
                    // rebuilding it.
                    if(floatingButtonView != null) {
                        floatingButtonView.setAlpha(settings.getButtonOpacity() / 100f);

                        ViewGroup.LayoutParams layoutParams = floatingButtonView.getLayoutParams();

                        layoutParams.height = ExceptionFormatter.dpToPx(settings.getButtonSize());
                        layoutParams.width = ExceptionFormatter.dpToPx(settings.getButtonSize());

                        floatingButtonView.setLayoutParams(layoutParams);
                        floatingButtonView.requestLayout();
                    }

                }else if("UPDATE_FLOATING_PANEL".equals(intent.getStringExtra("CONTROL_SERVICE"))) {
                    updatePanelBackground(contextPanel);

                }else if("RELOAD_FLOATING_BUTTON".equals(intent.getStringExtra("CONTROL_SERVICE"))) {
                    // Removing and recreating the button makes createFloatingViewParams run again,
                    // so changed position, margin, keyboard and movement options take effect.
                    removeFloatingButton();
                    showFloatingButton();



                }

            }
            // Only the active network is examined; for Wi-Fi both connected and disconnected
            // states ask the Wi-Fi controller to refresh, and the popup is reloaded only if that
            // returns true.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = conn.getActiveNetworkInfo();
                NetworkInfo[] netInfo = conn.getAllNetworkInfo();
                for (NetworkInfo netInf : netInfo) {

                }
                if (networkInfo != null) {
                    Logger.logDebug("MainService", "CONNECTIVITY_ACTION: " + networkInfo.getType());
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        if (!networkInfo.isConnected()) {
                            Logger.logDebug("MainService", "Wifi is disconnected: " + networkInfo);
                            if( getShortcutActions().getWifiController().refreshWifiItems()){
                                MainService.this.refreshAll();
                            }
                        } else {
                            Logger.logDebug("MainService", "Wifi is connected: " + networkInfo);
                            if( getShortcutActions().getWifiController().refreshWifiItems()){
                                MainService.this.refreshAll();
                            }
                        }

                    } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {

                        if( getShortcutActions().getMobileDataController().refreshAll()){
                            MainService.this.refreshAll();
                        }
                    }
                }

            }
            if(intent.getAction().equals("android.location.PROVIDERS_CHANGED")){
                Logger.logVerbose("MainService","location"+getShortcutActions().getLocationController().isGpsEnabled());
                Logger.logVerbose("MainService","intent"+intent.getBooleanExtra("enabled",false));
                if( getShortcutActions().getLocationController().refreshAll()){
                    MainService.this.refreshAll();
                }
            }
            // Only the final OFF and ON states trigger a refresh; intermediate states and a
            // missing extra (-1) are ignored.
            if(intent.getAction().equals("android.bluetooth.adapter.action.STATE_CHANGED")){

                if(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_OFF){
                    Logger.logVerbose("MainService","BluetoothAdapter.STATE_OFF");
                    if( getShortcutActions().getBluetoothController().updateBluetoothItems()){
                        MainService.this.refreshAll();
                    }
                }else if(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,-1) == BluetoothAdapter.STATE_ON){
                    Logger.logVerbose("MainService","BluetoothAdapter.STATE_ON");

                    if( getShortcutActions().getBluetoothController().updateBluetoothItems()){
                        MainService.this.refreshAll();
                    }

                }
            }
            if(intent.getAction().equals("android.media.RINGER_MODE_CHANGED")){

                if( getShortcutActions().getVolumeController_().refreshSoundModeItems()){
                    MainService.this.refreshAll();
                }

            }
            // This string is the value of Intent.ACTION_AIRPLANE_MODE_CHANGED registered in
            // onCreate.
            if(intent.getAction().equals("android.intent.action.AIRPLANE_MODE")){
                if( getShortcutActions().getAirplaneController().updateAirplaneItems()){
                    MainService.this.refreshAll();
                }

            }
        }
    };

    /**
     * The Handler is created while the service object is constructed, so onChange runs on that
     * thread's looper.
     */
    private ContentObserver rotationObserver = new ContentObserver(new Handler())
    {
        @Override
        public void onChange(boolean selfChange)
        {
            Logger.logVerbose(getClass().getSimpleName(), "onChange" + selfChange);
            if(getShortcutActions().getRotateController().refreshAll())
            MainService.this.refreshAll();

        }
    };




    /**
     * Collapses the popup to 1x1, shows the button again, resets the pager to its starting page
     * and hides the four sub-panels. INVISIBLE keeps their layout space. All these fields are null
     * until the first showHomePopup, hence the checks.
     */
    public void showPanel() {
        //for hiding floating panel
        panelShown = false;
        hidePopupPanel();
        setMenuOpen(true);

        if(pageIndicatorContainer != null){

            pageIndicatorContainer.setVisibility(View.VISIBLE);

            if(pager !=null){
                pager.setCurrentItem(1,false);
                pageIndicator.setProgress(0,0);
            }
        }


        if(settingsPanel != null){
            settingsPanel.settingLayout.setVisibility(View.INVISIBLE);
        }
        if (floatingPanel != null) {
            floatingPanel.volumeLayout.setVisibility(View.INVISIBLE);
        }

        if (shortcutPanel != null) {
            shortcutPanel.contactLayout.setVisibility(View.INVISIBLE);
        }


        if (controlPanel != null) {

            controlPanel.layout.setVisibility(View.INVISIBLE);
        }


    }

    /**
     * Reached from FLOATING_PANEL_KEY: creates or reshows the popup full screen and hides the
     * button while it is open.
     */
    public void showHomePanel() {
        panelShown = true;
        showHomePopup();
        setMenuOpen(false);
    }



}
