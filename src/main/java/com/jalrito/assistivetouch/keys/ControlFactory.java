/*
 * Creates one controller of each kind over the same context and maps the stored key of a menu item
 * to the controller that builds it. The constructor builds all controllers at once, so each getter
 * returns the same instance for the factory's lifetime. Any state a controller caches, such as the
 * Bluetooth adapter or the last airplane state, is therefore kept per factory. createControl
 * switches on the key and delegates to that controller's item builder, and the audio controller
 * serves several keys with one builder per key. Keys that match no case are logged and give null,
 * so callers must check the result.
 */
package com.jalrito.assistivetouch.keys;

import android.content.Context;

import com.jalrito.assistivetouch.database.Note;
import com.jalrito.utilscommon.MainApplication;

public class ControlFactory {

    /**
     * Passed to every controller at construction; the factory itself uses it nowhere else.
     */
    private Context context;
    private WifiController wifiController;
    private PowerShortcut powerController;
    private LockScreenShortcut turnOffScreenController;
    private BluetoothControl bluetoothController;
    private AirplaneModeControl airplaneController;
    private RotateShortcut rotateController;
    private ClearRamControl clearRamController;
    private FlashlightController flashlightController;
    private RecentTasksShortcut multitaskController;
    private SettingShortcut settingController;
    private BackKeyControl backController;
    private OpenSelfShortcut openSelfController;
    private AppShortcut soundController;
    private HomeShortcut homePressController;
    private BrightnessControl brightnessController;
    private ContactControl contactController;
    private ExpandNotificationControl expandNotificationController;
    private BackViewKeyControl backViewController;
    private MobileDataShortcut mobileDataController;
    private LocationShortcut locationController;
    private AudioController volumeController;

    /**
     * Controllers are built eagerly, and the ClearRamControl and BluetoothControl constructors
     * already fetch their system services or adapter here. Creating the factory therefore costs
     * those lookups even for keys that are never used.
     */
    public ControlFactory(Context context) {
        this.context = context;
        wifiController = new WifiController(context);
        powerController = new PowerShortcut(context);
        turnOffScreenController = new LockScreenShortcut(context);
        mobileDataController = new MobileDataShortcut(context);
        bluetoothController = new BluetoothControl(context);
        locationController = new LocationShortcut(context);
        airplaneController = new AirplaneModeControl(context);
        rotateController = new RotateShortcut(context);
        clearRamController = new ClearRamControl(context);
        flashlightController = new FlashlightController(context);
        multitaskController = new RecentTasksShortcut(context);
        settingController = new SettingShortcut(context);
        soundController = new AppShortcut(context);
        homePressController = new HomeShortcut(context);
        backController = new BackKeyControl(context);
        openSelfController = new OpenSelfShortcut(context);
        backViewController = new BackViewKeyControl(context);
        volumeController = new AudioController(context);
        contactController = new ContactControl(context);
        expandNotificationController = new ExpandNotificationControl(context);
        brightnessController = new BrightnessControl(context);
    }

    public AirplaneModeControl getAirplaneController() {
        return airplaneController;
    }

    public BluetoothControl getBluetoothController() {
        return bluetoothController;
    }

    public RecentTasksShortcut getMultitaskController() {
        return multitaskController;
    }

    public BrightnessControl getBrightnessController() {
        return brightnessController;
    }

    public ClearRamControl getClearRamController() {
        return clearRamController;
    }

    public BackKeyControl getBackController() {
        return backController;
    }

    public ExpandNotificationControl getExpandNotificationController() {
        return expandNotificationController;
    }

    public FlashlightController getFlashlightController() {
        return flashlightController;
    }

    public SettingShortcut getSettingController() {
        return settingController;
    }

    public HomeShortcut getHomePressController() {
        return homePressController;
    }

    public AppShortcut getSoundController() {
        return soundController;
    }

    public LocationShortcut getLocationController() {
        return locationController;
    }

    public OpenSelfShortcut getOpenSelfController() {
        return openSelfController;
    }

    public RotateShortcut getRotateController() {
        return rotateController;
    }

    public PowerShortcut getPowerController() {
        return powerController;
    }

    public LockScreenShortcut getTurnOffScreenController() {
        return turnOffScreenController;
    }

    public WifiController getWifiController() {
        return wifiController;
    }

    /**
     * Returns the audio controller, which builds the sound-mode item and the three volume items.
     */
    public AudioController getVolumeController_() {
        return volumeController;
    }

    public BackViewKeyControl getBackViewController_() {
        return backViewController;
    }

    public MobileDataShortcut getMobileDataController() {
        return mobileDataController;
    }

    public ContactControl getContactController_() {
        return contactController;
    }

    /**
     * Returns a new unsaved item for the given key, placed at position in category. Keys are
     * compared exactly and case-sensitively, so they must be spelled as the controllers store
     * them, for example "MULTIPTASK_KEY". A null key throws NullPointerException from the string
     * switch instead of reaching the default case.
     */
    public Note createControl(int position, int category, String key) {
        switch (key) {
            case "WIFI_KEY":
                // Wi-Fi uses createWifiItem rather than createItem, as the audio cases below use
                // their own builder names.
                return getWifiController().createWifiItem(position, category);

            case "POWER_KEY":
                return getPowerController().createItem(position, category);

            case "TURN_OFF_SCREEN_KEY":
                return getTurnOffScreenController().createItem(position, category);

            case "BLUETOOTH_KEY":
                return getBluetoothController().createItem(position, category);

            case "MOBIDATA_KEY":
                return getMobileDataController().createItem(position, category);

            case "LOCATION_KEY":
                return getLocationController().createItem(position, category);

            case "AIR_PLANE_MODE_KEY":
                return getAirplaneController().createItem(position, category);

            case "ROTATE_KEY":
                return getRotateController().createItem(position, category);

            case "CLEARRAM_KEY":
                return getClearRamController().createItem(position, category);

            case "FLASHLIGHT_KEY":
                return getFlashlightController().createItem(position, category);

            case "MULTIPTASK_KEY":
                return getMultitaskController().createItem(position, category);

            case "SETTING_KEY":
                return getSettingController().createItem(position, category);

            case "BACK_KEY":
                return getBackController().createItem(position, category);

            case "OPEN_SELF_KEY":
                return getOpenSelfController().createItem(position, category);

            // The sound-mode item comes from the audio controller rather than from the field named
            // soundController.
            case "SOUND_MODE_KEY":
                return getVolumeController_().createSoundModeItem(position, category);

            case "HOMEPRESS_KEY":
                return getHomePressController().createItem(position, category);

            case "BRIGHTNESS_KEY":
                return getBrightnessController().createItem(position, category);

            case "CONTACT_KEY":
                return getContactController_().createItem(position, category, key);

            case "EXPAND_NOTIFICATION_KEY":
                return getExpandNotificationController().createItem(position, category);

            case "BACK_VIEW_KEY":
                return getBackViewController_().createItem(position, category);
            case "VOLUME_UP_KEY":
                return getVolumeController_().createVolumeUpItem(position, category);

            case "VOLUME_DOWN_KEY":
                return getVolumeController_().createVolumeDownItem(position, category);

            case "VOLUME_KEY":
                return getVolumeController_().createVolumeItem(position, category);

            // An unknown key is reported with its position and category as details, then null is
            // returned without throwing.
            default:
                MainApplication.logExceptionWithDetails(new Exception("Not Found Control Note"), "Key " + key, "position : " + position + " - category : " + category);
                return null;
        }
    }

}
