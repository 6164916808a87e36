/*
 * Builds and shows a PopupWindow that drops down below an anchor view. Tooltip.Builder takes the
 * anchor, inflates the chosen layout in build(), and passes width, height, animation and offsets
 * to the package-private constructor. show() then anchors the popup using the stored offsets.
 */
package br.com.obnelia.pslibs.checkout_in_app.register.widgets;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class Tooltip extends PopupWindow {

    private final View mHolder;

    private int mXOffset;
    private int mYOffset;

    Tooltip(final View holder, final View content, final int width, final int height, final int animationStyle) {
        super(content, width, height);
        mHolder = holder;
        setAnimationStyle(animationStyle);
        // A background drawable lets outside touches and the back key dismiss the popup on older
        // Android releases, working together with the focusable and outside-touchable settings
        // below.
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
        getContentView().setFocusableInTouchMode(true);
        getContentView().setClickable(true);
    }

    void setXOffset(final int XOffset) {
        mXOffset = XOffset;
    }

    void setYOffset(final int YOffset) {
        mYOffset = YOffset;
    }

    public void show() {
        // Offsets are in pixels from the anchor's lower-left corner, as PopupWindow.showAsDropDown
        // places them.
        showAsDropDown(mHolder, mXOffset, mYOffset);
    }

    public static class Builder {
        private Context mContext;
        private int mLayoutResId;
        private View mHolder;
        private int mAnimationStyle = 0;
        /**
         * No setter changes width or height, so every tooltip spans the parent's width and wraps
         * its content's height.
         */
        private int mWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int mXOffsetAmount = 0;
        private int mYOffsetAmount = 0;

        public Builder(final View holder) {
            mContext = holder.getContext();
            mHolder = holder;
        }

        /**
         * Must be called before build(), since otherwise the id stays 0 and inflation has no
         * layout to load.
         */
        public Builder setContent(final int layoutResId) {
            mLayoutResId = layoutResId;
            return this;
        }

        public Builder setAnimationStyle(final int animationStyle) {
            mAnimationStyle = animationStyle;
            return this;
        }

        public Builder setXOffset(int amount) {
            mXOffsetAmount = amount;
            return this;
        }

        public Builder setYOffset(int amount) {
            mYOffsetAmount = amount;
            return this;
        }

        public Tooltip build() {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With a null root, the layout's own root size attributes are ignored, and the size
            // comes from mWidth and mHeight instead.
            View content = inflater.inflate(mLayoutResId, null, false);
            Tooltip tooltip = new Tooltip(mHolder, content, mWidth, mHeight, mAnimationStyle);
            tooltip.setXOffset(mXOffsetAmount);
            tooltip.setYOffset(mYOffsetAmount);
            return tooltip;
        }
    }
}
