/*
 * Lets the user set up one battery widget: pick a paired Bluetooth device, set the standby, active
 * and low-notify times, and toggle display options. Most options are written to the widget's prefs
 * file the moment they change, through the checkbox, seek bar and picker dialogs, so leaving
 * without OK keeps them. Only OK runs save. save checks the stored times, moves the device's
 * binding between the widget and device prefs files, redraws the affected widgets and returns
 * RESULT_OK.
 */
package ua.ellerel.btbatterymonad;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Configures one widget: the launcher starts it with APPWIDGET_CONFIGURE when a widget is placed,
 * and a tap on a placed widget starts it with CONFIGURE_EXISTING. Options are written to
 * "widget_pref_<id>" as they change; OK binds the device and draws the widget.
 */
public class Config extends Activity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {

    /**
     * Set from the launch intent; every prefs file name, dialog argument and result below is keyed
     * on it.
     */
    private int widgetID;
    /**
     * True only when the bound widget's provider is Widget1x1; it shows the 1x1 button and is
     * saved as is_1x1_widget.
     */
    private boolean is1x1;
    private SharedPreferences prefs;
    private Spinner deviceSpinner;
    /**
     * Paired devices in spinner order; names holds their labels at the same indexes, so both lists
     * must always change together.
     */
    private final List<BluetoothDevice> devices = new ArrayList<>();
    /** The spinner's items: the display names of devices, in the same order. */
    private final List<String> names = new ArrayList<>();

    /**
     * Whole hours, the separator, then minutes as two digits. For example, 2700 s gives "0:45"
     * and -900 s gives "-0:15".
     */
    static String formatDuration(Context context, long seconds, String separator) {
        // Division works on the magnitude and the sign is added once. Without Math.abs, -900 s
        // would give -15 minutes, then -15 / 60 = 0 and -15 % 60 = -15, so "0:-15". Leftover
        // seconds are dropped, so 3599 s gives "0:59".
        long minutes = Math.abs(seconds) / 60;
        return (seconds < 0 ? "-" : "") + minutes / 60 + separator
                + String.format(Locale.US, "%02d", minutes % 60);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A launch without the extra gets INVALID_APPWIDGET_ID and is turned away below.
        widgetID = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);
        if (widgetID == AppWidgetManager.INVALID_APPWIDGET_ID) {
            Toast.makeText(this, R.string.invalid_widget_id, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // Leaving a newly placed widget's configuration without OK removes the widget.
        if (AppWidgetManager.ACTION_APPWIDGET_CONFIGURE.equals(intent.getAction()))
            setResult(RESULT_CANCELED, new Intent()
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetID));
        setContentView(R.layout.config);
        prefs = getSharedPreferences("widget_pref_" + widgetID, Context.MODE_PRIVATE);
        AppWidgetProviderInfo info = AppWidgetManager.getInstance(this).getAppWidgetInfo(widgetID);
        // info is null when no widget with this ID is bound, and that counts as not 1x1.
        is1x1 = info != null && new ComponentName(this, Widget1x1.class).equals(info.provider);
        View config1x1 = findViewById(R.id.btn_config_1x1);
        config1x1.setVisibility(is1x1 ? View.VISIBLE : View.GONE);
        config1x1.setOnClickListener(this);
        findViewById(R.id.btn_help).setOnClickListener(this);
        findViewById(R.id.btn_reset).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);

        // A stored 0 shows "not set"; for example, 5400 s shows "1 : 30".
        showTime(R.id.set_standby_time, "standby_time");
        showTime(R.id.set_active_time, "active_time");
        showTime(R.id.set_notify_time, "low_notify_time");
        setUpCheckBox(R.id.low_notify_chb, prefs, "low_notify");
        setUpCheckBox(R.id.status_icon_chb, prefs, "status_icon");
        setUpCheckBox(R.id.always_active_chb, prefs, "always_active");
        setUpCheckBox(R.id.custom_bg_trans_chb, prefs, "custom_bg_transparency");
        // The music check is one for all widgets.
        setUpCheckBox(R.id.force_music_chb,
                getSharedPreferences("app_pref", Context.MODE_PRIVATE), "force_music_detection");
        SeekBar seekBar = findViewById(R.id.trans_seek_bar);
        // The progress is set before the listener is attached, so loading the stored level (10
        // when missing) does not write it back.
        seekBar.setProgress(prefs.getInt("bg_transparency_level", 10));
        seekBar.setOnSeekBarChangeListener(this);

