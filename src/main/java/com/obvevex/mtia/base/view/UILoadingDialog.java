/*
 * Shows a title-less dialog with a transparent window and the dialog_loading_common layout, with
 * the progText message set just before each show.
 */
package com.obvevex.mtia.base.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import com.obvevex.mtia.R;

/**
 * @Description：自定义的Loading Dialog
 * 
 */
public class UILoadingDialog extends Dialog {
    private TextView loadingTextView;

    public UILoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // ColorDrawable(0) is fully transparent, so only the layout's own drawing is visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout.dialog_loading_common);

        loadingTextView = (TextView) findViewById(R.id.progText);
    }

    public void show(String msg) {
        loadingTextView.setText(msg);
        show();
        
        
    }

    /**
     * Takes a string resource id; an id that does not exist makes setText throw
     * Resources.NotFoundException.
     */
    public void show(int msgRes) {
        loadingTextView.setText(msgRes);
        show();
    }
}
