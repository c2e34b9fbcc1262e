package com.galnovik.damesdama;

import android.app.Dialog;
import android.content.Context;

/**
 * The dialog that shows a variant's picture and rules.
 */
public class InfoDialog extends Dialog {

    /**
     * theme is the style resource of the dialog's window.
     */
    public InfoDialog(Context context, int theme) {
        super(context, theme);
    }
}
