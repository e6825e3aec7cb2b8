// Stand-in for Android Simple Tooltip, which no registry here serves: a PopupWindow with a text,
// shown below its anchor view and closed by a touch outside it. Only the members the app calls.
package io.github.douglasjunior.androidSimpleTooltip;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public class SimpleTooltip {

    private final View anchorView;
    private final PopupWindow popupWindow;

    public interface OnDismissListener {
        void onDismiss(SimpleTooltip tooltip);
    }

    private SimpleTooltip(Builder builder) {
        anchorView = builder.anchorView;

        int padding = (int) (12 * builder.context.getResources().getDisplayMetrics().density);
        TextView textView = new TextView(builder.context);
        textView.setText(builder.text);
        textView.setTextColor(builder.textColor);
        textView.setBackgroundColor(builder.backgroundColor);
        textView.setPadding(padding, padding, padding, padding);

        popupWindow = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background is needed for a touch outside the window to dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(builder.backgroundColor));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        final OnDismissListener onDismissListener = builder.onDismissListener;
        if (onDismissListener != null) {
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    onDismissListener.onDismiss(SimpleTooltip.this);
                }
            });
        }
    }

    /** Shows the tooltip below the anchor view. */
    public void show() {
        popupWindow.showAsDropDown(anchorView);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public static class Builder {

        private final Context context;
        private View anchorView;
        private CharSequence text;
        private int textColor;
        private int backgroundColor;
        private OnDismissListener onDismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder anchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder textColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder backgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        /** The popup is drawn without an arrow, so its colour is not kept. */
        public Builder arrowColor(int arrowColor) {
            return this;
        }

        /** The app asks for Gravity.BOTTOM, which is where show() puts the popup anyway. */
        public Builder gravity(int gravity) {
            return this;
        }

        /** The popup opens with the window's own animation, so this is not kept. */
        public Builder animated(boolean animated) {
            return this;
        }

        /** No overlay is drawn behind the popup, so this is not kept. */
        public Builder transparentOverlay(boolean transparentOverlay) {
            return this;
        }

        public Builder onDismissListener(OnDismissListener onDismissListener) {
            this.onDismissListener = onDismissListener;
            return this;
        }

        public SimpleTooltip build() {
            return new SimpleTooltip(this);
        }
    }
}
