/*
 * Shows a full-screen, translucent, non-cancelable dialog that plays a frame animation as soon as
 * it is constructed. Only dismiss() closes it, and it stops the animation first. The layout
 * process_dialog must hold an ImageView with id imageViewProcess whose drawable is an
 * AnimationDrawable, or the cast throws.
 */
package com.km.namemeaning.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.km.namemeaning.R;

public class LoadingDialog {

    private Activity            activity;
    private Dialog              dialog;
    AnimationDrawable animation;

    public LoadingDialog(Activity activity) {
        this.activity = activity;
        showDialog();
    }

    private void showDialog() {

        dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = activity.getLayoutInflater().inflate(R.layout.process_dialog, null);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        ImageView imageViewLoading = (ImageView) dialog.findViewById(R.id.imageViewProcess);
        animation = (AnimationDrawable) imageViewLoading.getDrawable();
        animation.setCallback(imageViewLoading);
        // Makes the drawable visible and restarts it from its first frame before start is called.
        animation.setVisible(true, true);
        animation.start();
        dialog.show();

    }

    public void dismiss() {
        if(animation!=null){
            animation.stop();
        }
        dialog.dismiss();

    }

}
