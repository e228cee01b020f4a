package com.obvevex.mtia.util.view;

import android.app.Dialog;
import android.content.Context;

/**
 * Plain dialog with the given theme (callers pass R.style.dialog_style) and content set by the
 * caller.
 */
public class MyDialog extends Dialog {

    /**
     * theme is a style resource id; 0 selects the context's default dialog theme.
     */
    public MyDialog(Context context, int theme) {
        super(context, theme);
    }
}
