/*
 * Turns system Bluetooth broadcasts about a paired device into updates of the one widget bound to
 * it. The device's address names its own prefs file, and its widget_id names the widget's
 * "widget_pref_<id>" file. That widget file keeps the last known link, profile and playing flags.
 * Each broadcast is compared with those flags, so WidgetBase is called with both the old and the
 * new state.
 */
package ua.ellerel.btbatterymonad;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * Hands the Bluetooth broadcasts of a device that is bound to a widget on to WidgetBase. It is
 * enabled only while widgets are placed (WidgetBase.onEnabled and onDisabled).
 */
public class BluetoothReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        // Broadcasts without a device or an action carry nothing to match, so they are dropped
        // before any prefs are read.
        if (device == null || intent.getAction() == null) return;
        // The device's prefs file, named by its address, holds the widget that Config bound it to.
        int widgetID = context.getSharedPreferences(device.getAddress(), Context.MODE_PRIVATE)
                .getInt("widget_id", 0);
        // 0 is the default when the device was never bound or its binding was removed, so such
        // devices are ignored.
        if (widgetID == 0) return;
        SharedPreferences prefs = context.getSharedPreferences("widget_pref_" + widgetID,
                Context.MODE_PRIVATE);
        boolean isConnected = prefs.getBoolean("is_connected", false);
        // ACL broadcasts carry no state extra, so state is -1 and profileConnected is false there;
        // only the profile cases use it.
        int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
        boolean profileConnected = state == BluetoothProfile.STATE_CONNECTED;
        switch (intent.getAction()) {
            case BluetoothDevice.ACTION_ACL_CONNECTED:
                // The stored flag filters out repeated ACL broadcasts, so onConnectionChanged is
                // called only on a real change.
                if (!isConnected)
                    WidgetBase.onConnectionChanged(context, false, true, prefs, widgetID);
                break;
            case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                if (isConnected) {
                    // Once the link is gone both profiles are down too, so their flags are cleared
                    // before the widget is told.
                    prefs.edit().putBoolean("is_a2dp_connected", false)
                            .putBoolean("is_headset_connected", false).apply();
                    WidgetBase.onConnectionChanged(context, true, false, prefs, widgetID);
                }
                break;
            case BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED:
                prefs.edit().putBoolean("is_a2dp_connected", profileConnected).apply();
                // Without A2DP nothing plays: the playing time is closed up to now.
                if (!profileConnected && prefs.getBoolean("is_playing", false))
                    WidgetBase.updatePlayingState(context, true, false, prefs, widgetID);
                break;
            case BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED:
                prefs.edit().putBoolean("is_headset_connected", profileConnected).apply();
                break;
            // Any state other than STATE_PLAYING, including the -1 default, counts as not playing.
            case BluetoothA2dp.ACTION_PLAYING_STATE_CHANGED:
                // The time before counts at the stored (old) state.
                WidgetBase.updatePlayingState(context, prefs.getBoolean("is_playing", false),
                        state == BluetoothA2dp.STATE_PLAYING, prefs, widgetID);
                break;
        }
    }
}
