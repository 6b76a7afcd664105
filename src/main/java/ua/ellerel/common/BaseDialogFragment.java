package ua.ellerel.common;

import android.app.DialogFragment;

/**
 * Common base of the app's dialogs. The dialogs use only what DialogFragment itself offers.
 */
public class BaseDialogFragment extends DialogFragment {
}
