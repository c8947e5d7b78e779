/*
 * Shows a full-screen, non-cancelable dialog whose image plays a frame animation from the moment
 * the object is constructed, and dismiss() stops the animation and closes it. SaveBitmapTask opens
 * one before saving and dismisses it afterwards.
 */
package com.km.nameonpictures.edit;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.km.namemeaning.R;

public class LoadingDialog {
    AnimationDrawable animation;
    private Dialog dialog;
    private Activity activity;

    /**
     * Construction shows the dialog at once, so it must happen on the UI thread with a live
     * activity.
     */
    public LoadingDialog(Activity activity) {
        this.activity = activity;
        showDialog();
    }

    // Builds and shows the dialog
    private void showDialog() {

        dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.process_dialog, null);

        dialog.setContentView(dialogView);
        dialog.setCancelable(false);
        ImageView imageViewProcess = dialog.findViewById(R.id.imageViewProcess);
        // The layout's image must hold an AnimationDrawable, or this cast throws.
        animation = (AnimationDrawable)imageViewProcess.getDrawable();
        animation.setCallback(imageViewProcess);
        animation.setVisible(true, true);
        animation.start();
        dialog.show();
    }

    // Stops the animation and hides the dialog
    public void dismiss() {
        if(animation != null)
            animation.stop();
        dialog.dismiss();
    }
}
