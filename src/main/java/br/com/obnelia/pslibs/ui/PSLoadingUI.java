/*
 * Shows a loading overlay: a dialog holding one inflated ps_ui_loading view whose image spins,
 * over a translucent white window. The root view is inflated once in the constructor and reused by
 * each create. show keeps the created dialog in a field that dismiss and isShowing use. Setting
 * cancelable beforehand lets both the back key and a touch on the container close it.
 */
package br.com.obnelia.pslibs.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

public class PSLoadingUI {

    private AlertDialog.Builder mBuilder;
    private Dialog dialog;
    private View root;
    private boolean cancelable;

    public PSLoadingUI(Context context) {
        mBuilder = new AlertDialog.Builder(context, R.style.PSUI_Loading);
        // Inflated once; build detaches it from any previous parent, because a view can have only
        // one parent, so show can be called again.
        root = getInflater().inflate(R.layout.ps_ui_loading, null, false);
    }

    private LayoutInflater getInflater() {
        return (LayoutInflater) mBuilder.getContext().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public AlertDialog create() {

        PSLoadingUI.this.build();

        if (isCancelable()) {
            mBuilder.setCancelable(true);

            root.findViewById(R.id.loading_container).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Dismisses the dialog held in the field, which show assigns; returning false
                    // leaves the touch unconsumed.
                    dialog.dismiss();
                    return false;
                }
            });
        }

        final AlertDialog dialog = mBuilder.create();
        final ImageView img = (ImageView) root.findViewById(R.id.img_loading);

        // Posted so the rotation starts once the image is attached and its queued work runs.
        img.post(new Runnable() {

            @Override
            public void run() {
                Animation rotation = AnimationUtils.loadAnimation(img.getContext(), R.anim.anim_loading_rotation);
                img.startAnimation(rotation);
            }
        });

        return dialog;
    }

    private View build() {
        if (root.getParent() instanceof ViewGroup) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
        mBuilder.setView(root);
        return root.findViewById(R.id.close_button);
    }

    private boolean isCancelable() {
        return cancelable;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void show() {
        dialog = create();
        Drawable drawable = new ColorDrawable(Color.WHITE);
        // Alpha 130 of 255 makes the white background about half opaque.
        drawable.setAlpha(130);
        dialog.getWindow().setBackgroundDrawable(drawable);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            // Cleared so isShowing reports false and a second dismiss does nothing.
            dialog = null;
        }
    }

    public boolean isShowing() {

        if (dialog != null) {
            return dialog.isShowing();
        }

        return false;
    }

}
