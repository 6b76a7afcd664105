/*
 * Estimates the remaining battery time of a Bluetooth device for each home-screen widget and draws
 * it. Each widget keeps its state in "widget_pref_<id>": "used_time" adds up seconds charged
 * against the "active_time" budget, and "interval_time" holds the epoch second of the last charge.
 * updatePlayingState charges the time since then and calls updateWidget, which builds the
 * RemoteViews, click intents and notifications. onConnectionChanged starts or stops a repeating
 * one-minute alarm; its PERIODIC_UPDATE broadcast calls updatePlayingState for every connected
 * widget. A RESET_WIDGET broadcast zeroes "used_time" after a second tap. Flags shared by all
 * widgets live in "app_pref".
 */
package ua.ellerel.btbatterymonad;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.util.Arrays;

public class WidgetBase extends AppWidgetProvider {

    /**
     * Epoch milliseconds of the first reset tap; the field is static, so it is shared by all
     * widgets, and it starts at 0 again whenever the process restarts.
     */
    private static long lastResetTime = 0;

    /**
     * Request code 0 and the fixed action make this PendingIntent match the one in
     * cancelPeriodicUpdates, and scheduling again replaces the existing alarm. The first run comes
     * 60 s from now and then one every 60 s on ELAPSED_REALTIME, which does not wake the device.
     */
    static void schedulePeriodicUpdate(Context context) {
        Intent intent = new Intent(context, WidgetBase.class);
        intent.setAction("ua.ellerel.btbatterymonad.PERIODIC_UPDATE");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + 60 * 1000, 60 * 1000, pendingIntent);
        context.getSharedPreferences("app_pref", Context.MODE_PRIVATE).edit()
                .putBoolean("is_updates_periodic", true).apply();
    }

    /**
     * Ids follow updateNotifications: widgetID for the low-battery notice, -widgetID for the
     * status icon.
     */
    private static void cancelNotification(Context context, int id) {
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(id);
    }

    /**
     * Posts the low-battery notice (id widgetID) once per fall to low_notify_time, until the reset
     * clears is_notify_sent, and keeps the status icon (id -widgetID) while the device is
     * connected. The icon is drawable "s<tens>" of the percent, for example "s70" for 75.
     */
    private static void updateNotifications(Context context, SharedPreferences prefs, int widgetID,
                                            String deviceName, long remainTime, int percent, String timeStr) {
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        long lowNotifyTime = prefs.getLong("low_notify_time", 0);
        if (prefs.getBoolean("low_notify", false) && lowNotifyTime > 0
                && remainTime <= lowNotifyTime && !prefs.getBoolean("is_notify_sent", false)) {
            notificationManager.notify(widgetID, new Notification.Builder(context)
                    .setSmallIcon(R.drawable.warning)
                    .setContentTitle(context.getString(R.string.notify_low_title))
                    .setContentText(context.getString(R.string.notify_low_text, deviceName, timeStr))
                    .build());
            prefs.edit().putBoolean("is_notify_sent", true).apply();
        }
        if (prefs.getBoolean("status_icon", false) && prefs.getBoolean("is_connected", false)) {
            // A negative percent (used time past the budget) picks "s_unk", and 100 picks "s100";
            // if no drawable has that name, getIdentifier returns 0.
            int iconID = context.getResources().getIdentifier(
                    percent < 0 ? "s_unk" : "s" + percent / 10 * 10, "drawable", context.getPackageName());
            notificationManager.notify(-widgetID, new Notification.Builder(context)
                    .setSmallIcon(iconID)
                    .setOngoing(true)
                    .setContentTitle(context.getString(R.string.notify_status_title))
                    .setContentText(percent + "%  " + timeStr)
                    .build());
        } else {
            // The status icon is removed whenever the option is off or the device is not
            // connected.
            notificationManager.cancel(-widgetID);
        }
    }

    static void updateWidget(Context context, SharedPreferences prefs, int widgetID) {
        long activeTime = prefs.getLong("active_time", 0);
        // A zero budget would make the percent below divide by zero, so the widget is left
        // undrawn, as it is when the device name or address is empty.
        if (activeTime == 0) return;
        long remainTime = activeTime - prefs.getLong("used_time", 0);
        // The division is done on longs and truncates before Math.round: active 36000 and used
        // 9000 give 2700000 / 36000 = 75, and used 72000 gives -100.
        int percent = Math.round(100 * remainTime / activeTime);
        if (percent < -999) percent = -999;
        else if (percent > 100) percent = 100;
        String deviceName = prefs.getString("device_name", "");
        String deviceAddress = prefs.getString("device_address", "");
        if (deviceName.equals("") || deviceAddress.equals("")) return;
        // The no_device string stands in for the address of a widget with no device; such a widget
        // gets no per-device name, no click actions and no notifications.
        boolean isNoDevice = deviceAddress.equals(context.getString(R.string.no_device));
        if (!isNoDevice) {
            // Per-device settings are stored in a file named after the device address, and
            // "display_name" replaces the name only when "is_custom" is set.
            SharedPreferences devPref = context.getSharedPreferences(deviceAddress, Context.MODE_PRIVATE);
            if (devPref.getBoolean("is_custom", false))
                deviceName = devPref.getString("display_name", deviceName);
        }
        boolean is_1x1 = prefs.getBoolean("is_1x1_widget", false);
        Resources res = context.getResources();
        boolean isConnected = prefs.getBoolean("is_connected", false);
        boolean isPlaying = prefs.getBoolean("is_playing", false);
        boolean alwaysActive = prefs.getBoolean("always_active", false);
        // With "always_active" set, a connected device is drawn as playing; updatePlayingState
        // also charges it at the full active rate.
        if (isConnected && alwaysActive) isPlaying = true;
        String timeStr = Config.formatDuration(context, remainTime, ":");
        // The battery icon level can't go below zero
        int iconLevel = percent + 1;
        // For example 75% gives level 76, 0% gives 1, and any negative percent ends at 0.
        if (iconLevel < 0) iconLevel = 0;
        RemoteViews widgetView;
        int bgId;
        int deviceNameID = R.id.bt_device;
        int batRemainTimeID = R.id.bat_remain_time;
        int color_connected, color_disconnected, color_playing, color_time, color_percent;
        // The getColor(int, Theme) form exists only from API 23, so older systems use the
        // one-argument form.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            color_connected = res.getColor(R.color.colorConnected, null);
            color_disconnected = res.getColor(R.color.colorDisconnected, null);
            color_playing = res.getColor(R.color.colorPlaying, null);
            color_time = res.getColor(R.color.colorTime, null);
            color_percent = res.getColor(R.color.colorPercent, null);
        } else {
            color_connected = res.getColor(R.color.colorConnected);
            color_disconnected = res.getColor(R.color.colorDisconnected);
            color_playing = res.getColor(R.color.colorPlaying);
            color_time = res.getColor(R.color.colorTime);
            color_percent = res.getColor(R.color.colorPercent);
        }
        if (is_1x1) {
            widgetView = new RemoteViews(context.getPackageName(), R.layout.widget_1x1);
            deviceNameID = R.id.bt_device_1x1;
            batRemainTimeID = R.id.bat_remain_time_1x1;
            bgId = R.id.widget_layout_1x1;
            // These codes are the ones Config1x1Dialog writes; a "top" value other than 101 or 102
            // leaves the layout's visibility as it is but still routes the top click to the icon.
            int top = prefs.getInt("top", 102);
            int bottom = prefs.getInt("bottom", 202);
            if (top == 102) {
                widgetView.setViewVisibility(R.id.widget_icon_1x1, View.VISIBLE);
                widgetView.setViewVisibility(deviceNameID, View.GONE);
                widgetView.setInt(R.id.widget_icon_1x1, "setImageLevel", iconLevel);
                // deviceNameID and, below, batRemainTimeID are moved to whichever view is visible,
                // so the click handlers set later land on the view that is shown.
                deviceNameID = R.id.widget_icon_1x1;
            } else
                if (top == 101) {
                    widgetView.setViewVisibility(R.id.widget_icon_1x1, View.GONE);
                    widgetView.setViewVisibility(deviceNameID, View.VISIBLE);
                    widgetView.setTextViewText(deviceNameID, deviceName);
                    if (isConnected) widgetView.setTextColor(deviceNameID, color_connected);
                    else widgetView.setTextColor(deviceNameID, color_disconnected);
            } else {
                deviceNameID = R.id.widget_icon_1x1;
            }
            if (bottom == 202) {
                widgetView.setViewVisibility(R.id.bat_remain_time_1x1, View.VISIBLE);
                widgetView.setViewVisibility(R.id.bat_percent_1x1, View.GONE);
                widgetView.setTextViewText(batRemainTimeID, timeStr);
                if (isPlaying) widgetView.setTextColor(batRemainTimeID, color_playing);
                else widgetView.setTextColor(batRemainTimeID, color_time);
            } else
                if (bottom == 201) {
                    widgetView.setViewVisibility(R.id.bat_remain_time_1x1, View.GONE);
                    widgetView.setViewVisibility(R.id.bat_percent_1x1, View.VISIBLE);
                    widgetView.setTextViewText(R.id.bat_percent_1x1, String.valueOf(percent)+"%");
                    if (isPlaying) widgetView.setTextColor(R.id.bat_percent_1x1, color_playing);
                    else widgetView.setTextColor(R.id.bat_percent_1x1, color_percent);
                    batRemainTimeID = R.id.bat_percent_1x1;
            }
        }
        else {
            // The 2x1 layout always shows name, time, percent and icon together, keeping the
            // default view ids.
            widgetView = new RemoteViews(context.getPackageName(), R.layout.widget_2x1);
            bgId = R.id.widget_layout_2x1;
            widgetView.setTextViewText(deviceNameID, deviceName);
            widgetView.setTextViewText(batRemainTimeID, timeStr);
            widgetView.setTextViewText(R.id.bat_percent, String.valueOf(percent) + "%");
            if (isConnected) widgetView.setTextColor(deviceNameID, color_connected);
            else widgetView.setTextColor(deviceNameID, color_disconnected);
            if (isPlaying) widgetView.setTextColor(batRemainTimeID, color_playing);
            else widgetView.setTextColor(batRemainTimeID, color_time);
            widgetView.setInt(R.id.widget_icon, "setImageLevel", iconLevel);
        }


        boolean bgTransparent = prefs.getBoolean("custom_bg_transparency", false);
        if (bgTransparent) {
            // Level 0 clears the background entirely; any other level selects drawable
            // "widget_bg<level>", and when no such drawable exists the layout's own background
            // stays. The default of 10 matches widget_bg10, which is used when custom transparency
            // is off.
            int bgTransparencyLevel = prefs.getInt("bg_transparency_level", 10);
            if (bgTransparencyLevel == 0) {
                widgetView.setInt(bgId, "setBackgroundColor", android.graphics.Color.TRANSPARENT);
            } else {
                int bgDrawableID = res.getIdentifier("widget_bg" + bgTransparencyLevel,
                        "drawable", context.getPackageName());
                if (bgDrawableID > 0) {
                    widgetView.setInt(bgId, "setBackgroundResource", bgDrawableID);
                }
            }
        } else {
            widgetView.setInt(bgId, "setBackgroundResource", R.drawable.widget_bg10);
        }

        if (!isNoDevice) {
            Intent configIntent = new Intent(context, Config.class);
            configIntent.setAction("ua.ellerel.btbatterymonad.CONFIGURE_EXISTING");
            configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetID);
            configIntent.putExtra("device_address", deviceAddress);

            // Extras do not count when PendingIntents are matched, so the widget id is used as the
            // request code to keep each widget's intent separate, and FLAG_UPDATE_CURRENT
            // refreshes its extras.
            PendingIntent configPendingIntent = PendingIntent.getActivity(context, widgetID, configIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            Intent resetIntent = new Intent(context, WidgetBase.class);
            resetIntent.setAction("ua.ellerel.btbatterymonad.RESET_WIDGET");
            resetIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetID);
            PendingIntent resetPendingIntent = PendingIntent.getBroadcast(context, widgetID, resetIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            // On a 1x1 widget the top view opens the config screen and the bottom view resets; on
            // a 2x1 widget the name and time open the config screen, and the percent and icon
            // reset.
            if (is_1x1) {
                widgetView.setOnClickPendingIntent(deviceNameID, configPendingIntent);
                widgetView.setOnClickPendingIntent(batRemainTimeID, resetPendingIntent);
            } else {
                widgetView.setOnClickPendingIntent(R.id.bt_device, configPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.bat_remain_time, configPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.bat_percent, resetPendingIntent);
                widgetView.setOnClickPendingIntent(R.id.widget_icon, resetPendingIntent);
            }
            updateNotifications(context, prefs, widgetID, deviceName, remainTime, percent, timeStr);
        } else {
            // Clicks are cleared with null, and both the low-battery notice and the status icon
            // are cancelled, for a widget with no device.
            if (is_1x1) {
                widgetView.setOnClickPendingIntent(deviceNameID, null);
                widgetView.setOnClickPendingIntent(batRemainTimeID, null);
            } else {
                widgetView.setOnClickPendingIntent(R.id.bt_device, null);
                widgetView.setOnClickPendingIntent(R.id.bat_remain_time, null);
                widgetView.setOnClickPendingIntent(R.id.bat_percent, null);
                widgetView.setOnClickPendingIntent(R.id.widget_icon, null);
            }
            cancelNotification(context, widgetID);
            cancelNotification(context, -widgetID);
        }
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // Every call pushes a full new RemoteViews for this widget id.
        appWidgetManager.updateAppWidget(widgetID, widgetView);
    }

    static void updatePlayingState(Context context, boolean oldPlaying, boolean isPlaying,
                                           SharedPreferences prefs, int widgetID) {
        long usedTime = prefs.getLong("used_time", 0);
        long intervalTime = prefs.getLong("interval_time", 0);
        long activeTime = prefs.getLong("active_time", 0);
        long standbyTime = prefs.getLong("standby_time", 0);
        // interval_time of 0 means charging has never started, so there is nothing to charge yet.
        // A zero standby budget falls back to the active budget, which charges idle time at the
        // full rate.
        if (intervalTime == 0 || activeTime == 0) return;
        if (standbyTime == 0) {
            standbyTime = activeTime;
        }
        long currentTime = System.currentTimeMillis() / 1000;
        long oldUsedTime;
        // Playing or always-active time counts second for second. Idle time is scaled by
        // active/standby: with active 36000 and standby 360000, 600 idle seconds add 60. The
        // multiplication comes before the division so the result is not truncated early.
        if (oldPlaying || prefs.getBoolean("always_active", false))
            oldUsedTime = currentTime - intervalTime + usedTime;
        else
            oldUsedTime = usedTime + activeTime * (currentTime - intervalTime) / standbyTime;
        // apply updates the in-memory values at once, so updateWidget below already reads the new
        // "used_time" and "is_playing".
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("used_time", oldUsedTime);
        editor.putLong("interval_time", currentTime);
        editor.putBoolean("is_playing", isPlaying);
        editor.apply();
        updateWidget(context, prefs, widgetID);
    }

    static void onConnectionChanged(Context context, boolean oldConnected, boolean isConnected,
                                            SharedPreferences prefs, int widgetID) {
        // Written first so that the loop below already counts this widget as disconnected.
        prefs.edit().putBoolean("is_connected", isConnected).apply();
        // The branch depends only on oldConnected. The disconnect path charges the last span as
        // not playing and cancels the alarm once no widget is still connected.
        if (oldConnected) {
            updatePlayingState(context, false, false, prefs, widgetID);
            boolean noConnectedDevice = true;
            int[] appWidgetIds = getAllWidgetIds(context);
            for (int i : appWidgetIds) {
                SharedPreferences otherPrefs = context.getSharedPreferences(
                        "widget_pref_" + i, Context.MODE_PRIVATE);
                if (otherPrefs.getBoolean("is_connected", false)) {
                    noConnectedDevice = false;
                    break;
                }
            }
            if (noConnectedDevice) cancelPeriodicUpdates(context);
        } else {
            updateWidget(context, prefs, widgetID);
            // Restarting interval_time at connect means the time spent disconnected is never
            // charged.
            prefs.edit().putLong("interval_time", System.currentTimeMillis() / 1000)
                    .apply();
            schedulePeriodicUpdate(context);
        }
    }

    /**
     * Returns the 1x1 ids followed by the 2x1 ids; an empty result simply leaves callers' loops
     * with nothing to do.
     */
    static int[] getAllWidgetIds(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds1x1 = appWidgetManager.getAppWidgetIds(
                new ComponentName(context, Widget1x1.class));
        int[] appWidgetIds2x1 = appWidgetManager.getAppWidgetIds(
                new ComponentName(context, Widget2x1.class));
        int[] appWidgetIds = new int[appWidgetIds1x1.length + appWidgetIds2x1.length];
        System.arraycopy(appWidgetIds1x1, 0, appWidgetIds, 0, appWidgetIds1x1.length);
        System.arraycopy(appWidgetIds2x1, 0, appWidgetIds, appWidgetIds1x1.length, appWidgetIds2x1.length);
        return appWidgetIds;
    }

    private static void cancelPeriodicUpdates(Context context) {
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // Builds the same action and request code as schedulePeriodicUpdate, so the PendingIntent
        // matches and the alarm is cancelled; the flag is cleared so onUpdate does not schedule it
        // again.
        Intent intent = new Intent(context, WidgetBase.class).setAction("ua.ellerel.btbatterymonad.PERIODIC_UPDATE");
        alarmManager.cancel(PendingIntent.getBroadcast(context, 0, intent, 0));
        context.getSharedPreferences("app_pref", Context.MODE_PRIVATE).edit()
                .putBoolean("is_updates_periodic", false).apply();
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        for (int widgetID : appWidgetIds) {
            SharedPreferences prefs = context.getSharedPreferences(
                    "widget_pref_" + widgetID, Context.MODE_PRIVATE);
            // Removes the ongoing status icon, unlinks the device's "widget_id" when the widget
            // was active and tied to a real device, and then wipes the widget's whole preferences
            // file.
            if (prefs.getBoolean("status_icon", false))
                cancelNotification(context, -widgetID);
            String noDevice = context.getString(R.string.no_device);
            String address = prefs.getString("device_address", noDevice);
            if (prefs.getBoolean("widget_active", false) && !address.equals(noDevice))
                context.getSharedPreferences(address, Context.MODE_PRIVATE).edit()
                        .remove("widget_id").apply();
            prefs.edit().clear().apply();
        }

    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        SharedPreferences prefs = context.getSharedPreferences("app_pref", Context.MODE_PRIVATE);
        boolean enabled1x1 = prefs.getBoolean("widget_1x1_enabled", false);
        boolean enabled2x1 = prefs.getBoolean("widget_2x1_enabled", false);
        // The enabled flags are read from "app_pref"; when both are false, the alarm stops and
        // BluetoothReceiver is disabled, and DONT_KILL_APP keeps the process alive during the
        // change.
        if (!enabled1x1 && !enabled2x1) {
            cancelPeriodicUpdates(context);
            ComponentName compName = new ComponentName(context, BluetoothReceiver.class);
            PackageManager pm = context.getPackageManager();
            pm.setComponentEnabledSetting(compName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
        }
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        ComponentName compName = new ComponentName(context, BluetoothReceiver.class);
        PackageManager pm = context.getPackageManager();
        // Enables BluetoothReceiver again once a widget of this provider exists.
        pm.setComponentEnabledSetting(compName,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class dispatches the standard widget broadcasts to onUpdate, onDeleted,
        // onEnabled and onDisabled; the switch below handles only the two custom actions.
        super.onReceive(context, intent);
        switch (intent.getAction()) {
            case "ua.ellerel.btbatterymonad.PERIODIC_UPDATE":
                SharedPreferences appPrefs = context.getSharedPreferences("app_pref", Context.MODE_PRIVATE);
                // The music state is sampled once for all widgets and applied only to widgets
                // whose "is_a2dp_connected" is set.
                boolean forceMusicDetection = appPrefs.getBoolean("force_music_detection", false);
                boolean playing = false;
                if (forceMusicDetection) playing = ((AudioManager)context.getSystemService(
                        Context.AUDIO_SERVICE)).isMusicActive();
                int[] appWidgetIds = getAllWidgetIds(context);
                for (int widgetID : appWidgetIds) {
                    SharedPreferences prefs = context.getSharedPreferences("widget_pref_" + widgetID, Context.MODE_PRIVATE);
                    boolean oldPlaying = prefs.getBoolean("is_playing", false);
                    boolean isConnected = prefs.getBoolean("is_connected", false);
                    if (!isConnected) continue;
                    if (forceMusicDetection)
                        if (prefs.getBoolean("is_a2dp_connected", false))
                            oldPlaying = playing;
                    // The same value is used to charge the past minute and as the new state, so a
                    // change in playback takes effect from the next tick.
                    updatePlayingState(context, oldPlaying, oldPlaying, prefs, widgetID);
                }
                break;
            case "ua.ellerel.btbatterymonad.RESET_WIDGET":
                long currentTimeMS = System.currentTimeMillis();
                // First tap, or any tap more than 2000 ms after the last one, only asks for
                // confirmation: a tap at 10.0 s followed by one at 11.5 s is 1500 ms apart and
                // resets. The "reset_now" extra skips the confirmation.
                if (currentTimeMS - lastResetTime > 2000 &&
                        !intent.getBooleanExtra("reset_now", false)) {
                    Toast.makeText(context, R.string.press_again, Toast.LENGTH_SHORT).show();
                    lastResetTime = currentTimeMS;
                } else {
                    // Cleared so that a third tap starts the two-tap cycle over.
                    lastResetTime = 0;
                    int widgetID = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                            AppWidgetManager.INVALID_APPWIDGET_ID);
                    if (widgetID == AppWidgetManager.INVALID_APPWIDGET_ID) return;
                    SharedPreferences prefs = context.getSharedPreferences(
                            "widget_pref_" + widgetID, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putLong("used_time", 0);
                    // interval_time is restarted only while connected; for a disconnected device,
                    // onConnectionChanged sets it at the next connect.
                    if (prefs.getBoolean("is_connected", false))
                        editor.putLong("interval_time", currentTimeMS / 1000);
                    // Removes any low-battery notice and clears "is_notify_sent", so the notice
                    // can fire again after this reset.
                    if (prefs.getBoolean("is_notify_sent", false))
                        cancelNotification(context, widgetID);
                    editor.putBoolean("is_notify_sent", false);
                    editor.apply();
                    Toast.makeText(context, R.string.widget_reset, Toast.LENGTH_SHORT).show();
                    updateWidget(context, prefs, widgetID);
                }
                break;
        }
    }


    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        boolean bluetoothEnabled = true;
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // With no adapter or Bluetooth off, the alarm is cancelled, which also clears
        // "is_updates_periodic" so it is not scheduled again at the end, and each listed widget is
        // marked disconnected and not playing before it is redrawn.
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            cancelPeriodicUpdates(context);
            bluetoothEnabled = false;
        }
        for (int widgetID : appWidgetIds) {
            SharedPreferences prefs = context.getSharedPreferences(
                    "widget_pref_" + widgetID, Context.MODE_PRIVATE);
            if (!bluetoothEnabled) {
                prefs.edit()
                        .putBoolean("is_connected", false)
                        .putBoolean("is_playing", false)
                        .putBoolean("is_a2dp_connected", false)
                        .putBoolean("is_headset_connected", false)
                        .apply();
            }
            updateWidget(context, prefs, widgetID);
        }
        SharedPreferences appPrefs = context.getSharedPreferences("app_pref", Context.MODE_PRIVATE);
        boolean isPeriodic = appPrefs.getBoolean("is_updates_periodic", false);
        // Re-creating the alarm replaces any existing one with the same PendingIntent, so this
        // does not stack alarms.
        if (isPeriodic) schedulePeriodicUpdate(context);
    }


}