        deviceSpinner = findViewById(R.id.device_spinner);
        // Returning true consumes the long press, so it only opens the rename dialog.
        deviceSpinner.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                renameSelectedDevice();
                return true;
            }
        });
        // The device list must be loaded before the selection loop below can match an address.
        loadDevices();
        String address = intent.getStringExtra("device_address");
        // An address passed by the caller wins over the stored one. With neither, "" matches no
        // device and the spinner keeps its first item.
        if (address == null) address = prefs.getString("device_address", "");
        for (int i = 0; i < devices.size(); i++)
            if (devices.get(i).getAddress().equals(address)) deviceSpinner.setSelection(i);
    }

    /**
     * Fills the device list with the paired devices, each under its display name.
     */
    private void loadDevices() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        int error = 0;
        // Only the first problem is reported: a missing adapter, then a disabled one, then a
        // permission failure or no paired devices.
        if (adapter == null) error = R.string.no_bt_adapter;
        else if (!adapter.isEnabled()) error = R.string.disabled_bt_adapter;
        else try {
            devices.addAll(adapter.getBondedDevices());
            for (BluetoothDevice device : devices) names.add(displayName(device));
            if (devices.isEmpty()) error = R.string.no_paired_devices;
        } catch (SecurityException e) {
            // A SecurityException can come part-way through filling, so both lists are cleared
            // together to stay aligned.
            devices.clear();
            names.clear();
            error = R.string.permission_error;
        }
        if (error != 0) Toast.makeText(this, error, Toast.LENGTH_LONG).show();
        // The adapter reads the names list itself, so later edits to names show after
        // notifyDataSetChanged. It is set even when the list is empty.
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, names);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        deviceSpinner.setAdapter(spinnerAdapter);
    }

    private String displayName(BluetoothDevice device) {
        SharedPreferences devPrefs = getSharedPreferences(device.getAddress(),
                Context.MODE_PRIVATE);
        // A custom name is used only while is_custom is set; a missing display_name falls back to
        // the system name.
        if (devPrefs.getBoolean("is_custom", false))
            return devPrefs.getString("display_name", device.getName());
        return device.getName();
    }

    /**
     * An empty name gives the device its own name back.
     */
    private void renameSelectedDevice() {
        final int position = deviceSpinner.getSelectedItemPosition();
        // An empty spinner reports a negative position, so there is nothing to rename.
        if (position < 0 || position >= devices.size()) return;
        final BluetoothDevice device = devices.get(position);
        final EditText input = new EditText(this);
        input.setHint(R.string.enter_name_text);
        new AlertDialog.Builder(this)
                .setTitle(R.string.enter_name)
                .setView(input)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The name is trimmed, so a name of only spaces counts as empty and clears
                        // is_custom; displayName then ignores the stored empty name.
                        String name = input.getText().toString().trim();
                        getSharedPreferences(device.getAddress(), Context.MODE_PRIVATE).edit()
                                .putBoolean("is_custom", !name.isEmpty())
                                .putString("display_name", name).apply();
                        // The label is rebuilt at the captured position, which keeps names aligned
                        // with devices.
                        names.set(position, displayName(device));
                        ((ArrayAdapter<?>) deviceSpinner.getAdapter()).notifyDataSetChanged();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void showTime(int viewID, String key) {
        long time = prefs.getLong(key, 0);
        TextView view = findViewById(viewID);
        if (time == 0) view.setText(R.string.not_set);
        else view.setText(formatDuration(this, time, " : "));
        // Each time label opens its own picker through onClick.
        view.setOnClickListener(this);
    }

    /**
     * Shows the stored flag, false when missing, and stores each change of the box under key.
     */
    private void setUpCheckBox(int viewID, final SharedPreferences boxPrefs, final String key) {
        CheckBox checkBox = findViewById(viewID);
        checkBox.setChecked(boxPrefs.getBoolean(key, false));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                boxPrefs.edit().putBoolean(key, isChecked).apply();
            }
        });
    }

    private void showPicker(int pickerType) {
        Bundle args = new Bundle();
        // onClick passes 1 for the standby time, 2 for the active time and 3 for the notify time.
        args.putInt("picker_type", pickerType);
        showWidgetDialog(new DayTimePickerDialog(), args, "picker");
    }

    /**
     * Shows a dialog for this widget: args gets the widget ID.
     */
    private void showWidgetDialog(DialogFragment dialog, Bundle args, String tag) {
        args.putInt("widget_id", widgetID);
        dialog.setArguments(args);
        // The tag lets the fragment manager find the dialog again later.
        dialog.show(getFragmentManager(), tag);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Every move is stored at once, so the level is kept even if OK is never pressed.
        prefs.edit().putInt("bg_transparency_level", progress).apply();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.set_standby_time:
                showPicker(1);
                break;
            case R.id.set_active_time:
                showPicker(2);
                break;
            case R.id.set_notify_time:
                showPicker(3);
                break;
            case R.id.btn_config_1x1:
                showWidgetDialog(new Config1x1Dialog(), new Bundle(), "config_1x1");
                break;
            case R.id.btn_help:
                startActivity(new Intent(this, Help.class));
                break;
            case R.id.btn_reset:
                // The reset goes as an explicit broadcast to WidgetBase for this widget's ID and
                // works without OK.
                sendBroadcast(new Intent(this, WidgetBase.class)
                        .setAction("ua.ellerel.btbatterymonad.RESET_WIDGET")
                        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetID)
                        .putExtra("reset_now", true));
                break;
            case R.id.btn_ok:
                save();
                break;
        }
    }

    /**
     * Checks the settings, binds the selected device to this widget and draws it. A device bound
     * to another widget moves here, and that widget shows no device.
     */
    private void save() {
        int position = deviceSpinner.getSelectedItemPosition();
        long activeTime = prefs.getLong("active_time", 0);
        long standbyTime = prefs.getLong("standby_time", 0);
        long notifyTime = prefs.getLong("low_notify_time", 0);
        int error = 0;
        // Checks run in order and only the first failure is shown. A zero standby time means unset
        // and passes; otherwise it must not be below the active time, so active 36000 s with
        // standby 3600 s fails. With the low-battery notice on, its time must be set and below the
        // active time.
        if (position < 0 || position >= devices.size()) error = R.string.please_select_device;
        else if (activeTime == 0) error = R.string.please_configure_time;
        else if (standbyTime > 0 && standbyTime < activeTime) error = R.string.wrong_time;
        else if (prefs.getBoolean("low_notify", false)
                && (notifyTime == 0 || notifyTime >= activeTime)) error = R.string.wrong_notify_time;
        if (error != 0) {
            Toast.makeText(this, error, Toast.LENGTH_LONG).show();
            return;
        }
        BluetoothDevice device = devices.get(position);
        String address = device.getAddress();
        String noDevice = getString(R.string.no_device);
        // noDevice marks an unbound widget, so the old address is released only if it is a real
        // one that differs from the new one.
        String oldAddress = prefs.getString("device_address", noDevice);
        if (!oldAddress.equals(noDevice) && !oldAddress.equals(address))
            getSharedPreferences(oldAddress, Context.MODE_PRIVATE).edit().remove("widget_id")
                    .apply();
        SharedPreferences devPrefs = getSharedPreferences(address, Context.MODE_PRIVATE);
        int otherID = devPrefs.getInt("widget_id", 0);
        // A device belongs to one widget at a time. The other widget is set to noDevice and
        // redrawn, and then the binding moves here.
        if (otherID != 0 && otherID != widgetID) {
            SharedPreferences otherPrefs = getSharedPreferences("widget_pref_" + otherID,
                    Context.MODE_PRIVATE);
            otherPrefs.edit().putString("device_name", noDevice)
                    .putString("device_address", noDevice).apply();
            WidgetBase.updateWidget(this, otherPrefs, otherID);
            Toast.makeText(this, R.string.duplicate_widgets, Toast.LENGTH_LONG).show();
        }
        // apply() updates the in-memory prefs at once, so updateWidget below already reads the new
        // values.
        prefs.edit().putString("device_name", device.getName())
                .putString("device_address", address)
                .putBoolean("is_1x1_widget", is1x1)
                .putBoolean("widget_active", true).apply();
        devPrefs.edit().putInt("widget_id", widgetID).apply();
        WidgetBase.updateWidget(this, prefs, widgetID);
        // RESULT_OK replaces the RESULT_CANCELED set in onCreate, so the launcher keeps a newly
        // placed widget.
        setResult(RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetID));
        finish();
    }

}
