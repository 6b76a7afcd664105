/*
 * Edits one stored duration, in seconds, for a widget: picker_type 1 is "standby_time", 2 is
 * "active_time" and 3 is "low_notify_time", all in "widget_pref_<id>". onCreateView splits the
 * stored seconds into days, hours and minutes to fill three number pickers. onClick adds them back
 * into seconds, saves the total when it is positive and shows it in the matching TextView of the
 * host activity through Config.formatDuration. The host activity is kept in onCreateView so that
 * onClick can reach its views.
 */
package ua.ellerel.btbatterymonad;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import ua.ellerel.common.BaseDialogFragment;

public final class DayTimePickerDialog extends BaseDialogFragment
        implements View.OnClickListener {

    /**
     * 0 marks a missing argument; only 1, 2 and 3 load and save a value.
     */
    private int pickerType = 0;
    private int widgetID = 0;
    private NumberPicker daysPicker;
    private NumberPicker hoursPicker;
    private NumberPicker minutesPicker;
    private SharedPreferences prefs;
    /**
     * Kept for onClick, which writes the new value into this activity's set_standby_time,
     * set_active_time or set_notify_time view.
     */
    private Activity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        Bundle args = getArguments();
        if (args != null) {
            pickerType = args.getInt("picker_type", 0);
            widgetID = args.getInt("widget_id", 0);
        }
        if (pickerType == 0 || widgetID == 0) {
            Toast.makeText(getActivity(), R.string.invalid_widget_id,
                    Toast.LENGTH_LONG).show();
            dismiss();
        }
        activity = getActivity();
        prefs = activity.getSharedPreferences(
                "widget_pref_" + widgetID, Context.MODE_PRIVATE);
        // Stays 0 when the key is absent or the type is outside 1 to 3, which leaves every picker
        // at 0.
        long time = 0;
        // Picker types: 1 - standby time, 2 - active time, 3 - low battery notification time
        if (pickerType == 1) {
            getDialog().setTitle(R.string.set_standby_time_title);
            time = prefs.getLong("standby_time", 0);
        } else if (pickerType == 2) {
            getDialog().setTitle(R.string.set_active_time_title);
            time = prefs.getLong("active_time", 0);
        } else if (pickerType == 3) {
            getDialog().setTitle(R.string.set_notify_time_title);
            time = prefs.getLong("low_notify_time", 0);
        }
        View view = inflater.inflate(R.layout.day_time_picker, null);
        daysPicker = view.findViewById(R.id.day_picker);
        // Each picker runs from 0 to 999, so hours and minutes are not limited to 23 and 59;
        // onClick simply adds them all up.
        daysPicker.setMaxValue(999);
        daysPicker.setMinValue(0);
        hoursPicker = view.findViewById(R.id.hour_picker);
        hoursPicker.setMaxValue(999);
        hoursPicker.setMinValue(0);
        minutesPicker = view.findViewById(R.id.minute_picker);
        minutesPicker.setMaxValue(999);
        minutesPicker.setMinValue(0);
        // Example: 93784 s gives 1 day (86400), leaving 7384, then 2 hours (7200), leaving 184,
        // then 3 minutes; the 4 leftover seconds are dropped, so pressing OK unchanged saves
        // 93780.
        if (time > 0) {
            int days = (int)(time / 86400);
            time -= days * 86400;
            int hours = (int)(time / 3600);
            time -= hours * 3600;
            int minutes = (int)(time / 60);
            daysPicker.setValue(days);
            hoursPicker.setValue(hours);
            minutesPicker.setValue(minutes);
        }
        Button buttonOk = view.findViewById(R.id.btn_ok_picker);
        buttonOk.setOnClickListener(this);
        Button buttonCancel = view.findViewById(R.id.btn_cancel_picker);
        buttonCancel.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_ok_picker) {
            // Int arithmetic is enough here, since the largest total, 999 days plus 999 hours plus
            // 999 minutes, is 89969940. For example 0 days, 25 hours and 0 minutes give 90000.
            long time = (daysPicker.getValue() * 86400) +
                    (hoursPicker.getValue() * 3600) +
                    (minutesPicker.getValue() * 60);
            // With every picker at zero nothing is saved and the old value stays, but the dialog
            // is still dismissed.
            if (time > 0) {
                SharedPreferences.Editor editor = prefs.edit();
                switch (pickerType) {
                    case 1:
                        // The value is saved first and then the host screen is refreshed, with " :
                        // " between the units.
                        editor.putLong("standby_time", time).apply();
                        ((TextView) activity.findViewById(R.id.set_standby_time)).setText(
                                Config.formatDuration(activity, time, " : "));
                        break;
                    case 2:
                        editor.putLong("active_time", time).apply();
                        ((TextView) activity.findViewById(R.id.set_active_time)).setText(
                                Config.formatDuration(activity, time, " : "));
                        break;
                    case 3:
                        editor.putLong("low_notify_time", time).apply();
                        ((TextView) activity.findViewById(R.id.set_notify_time)).setText(
                                Config.formatDuration(activity, time, " : "));
                        break;
                }
            }
            dismiss();
        } else if (v.getId() == R.id.btn_cancel_picker) {
            dismiss();
        }
    }

}
