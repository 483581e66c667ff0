/*
 * A centred, lightly dimmed dialog built from the progress_hud layout, with an animated spinner
 * and optional message and progress text. The static show method creates, configures and displays
 * an instance, then returns it so the caller can dismiss it later. The instance methods update its
 * text views. The spinner animation is started from onWindowFocusChanged.
 */
package com.jalsavan.hdwallpapers.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsavan.hdwallpapers.R;

public class ProgressHUD extends Dialog {
    public ProgressHUD(Context context) {
        super(context);
    }

    public ProgressHUD(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs on every focus change, whether gained or lost, and restarts the spinner. It expects
        // the content view to be set, as show does, and the image's background to be an
        // AnimationDrawable.
        ImageView imageView = findViewById(R.id.spinnerImageView);
        AnimationDrawable spinner = (AnimationDrawable) imageView.getBackground();
        spinner.start();
    }

    public void setMessage(CharSequence message) {
        // Null or empty text leaves the view untouched, so a hidden message stays hidden.
        if (message != null && message.length() > 0) {
            TextView txt = findViewById(R.id.message);
            txt.setVisibility(View.VISIBLE);
            txt.setText(message);
            txt.invalidate();
        }
    }

    public void setProgress(CharSequence progress) {
        if (progress != null && progress.length() > 0) {
            TextView txt = findViewById(R.id.progress);
            txt.setVisibility(View.VISIBLE);
            txt.setText(progress);
            txt.invalidate();
        }
    }

    public static ProgressHUD show(Context context, CharSequence message,
                                   boolean indeterminate, boolean cancelable) {
        ProgressHUD dialog = new ProgressHUD(context, R.style.ProgressHUD);
        dialog.setTitle("");
        dialog.setContentView(R.layout.progress_hud);
        // A missing message hides the text view; setMessage can still make it visible later.
        if (message == null || message.length() == 0) {
            dialog.findViewById(R.id.message).setVisibility(View.GONE);
        } else {
            TextView txt = dialog.findViewById(R.id.message);
            txt.setText(message);
        }
        dialog.setCancelable(cancelable);
        // Gravity is set on the window's own attributes object; that same object then gets a
        // dimAmount of 0.2 and is applied back, so both changes take effect.
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.2f;
        dialog.getWindow().setAttributes(lp);
        dialog.show();

        return dialog;
    }

}
