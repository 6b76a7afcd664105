/*
 * Lets the user choose what a 1x1 widget shows in its top and bottom slots, and stores each choice
 * as an int code under "top" and "bottom" in that widget's own file "widget_pref_<id>".
 * onCreateView reads the widget id and routes both radio groups to onCheckedChanged. onResume
 * loads the saved codes and checks the matching buttons, which fires onCheckedChanged again and
 * writes the same codes back. Every change is saved at once with apply, so the OK button only
 * closes the dialog.
 */
package ua.ellerel.btbatterymonad;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import ua.ellerel.common.BaseDialogFragment;

public final class Config1x1Dialog extends BaseDialogFragment implements RadioGroup.OnCheckedChangeListener {

    private RadioButton iconRb, deviceRb;
    private RadioButton timeRb, percentRb;
    /**
     * Names the preferences file; 0 is the default used when the "widget_id" argument is absent,
     * and the code treats it as invalid.
     */
    private int widgetID;
    /**
     * Opened in onResume; onCheckedChanged opens it itself while it is still null, so a check that
     * fires before onResume still has a file to write to.
     */
    private SharedPreferences prefs;

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The button is looked up by the checked id, and the isChecked test lets only a button
        // that is now checked write a value.
        RadioButton rb = getDialog().findViewById(checkedId);
        if (rb != null && rb.isChecked()) {
            if (prefs == null)
                prefs = getActivity().getSharedPreferences(
                        "widget_pref_" + widgetID, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            // Codes are 102 icon and 101 device name for "top", 202 time and 201 percent for
            // "bottom", the same values WidgetBase.updateWidget reads; an id not listed here
            // writes nothing.
            switch (checkedId) {
                case R.id.icon_rb:
                    editor.putInt("top", 102);
                    break;
                case R.id.device_rb:
                    editor.putInt("top", 101);
                    break;
                case R.id.time_rb:
                    editor.putInt("bottom", 202);
                    break;
                case R.id.percent_rb:
                    editor.putInt("bottom", 201);
                    break;
            }
            editor.apply();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Bundle args = getArguments();
        widgetID = args.getInt("widget_id", 0);
        if (widgetID == 0) {
            Toast.makeText(getActivity(), R.string.invalid_widget_id,
                    Toast.LENGTH_LONG).show();
            dismiss();
        }
        getDialog().setTitle(R.string.config_1x1_title);
        View view = inflater.inflate(R.layout.config_1x1, null);
        RadioGroup top = view.findViewById(R.id.top_rg);
        RadioGroup bottom = view.findViewById(R.id.bottom_rg);
        // Both groups share this listener, and the button id alone tells the slots apart.
        top.setOnCheckedChangeListener(this);
        bottom.setOnCheckedChangeListener(this);
        deviceRb = view.findViewById(R.id.device_rb);
        iconRb = view.findViewById(R.id.icon_rb);
        percentRb = view.findViewById(R.id.percent_rb);
        timeRb = view.findViewById(R.id.time_rb);
        Button btnOk = view.findViewById(R.id.btn_ok_1x1);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        prefs = getActivity().getSharedPreferences(
                "widget_pref_" + widgetID, Context.MODE_PRIVATE);
        // Defaults 102 and 202 match those in WidgetBase.updateWidget, so a widget with nothing
        // saved shows the icon and the remaining time.
        int top = prefs.getInt("top", 102);
        int bottom = prefs.getInt("bottom", 202);
        iconRb.setChecked(top == 102);
        deviceRb.setChecked(top == 101);
        timeRb.setChecked(bottom == 202);
        percentRb.setChecked(bottom == 201);
    }

}
