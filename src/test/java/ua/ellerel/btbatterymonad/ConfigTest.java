/*
 * Exercises Config on Robolectric. Each test binds a widget ID to a provider, opens the activity
 * with a launcher intent and clicks its views and dialogs. It then checks the widget prefs, the
 * device prefs, the toasts and the drawn widget views. Before each test two paired devices exist,
 * with Headset first, so Headset is the default selection.
 */
package ua.ellerel.btbatterymonad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DialogFragment;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Arrays;
import java.util.LinkedHashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    private static final String HEADSET = "00:11:22:33:44:55";
    private static final String SPEAKER = "66:77:88:99:AA:BB";
    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void pairDevices() {
        // A fixed clock keeps any stored timestamps the same from run to run.
        SystemClock.setCurrentTimeMillis(1_800_000_000_000L);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice headset = ShadowBluetoothDevice.newInstance(HEADSET);
        shadowOf(headset).setName("Headset");
        BluetoothDevice speaker = ShadowBluetoothDevice.newInstance(SPEAKER);
        shadowOf(speaker).setName("Speaker");
        // A LinkedHashSet keeps the pairing order, so Headset is at spinner position 0 and Speaker
        // at 1.
        shadowOf(adapter).setBondedDevices(new LinkedHashSet<>(Arrays.asList(headset, speaker)));
    }

    /** Binds a widget of the given provider, as the launcher does before it starts Config. */
    private int placeWidget(int id, Class<? extends WidgetBase> provider) {
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(context, provider);
        // Without a bound entry Config would read null info and treat every widget as not 1x1.
        shadowOf(AppWidgetManager.getInstance(context)).addBoundWidget(id, info);
        return id;
    }

    private SharedPreferences prefs(int id) {
        return context.getSharedPreferences("widget_pref_" + id, 0);
    }

    private Config open(String action, int id) {
        // setup runs the activity through onCreate to resumed, so its views and listeners exist on
        // return.
        return Robolectric.buildActivity(Config.class, new Intent(action)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
    }

    private DialogFragment click(Activity activity, int viewID, String dialogTag) {
        activity.findViewById(viewID).performClick();
        // Idling lets the dialog's fragment transaction commit, so the lookup by tag finds it.
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(dialogTag);
    }

    private String text(Activity activity, int viewID) {
        return ((TextView) activity.findViewById(viewID)).getText().toString();
    }

    private String widgetText(int id, int viewID) {
        // The view drawn for the widget, from which the texts set by updateWidget are read.
        View view = shadowOf(AppWidgetManager.getInstance(context)).getViewFor(id);
        return ((TextView) view.findViewById(viewID)).getText().toString();
    }

    @Test
    public void configuringANewWidgetDrawsIt() {
        int id = placeWidget(7, Widget2x1.class);
        Config config = open(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE, id);
        // Before OK the result is still the cancel that was set for a new widget.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(config).getResultCode());
        assertEquals(View.GONE, config.findViewById(R.id.btn_config_1x1).getVisibility());
        assertEquals("not set", text(config, R.id.set_active_time));
        DialogFragment picker = click(config, R.id.set_active_time, "picker");
        ((NumberPicker) picker.getDialog().findViewById(R.id.hour_picker)).setValue(10);
        // Ten hours shows as "10 : 00" in Config and as "10:00" on the widget.
        picker.getDialog().findViewById(R.id.btn_ok_picker).performClick();
        assertEquals("10 : 00", text(config, R.id.set_active_time));

        config.findViewById(R.id.btn_ok).performClick();
        assertTrue(config.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
        assertEquals(id, context.getSharedPreferences(HEADSET, 0).getInt("widget_id", 0));
        // Headset is bound because it is the default first item.
        assertEquals("Headset", widgetText(id, R.id.bt_device));
        assertEquals("10:00", widgetText(id, R.id.bat_remain_time));
    }

    @Test
    public void pickerKeepsTheOldValueOnZeroAndOnCancel() {
        int id = placeWidget(7, Widget2x1.class);
        prefs(id).edit().putLong("active_time", 5400).apply();
        Config config = open(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE, id);
        DialogFragment picker = click(config, R.id.set_active_time, "picker");
        NumberPicker hours = picker.getDialog().findViewById(R.id.hour_picker);
        NumberPicker minutes = picker.getDialog().findViewById(R.id.minute_picker);
        // 5400 s opens the picker at 1 h 30 min.
        assertEquals(1, hours.getValue());
        assertEquals(30, minutes.getValue());
        hours.setValue(0);
        minutes.setValue(0);
        // OK with 0 h 0 min, and then Cancel with 5 h, both leave the stored 5400 s and its label.
        picker.getDialog().findViewById(R.id.btn_ok_picker).performClick();
        picker = click(config, R.id.set_active_time, "picker");
        ((NumberPicker) picker.getDialog().findViewById(R.id.hour_picker)).setValue(5);
        picker.getDialog().findViewById(R.id.btn_cancel_picker).performClick();
        assertEquals(5400, prefs(id).getLong("active_time", 0));
        assertEquals("1 : 30", text(config, R.id.set_active_time));
    }

    @Test
    public void reopeningShowsTheStoredValuesAndResets() {
        int id = placeWidget(7, Widget2x1.class);
        // SPEAKER is stored and also passed in the intent, where the intent's address wins in
        // Config.onCreate.
        prefs(id).edit().putString("device_address", SPEAKER).putLong("active_time", 36000)
                .putLong("standby_time", 360000).putLong("used_time", 600)
                .putBoolean("low_notify", true).putInt("bg_transparency_level", 4).apply();
        Config config = Robolectric.buildActivity(Config.class,
                new Intent("ua.ellerel.btbatterymonad.CONFIGURE_EXISTING")
                        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
                        .putExtra("device_address", SPEAKER)).setup().get();
        assertEquals("Speaker", ((Spinner) config.findViewById(R.id.device_spinner)).getSelectedItem());
        // 360000 s is 100 hours, so the hours part does not wrap at 24.
        assertEquals("100 : 00", text(config, R.id.set_standby_time));
        assertEquals("10 : 00", text(config, R.id.set_active_time));
        assertTrue(((CheckBox) config.findViewById(R.id.low_notify_chb)).isChecked());
        // status_icon is never stored, so its box starts unchecked.
        assertFalse(((CheckBox) config.findViewById(R.id.status_icon_chb)).isChecked());
        assertEquals(4, ((SeekBar) config.findViewById(R.id.trans_seek_bar)).getProgress());

        config.findViewById(R.id.btn_reset).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The reset broadcast clears the usage time without OK.
        assertEquals(0, prefs(id).getLong("used_time", -1));
    }

    @Test
    public void okRefusesIncompleteTimes() {
        int id = placeWidget(7, Widget2x1.class);
        Config config = open(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE, id);
        config.findViewById(R.id.btn_ok).performClick();
        // With nothing set the device check still passes, so the first failure is the missing
        // active time.
        assertEquals("Please set the active time", ShadowToast.getTextOfLatestToast());
        // Writing the prefs directly is enough because save reads them on every OK.
        prefs(id).edit().putLong("active_time", 36000).putLong("standby_time", 3600).apply();
        config.findViewById(R.id.btn_ok).performClick();
        // Standby 3600 s is below active 36000 s.
        assertEquals(context.getString(R.string.wrong_time), ShadowToast.getTextOfLatestToast());
        // A zero standby counts as unset; with the notice box on and no notify time, the next
        // check fails.
        prefs(id).edit().putLong("standby_time", 0).apply();
        ((CheckBox) config.findViewById(R.id.low_notify_chb)).setChecked(true);
        config.findViewById(R.id.btn_ok).performClick();
        assertEquals(context.getString(R.string.wrong_notify_time), ShadowToast.getTextOfLatestToast());
        // Every refusal keeps the activity open.
        assertFalse(config.isFinishing());
    }

    @Test
    public void oneByOneChoiceIsStoredAndDrawn() {
        int id = placeWidget(3, Widget1x1.class);
        // A stored active time lets OK pass the checks without opening the picker.
        prefs(id).edit().putLong("active_time", 3600).apply();
        Config config = open(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE, id);
        DialogFragment dialog = click(config, R.id.btn_config_1x1, "config_1x1");
        dialog.getDialog().findViewById(R.id.device_rb).performClick();
        dialog.getDialog().findViewById(R.id.percent_rb).performClick();
        dialog.getDialog().findViewById(R.id.btn_ok_1x1).performClick();
        // The asserted values are what the 1x1 dialog stores for the device and percent choices.
        assertEquals(101, prefs(id).getInt("top", 0));
        assertEquals(201, prefs(id).getInt("bottom", 0));

        config.findViewById(R.id.btn_ok).performClick();
        assertTrue(prefs(id).getBoolean("is_1x1_widget", false));
        assertEquals("Headset", widgetText(id, R.id.bt_device_1x1));
        // No usage is stored, so the battery reads 100%.
        assertEquals("100%", widgetText(id, R.id.bat_percent_1x1));
    }

    @Test
    public void longPressRenamesTheDevice() {
        Config config = open(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE, placeWidget(7, Widget2x1.class));
        Spinner spinner = config.findViewById(R.id.device_spinner);
        // First a name, then an empty one that gives back the system name.
        for (String name : new String[] {"My buds", ""}) {
            spinner.performLongClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) shadowOf(dialog).getView()).setText(name);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(name.isEmpty() ? "Headset" : name, spinner.getSelectedItem());
        }
        // After the empty rename the custom flag is stored as false.
        assertFalse(context.getSharedPreferences(HEADSET, 0).getBoolean("is_custom", true));
    }

    @Test
    public void bindingTheDeviceAgainMovesItFromTheOldWidget() {
        int oldID = placeWidget(5, Widget2x1.class);
        // Widget 5 already owns Headset in both directions, in its own prefs and in the device's
        // file.
        prefs(oldID).edit().putLong("active_time", 3600).putString("device_name", "Headset")
                .putString("device_address", HEADSET).putBoolean("widget_active", true).apply();
        context.getSharedPreferences(HEADSET, 0).edit().putInt("widget_id", oldID).apply();
        int id = placeWidget(6, Widget2x1.class);
        prefs(id).edit().putLong("active_time", 3600).apply();
        // OK on widget 6 moves Headset there and leaves widget 5 showing "No device".
        open(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE, id).findViewById(R.id.btn_ok).performClick();
        assertEquals(id, context.getSharedPreferences(HEADSET, 0).getInt("widget_id", 0));
        assertEquals("No device", prefs(oldID).getString("device_address", ""));
        assertEquals("No device", widgetText(oldID, R.id.bt_device));
        assertEquals(context.getString(R.string.duplicate_widgets), ShadowToast.getTextOfLatestToast());
    }
}
