/*
 * Drives BluetoothReceiver through real broadcasts on Robolectric, for one widget bound to one
 * device, and steps a shared clock between them. The asserted used_time values fit idle time
 * weighted by active_time / standby_time, with playing time counted in full.
 */
package ua.ellerel.btbatterymonad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

@RunWith(RobolectricTestRunner.class)
public class BluetoothReceiverTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private final BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
    private final AlarmManager alarms = (AlarmManager) context.getSystemService(Application.ALARM_SERVICE);

    /**
     * Idling the main looper delivers the broadcast before the caller asserts; ACL broadcasts pass
     * 0 as an unused state.
     */
    private void broadcast(String action, int state) {
        context.sendBroadcast(new Intent(action).putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothProfile.EXTRA_STATE, state));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Robolectric's clock, which the app reads, in epoch seconds. */
    private long now = 1_800_000_000;

    /**
     * now and the system clock always advance together, so expected timestamps can be written as
     * now.
     */
    private void pass(long seconds) {
        now += seconds;
        SystemClock.setCurrentTimeMillis(now * 1000);
    }

    @Test
    public void countsUsageOfTheBoundWidgetsDevice() {
        // pass(0) sets the clock to the start value before anything is stored.
        pass(0);
        // Placing the widget enables the receiver, as the launcher's first widget does.
        int id = shadowOf(AppWidgetManager.getInstance(context))
                .createWidget(Widget2x1.class, R.layout.widget_2x1);
        SharedPreferences prefs = context.getSharedPreferences("widget_pref_" + id, 0);
        prefs.edit().putLong("active_time", 36000).putLong("standby_time", 360000)
                .putString("device_name", "Headset").putString("device_address", device.getAddress())
                .putBoolean("widget_active", true).apply();
        // The device's file points back to the widget, as Config.save leaves it; without it the
        // receiver ignores the device.
        context.getSharedPreferences(device.getAddress(), 0).edit().putInt("widget_id", id).apply();

        broadcast(BluetoothDevice.ACTION_ACL_CONNECTED, 0);
        assertTrue(prefs.getBoolean("is_connected", false));
        // The connect time becomes the start of the current interval.
        assertEquals(now, prefs.getLong("interval_time", 0));
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());

        broadcast(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED, BluetoothProfile.STATE_CONNECTED);
        assertTrue(prefs.getBoolean("is_a2dp_connected", false));
        pass(3600);
        broadcast(BluetoothA2dp.ACTION_PLAYING_STATE_CHANGED, BluetoothA2dp.STATE_PLAYING);
        // One idle hour counts as 3600 × 36000 / 360000 = 360 s, and it is closed when playing
        // starts.
        assertEquals(360, prefs.getLong("used_time", 0));
        assertTrue(prefs.getBoolean("is_playing", false));
        pass(600);
        broadcast(BluetoothA2dp.ACTION_PLAYING_STATE_CHANGED, BluetoothA2dp.STATE_NOT_PLAYING);
        // Ten minutes of playing count in full: 360 + 600 = 960.
        assertEquals(960, prefs.getLong("used_time", 0));
        assertFalse(prefs.getBoolean("is_playing", true));

        pass(600);
        broadcast(BluetoothDevice.ACTION_ACL_DISCONNECTED, 0);
        assertFalse(prefs.getBoolean("is_connected", true));
        assertFalse(prefs.getBoolean("is_a2dp_connected", true));
        // Ten idle minutes add 600 × 0.1 = 60, giving 1020, and no alarm remains afterwards.
        assertEquals(1020, prefs.getLong("used_time", 0));
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    @Test
    public void ignoresADeviceWithNoWidget() {
        // No prefs link the device to this widget, so widget_id reads 0 and nothing is written or
        // scheduled.
        int id = shadowOf(AppWidgetManager.getInstance(context))
                .createWidget(Widget2x1.class, R.layout.widget_2x1);
        broadcast(BluetoothDevice.ACTION_ACL_CONNECTED, 0);
        assertFalse(context.getSharedPreferences("widget_pref_" + id, 0).getBoolean("is_connected", false));
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }
}
