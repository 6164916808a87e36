/*
 * Builds a full-screen AlertDialog by inflating full_screen_dialog, filling its title, placing the
 * caller's view in dialog_content and configuring the close button. The Builder only records
 * settings. create runs build, which assembles the layout and hands it to the underlying
 * AlertDialog.Builder, then makes the close button dismiss the new dialog. A content view must be
 * set before create, since build adds it to the container.
 */
package br.com.obnelia.pslibs.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

public class FullscreenDialog {

    public static class Builder {

        private AlertDialog.Builder mBuilder;
        private String mTitle = "";
        /**
         * -1 keeps the layout's own close icon, -2 hides the button, and any other value is an
         * image resource.
         */
        private int mIconResId = -1;
        private View mView;

        public Builder(Context context) {
            mBuilder = new AlertDialog.Builder(context, R.style.PSUI_FullDialog);
        }

        private LayoutInflater getInflater() {
            return (LayoutInflater) mBuilder.getContext().
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public Builder setView(int layoutResId) {
            // Inflated without a parent, so the root's layout params are dropped; build gives it
            // MATCH_PARENT in both directions.
            mView = getInflater().inflate(layoutResId, null, false);
            return this;
        }

        public Builder setIcon(int resId) {
            mIconResId = resId;
            return this;
        }

        public Builder hideIcon() {
            mIconResId = -2;
            return this;
        }

        public Builder setTitle(String text) {
            mTitle = text;
            return this;
        }

        public Builder setTitle(int resId) {
            mTitle = mBuilder.getContext().getString(resId);
            return this;
        }

        public Builder setView(View view) {
            mView = view;
            return this;
        }

        public AlertDialog create() {

            // build must run before mBuilder.create so the dialog gets the assembled view; it
            // returns the close button so the click listener can refer to the created dialog.
            View closeButton = build();
            final AlertDialog dialog = mBuilder.create();

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            return dialog;
        }

        private View build() {

            View root = getInflater().inflate(R.layout.full_screen_dialog, null, false);

            TextView labelTitle = (TextView) root.findViewById(R.id.title_label);
            labelTitle.setText(mTitle);

            ViewGroup contentView = (ViewGroup) root.findViewById(R.id.dialog_content);
            contentView.addView(mView, new ViewGroup.LayoutParams(-1, -1));

            if (mIconResId > -1) {
                ImageView imageButton = (ImageView) root.findViewById(R.id.close_button);
                imageButton.setImageResource(mIconResId);
            } else if (mIconResId == -2) {
                root.findViewById(R.id.close_button).setVisibility(View.GONE);
            }

            mBuilder.setView(root);
            return root.findViewById(R.id.close_button);
        }
    }
}
