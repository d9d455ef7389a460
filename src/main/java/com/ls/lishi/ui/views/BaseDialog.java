package com.ls.lishi.ui.views;

import android.app.DialogFragment;

/**
 * Base of the app's dialogs. It is a framework DialogFragment, because the app's pages are plain
 * Activities and show their dialogs through getFragmentManager().
 */
public class BaseDialog extends DialogFragment {
}
