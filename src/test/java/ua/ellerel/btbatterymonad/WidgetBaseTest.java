/*
 * Robolectric tests for the battery widget. Each test places a widget through the shadow widget
 * manager and seeds its preferences with a device that has 3600 seconds of active time, 900 of
 * them used. It then drives WidgetBase either by calling updateWidget directly or by broadcasting
 * an action and idling the main looper. Assertions read back the rendered views, stored
 * preferences, toasts, posted notifications and the Bluetooth receiver's enabled state. The clock
 * is pinned before each test so that stored timestamps line up with what the app computes.
 */
package ua.ellerel.btbatterymonad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WidgetBaseTest {

    /**
     * One application context, widget manager and its shadow serve every helper, so widgets
     * created here are the ones whose views the assertions inspect.
     */
    private final Application context = RuntimeEnvironment.getApplication();
    private final AppWidgetManager manager = AppWidgetManager.getInstance(context);
    private final ShadowAppWidgetManager widgets = shadowOf(manager);

    /** Places a widget as the launcher does and stores a configured device for it. */
    private int placeWidget(Class<? extends WidgetBase> provider, boolean is1x1) {
        // The layout must match the size flag stored below, because the tests look up views that
        // exist only in the layout for that size.
        int id = widgets.createWidget(provider, is1x1 ? R.layout.widget_1x1 : R.layout.widget_2x1);
        // These values give 2700 seconds left out of 3600, which the tests expect to see drawn as
        // "0:45" and "75%".
        prefs(id).edit().putLong("active_time", 3600).putLong("used_time", 900)
                .putString("device_name", "Headset").putString("device_address", "00:11:22:33:44:55")
                .putBoolean("is_1x1_widget", is1x1).putBoolean("widget_active", true).apply();
        return id;
    }

    /** Robolectric's clock, which the app reads, in epoch seconds. */
    private static final long NOW = 1_800_000_000;

    @Before
    public void setClock() {
        // Robolectric's clock is set in milliseconds, so the seconds constant is scaled by 1000.
        // interval_time values built from NOW then match the time the app reads.
        SystemClock.setCurrentTimeMillis(NOW * 1000);
    }

    private SharedPreferences prefs(int id) {
        // Each widget keeps its own preference file, keyed by widget id. Mode 0 is
        // Context.MODE_PRIVATE.
        return context.getSharedPreferences("widget_pref_" + id, 0);
    }

    private String text(int widgetID, int viewID) {
        return ((TextView) widgets.getViewFor(widgetID).findViewById(viewID)).getText().toString();
    }

    private void sendToWidgetBase(String action, int widgetID, boolean resetNow) {
        context.sendBroadcast(new Intent(context, WidgetBase.class).setAction(action)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetID)
                .putExtra("reset_now", resetNow));
        // A broadcast is only queued by sendBroadcast. Idling the main looper delivers it before
        // the caller's assertions run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void drawsTheTwoByOneWidgetFromItsPrefs() {
        int id = placeWidget(Widget2x1.class, false);
        prefs(id).edit().putBoolean("is_connected", true).apply();
        WidgetBase.updateWidget(context, prefs(id), id);
        assertEquals("Headset", text(id, R.id.bt_device));
        // 3600 minus 900 leaves 2700 seconds, which is 45 minutes, shown as hours:minutes.
        assertEquals("0:45", text(id, R.id.bat_remain_time));
        assertEquals("75%", text(id, R.id.bat_percent));
        assertEquals(context.getColor(R.color.colorConnected),
                ((TextView) widgets.getViewFor(id).findViewById(R.id.bt_device)).getCurrentTextColor());
        ImageView icon = widgets.getViewFor(id).findViewById(R.id.widget_icon);
        assertEquals(76, icon.getDrawable().getLevel());
    }

    @Test
    public void drawsTheOneByOneCodesAndTransparency() {
        int id = placeWidget(Widget1x1.class, true);
        // Transparency level 0 is expected to yield a background color of 0, that is, fully
        // transparent.
        prefs(id).edit().putInt("top", 101).putInt("bottom", 201)
                .putBoolean("custom_bg_transparency", true).putInt("bg_transparency_level", 0).apply();
        WidgetBase.updateWidget(context, prefs(id), id);
        View view = widgets.getViewFor(id);
        assertEquals(View.GONE, view.findViewById(R.id.widget_icon_1x1).getVisibility());
        assertEquals("Headset", text(id, R.id.bt_device_1x1));
        assertEquals(View.GONE, view.findViewById(R.id.bat_remain_time_1x1).getVisibility());
        assertEquals("75%", text(id, R.id.bat_percent_1x1));
        assertEquals(0, ((ColorDrawable) view.findViewById(R.id.widget_layout_1x1).getBackground()).getColor());

        // Switching the top and bottom codes swaps what the 1x1 layout shows. The icon and the
        // remaining time become visible and the device name is hidden. The same View object is
        // reused because updateWidget redraws the existing widget view.
        prefs(id).edit().putInt("top", 102).putInt("bottom", 202).apply();
        WidgetBase.updateWidget(context, prefs(id), id);
        assertEquals(View.VISIBLE, view.findViewById(R.id.widget_icon_1x1).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.bt_device_1x1).getVisibility());
        assertEquals("0:45", text(id, R.id.bat_remain_time_1x1));
    }

    @Test
    public void resetNeedsASecondTapOrResetNow() {
        int id = placeWidget(Widget2x1.class, false);
        String reset = "ua.ellerel.btbatterymonad.RESET_WIDGET";
        // With reset_now set, a single broadcast clears used_time at once.
        sendToWidgetBase(reset, id, true);
        assertEquals(0, prefs(id).getLong("used_time", -1));
        assertEquals("Usage reset", ShadowToast.getTextOfLatestToast());

        prefs(id).edit().putLong("used_time", 900).apply();
        // Without reset_now, the first broadcast only asks for confirmation and leaves used_time
        // untouched. The second one performs the reset.
        sendToWidgetBase(reset, id, false);
        assertEquals(900, prefs(id).getLong("used_time", -1));
        assertEquals("Press again to reset", ShadowToast.getTextOfLatestToast());
        sendToWidgetBase(reset, id, false);
        assertEquals(0, prefs(id).getLong("used_time", -1));
        // After the reset all 3600 seconds remain, shown as "1:00".
        assertEquals("1:00", text(id, R.id.bat_remain_time));
    }

    @Test
    public void periodicUpdateChargesTheLastMinute() {
        int id = placeWidget(Widget2x1.class, false);
        // While connected and playing, the time since interval_time, here 60 seconds, is added to
        // used_time. 900 becomes 960, leaving 2640 seconds, or "0:44". interval_time then moves to
        // NOW.
        prefs(id).edit().putBoolean("is_connected", true).putBoolean("is_playing", true)
                .putLong("interval_time", NOW - 60).apply();
        sendToWidgetBase("ua.ellerel.btbatterymonad.PERIODIC_UPDATE", id, false);
        assertEquals(960, prefs(id).getLong("used_time", 0));
        assertEquals(NOW, prefs(id).getLong("interval_time", 0));
        assertEquals("0:44", text(id, R.id.bat_remain_time));
    }

    @Test
    public void updateWithBluetoothOffDrawsDisconnected() {
        int id = placeWidget(Widget2x1.class, false);
        prefs(id).edit().putBoolean("is_connected", true).putBoolean("is_playing", true).apply();
        context.getSharedPreferences("app_pref", 0).edit().putBoolean("is_updates_periodic", true).apply();
        // With the adapter off, onUpdate is expected to clear the connected and playing flags and
        // the app-wide periodic flag, and to draw the disconnected color.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        widgets.getAppWidgetProviderFor(id).onUpdate(context, manager, new int[] {id});
        assertFalse(prefs(id).getBoolean("is_connected", true));
        assertFalse(prefs(id).getBoolean("is_playing", true));
        assertFalse(context.getSharedPreferences("app_pref", 0).getBoolean("is_updates_periodic", true));
        assertEquals(context.getColor(R.color.colorDisconnected),
                ((TextView) widgets.getViewFor(id).findViewById(R.id.bt_device)).getCurrentTextColor());
    }

    @Test
    public void deletingAWidgetClearsItsPrefsAndUnlinksTheDevice() {
        int id = placeWidget(Widget2x1.class, false);
        // The device's own preference file is named by its address and points back to the widget
        // through widget_id. Deleting the widget must remove that link and empty the widget's
        // file.
        SharedPreferences device = context.getSharedPreferences("00:11:22:33:44:55", 0);
        device.edit().putInt("widget_id", id).apply();
        widgets.getAppWidgetProviderFor(id).onDeleted(context, new int[] {id});
        assertFalse(device.contains("widget_id"));
        assertTrue(prefs(id).getAll().isEmpty());
    }

    @Test
    public void bluetoothReceiverRunsWhileAnyWidgetSizeIsPlaced() {
        PackageManager pm = context.getPackageManager();
        ComponentName receiver = new ComponentName(context, BluetoothReceiver.class);
        new Widget1x1().onEnabled(context);
        new Widget2x1().onEnabled(context);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(receiver));
        // Disabling one widget size keeps the receiver enabled while the other size is still
        // placed. Only after both sizes are disabled does it turn off.
        new Widget1x1().onDisabled(context);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(receiver));
        new Widget2x1().onDisabled(context);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(receiver));
    }

    @Test
    public void lowBatteryNoticeComesOncePerFall() {
        int id = placeWidget(Widget2x1.class, false);
        // low_notify_time is the threshold in seconds left. At 900 used, 2700 remain, so no notice
        // is posted. At 2700 used, 900 remain, which reaches the threshold and posts "0:15 left"
        // under the widget id.
        prefs(id).edit().putBoolean("low_notify", true).putLong("low_notify_time", 900).apply();
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        WidgetBase.updateWidget(context, prefs(id), id);
        assertNull(shadowOf(manager).getNotification(id));
        prefs(id).edit().putLong("used_time", 2700).apply();
        WidgetBase.updateWidget(context, prefs(id), id);
        assertEquals("Headset: 0:15 left",
                shadowOf(manager).getNotification(id).extras.getString(Notification.EXTRA_TEXT));
        manager.cancel(id);
        // Once cancelled, the notice is not posted again while the level stays low. It returns
        // only after a reset, when usage falls to 600 seconds left.
        WidgetBase.updateWidget(context, prefs(id), id);
        assertNull(shadowOf(manager).getNotification(id));

        sendToWidgetBase("ua.ellerel.btbatterymonad.RESET_WIDGET", id, true);
        prefs(id).edit().putLong("used_time", 3000).apply();
        WidgetBase.updateWidget(context, prefs(id), id);
        assertNotNull(shadowOf(manager).getNotification(id));
    }

    @Test
    public void statusIconShowsThePercentWhileConnected() {
        int id = placeWidget(Widget2x1.class, false);
        prefs(id).edit().putBoolean("status_icon", true).putBoolean("is_connected", true).apply();
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        WidgetBase.updateWidget(context, prefs(id), id);
        // The status notification uses the negated widget id, so it can coexist with the
        // low-battery notice posted under the positive id.
        Notification status = shadowOf(manager).getNotification(-id);
        assertEquals(R.drawable.s70, status.getSmallIcon().getResId());
        assertEquals("75%  0:45", status.extras.getString(Notification.EXTRA_TEXT));

        prefs(id).edit().putBoolean("is_connected", false).apply();
        WidgetBase.updateWidget(context, prefs(id), id);
        // The status notification is removed when the device disconnects, and also when
        // status_icon is turned off while still connected.
        assertNull(shadowOf(manager).getNotification(-id));
        prefs(id).edit().putBoolean("is_connected", true).putBoolean("status_icon", false).apply();
        WidgetBase.updateWidget(context, prefs(id), id);
        assertNull(shadowOf(manager).getNotification(-id));
    }
}
