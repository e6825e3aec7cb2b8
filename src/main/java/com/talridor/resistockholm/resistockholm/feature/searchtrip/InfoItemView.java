/*
 * A card that shows one InfoItem with a dismiss control and up to two answer buttons, and animates
 * its own appearance and removal. setInfoItem fills in the texts and hides any button without a
 * label. Clicks go to onClick, which either reports an answer through OnAnswerListener or runs
 * doCollapse, whose end calls OnDismissListener. The owner hears about a dismissal only after the
 * collapse animation has run.
 */
package com.talridor.resistockholm.resistockholm.feature.searchtrip;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.talridor.resistockholm.resistockholm.R;

public class InfoItemView extends CardView implements View.OnClickListener {

    /**
     * Answer codes passed to OnAnswerListener.onClick.
     */
    public static final int ANSWER_NEGATIVE = 0;
    public static final int ANSWER_POSITIVE = 1;

    private static final long POPUP_DURATION = 225;
    /**
     * Collapse takes 80% of the popup time: round(225 × 0.8) = 180 ms.
     */
    private static final long COLLAPSE_DURATION = Math.round(POPUP_DURATION * 0.8);

    private View dismissButton;
    private TextView title;
    private Button positiveButton;
    private Button negativeButton;
    private TextView body;

    private OnDismissListener onDismissListener;
    private OnAnswerListener onAnswerListener;

    /**
     * Copied from the InfoItem in setInfoItem, so the listeners can tell which item a card shows.
     */
    private int itemIdentifier;

    public InfoItemView(Context context) {
        super(context);
        init(context);
    }

    public InfoItemView(Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public InfoItemView(Context context, final AttributeSet attributeSet, int style) {
        super(context, attributeSet, style);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.info_item, this);
        setBackgroundDrawable(getResources().getDrawable(R.drawable.background_blue_card));

        dismissButton = findViewById(R.id.dismissButton);
        dismissButton.setOnClickListener(this);

        title = findViewById(R.id.title);
        body = findViewById(R.id.body);

        positiveButton = findViewById(R.id.positiveButton);
        positiveButton.setOnClickListener(this);
        negativeButton = findViewById(R.id.negativeButton);
        negativeButton.setOnClickListener(this);
    }

    /**
     * Starts at 1% size on both axes and grows to full size over 225 ms, on a hardware layer for
     * the length of the animation.
     */
    public void doPopup() {
        setScaleX(0.01f);
        setScaleY(0.01f);
        final ViewPropertyAnimator animatorX = animate().scaleX(1).setDuration(POPUP_DURATION).setInterpolator(new FastOutSlowInInterpolator());
        final ViewPropertyAnimator animatorY = animate().scaleY(1).setDuration(POPUP_DURATION).setInterpolator(new AccelerateInterpolator());
        animatorX.withLayer();
        animatorY.withLayer();
    }

    /**
     * Shrinks to 1% and fades out over 180 ms, then dismisses after 190 ms. The extra 10 ms lets
     * the animation reach its end before it is cancelled and the listener is told.
     */
    public void doCollapse() {
        final ViewPropertyAnimator animatorX = animate().scaleX(0.01f).setDuration(COLLAPSE_DURATION);
        final ViewPropertyAnimator animatorY = animate().scaleY(0.01f).setDuration(COLLAPSE_DURATION);
        final ViewPropertyAnimator animatorFade = animate().alpha(0.0f).setDuration(COLLAPSE_DURATION);
        animatorX.withLayer();
        animatorY.withLayer();
        animatorFade.withLayer();
        // A view that is not attached to a window has no handler, so the delay is skipped and the
        // dismissal happens at once.
        Handler handler = getHandler();
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animatorX.cancel();
                    animatorY.cancel();
                    animatorFade.cancel();
                    doAfterCollapse();
                }
            }, COLLAPSE_DURATION + 10);
        } else {
            doAfterCollapse();
        }
    }

    /**
     * Requires onDismissListener to be set; onClick checks this before collapsing, but a direct
     * call to doCollapse does not.
     */
    private void doAfterCollapse() {
        onDismissListener.onDismiss(InfoItemView.this);
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public void setOnAnswerListener(OnAnswerListener onAnswerListener) {
        this.onAnswerListener = onAnswerListener;
    }

    public interface OnDismissListener {
        void onDismiss(InfoItemView view);
    }

    public interface OnAnswerListener {
        void onClick(InfoItemView view, int answer);
    }

    public void setInfoItem(InfoItem infoItem) {
        title.setText(infoItem.getTitle());
        body.setText(infoItem.getBody());
        // A null label removes that button from the layout with GONE.
        if (infoItem.getPositiveAction() == null) {
            positiveButton.setVisibility(GONE);
        } else {
            positiveButton.setText(infoItem.getPositiveAction());
        }
        if (infoItem.getNegativeAction() == null) {
            negativeButton.setVisibility(GONE);
        } else {
            negativeButton.setText(infoItem.getNegativeAction());
        }
        itemIdentifier = infoItem.getIdentifier();
    }

    public int getItemIdentifier() {
        return itemIdentifier;
    }

    @Override
    public void onClick(View view) {
        // Clicks do nothing while the matching listener is unset. The dismiss button starts the
        // collapse rather than dismissing at once.
        if (view == dismissButton && onDismissListener != null) {
            doCollapse();
        } else if (view == negativeButton && onAnswerListener != null) {
            onAnswerListener.onClick(this, ANSWER_NEGATIVE);
        } else if (view == positiveButton && onAnswerListener != null) {
            onAnswerListener.onClick(this, ANSWER_POSITIVE);
        }
    }

}
