package com.talridor.resistockholm.resistockholm.feature.tripinfo.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.talridor.resistockholm.resistockholm.R;
import com.talridor.resistockholm.resistockholm.backend.model.slapi.Message;
import com.talridor.resistockholm.resistockholm.commonmodel.Transport;
import com.talridor.resistockholm.resistockholm.commonui.view.TransportIcon;
import com.talridor.resistockholm.resistockholm.util.ScreenUtil;

import java.util.List;

/**
 * Custom view that shows a transport leg of a trip.
 * This object holds a {@link TransportIcon}, {@link View}s (in the form of lines),
 * {@link TextView}s for the transport, its destination and its messages,
 * an {@link ImageView} that is the expand button and last, an {@link ImageView} that is used
 * to walk to.
 */

public class TransportInfoCell extends ConstraintLayout {

    private boolean expanded;

    private TextView transportName;
    private TextView transportDetail;
    private TextView warningMessages;
    private Button orderBtn;
    private TextView noteMessages;
    private View line1;
    private TransportIcon transportIcon;
    private View line2;
    private ImageView expandToggle;
    private ImageView positioningIcon;
    private ImageView walkToButton;

    private ExpandListener expandListener;
    private WalkToListener walkToListener;

    public TransportInfoCell(Context context) {
        super(context);
        init(context);
    }

    public TransportInfoCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TransportInfoCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.transport_info_cell, this);

        transportName = findViewById(R.id.transportName);
        transportDetail = findViewById(R.id.transportDetail);
        warningMessages = findViewById(R.id.warningMessages);
        orderBtn = findViewById(R.id.prebook_btn);
        noteMessages = findViewById(R.id.noteMessages);
        line1 = findViewById(R.id.line1);
        transportIcon = findViewById(R.id.transportDot);
        line2 = findViewById(R.id.line2);
        positioningIcon = findViewById(R.id.positioningIcon);
        expandToggle = findViewById(R.id.expandToggle);
        // The toggle starts rotated by 180 degrees while collapsed. The first click expands it and
        // rotates it to 0. Collapsing rotates it to -180, which looks the same as the starting
        // pose.
        expandToggle.animate().rotation(180);

        expandToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The flag is flipped before the animation and the listener run, so both use the
                // new state.
                expanded = !expanded;

                // Animating the expand toggle.
               expandToggle.animate()
                        .rotation(expanded ? 0 : -180)
                        .setDuration(200)
                        .start();

                // The listener is optional. Without one, the click still flips the state and
                // animates the toggle.
                if(expandListener != null) {
                    expandListener.onExpandChange(expanded);
                }
            }
        });

        walkToButton = findViewById(R.id.walkToButton);
        walkToButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(walkToListener != null) {
                    walkToListener.walkToClick();
                }
            }
        });
    }

    /**
     * Sets the expand listener.
     * @param expandListener listener.
     */
    public void setExpandListener(ExpandListener expandListener) {
        this.expandListener = expandListener;
    }

    /**
     * Sets listener of the walk button.
     * @param walkToListener the listener.
     */
    public void setWalkToListener(WalkToListener walkToListener) {
        this.walkToListener = walkToListener;
    }

    /**
     * Sets the transport that this view should show.
     * @param transport transport
     * @param distance walking distance, used when the transport is a walk.
     */
    public void setTransport(Transport transport, String distance) {

        // Set name and detail
        String transportNameText = transport.getName(getContext());
        // The detail view is only written when towards is non-empty. An empty value leaves its
        // text and visibility as they were before.
        if(!transport.getTowards().isEmpty()) {
            String detailText = getResources().getString(R.string.towards) + " " + transport.getTowards();
            transportDetail.setText(detailText);
            transportDetail.setVisibility(VISIBLE);
        }
        // Walk legs show a walking distance instead of the transport name. The literal "%i" in the
        // string resource is replaced by the distance text rather than formatted. For example,
        // distance "350" fills that placeholder with 350.
        if(transport.getType().equals("WALK")) {
            transportNameText =
                    getResources().getString(R.string.WALKING_DISTANCE_METERS).replace("%i", distance);
            // The padding is 4dp, converted to pixels for the current screen.
            transportIcon.setIcon(getResources().getDrawable(R.drawable.ic_gubbe),
                    Color.WHITE, ScreenUtil.convertDpToPx(getContext(), 4));
        }else {
            // Letter size 18 is used here, while the trip strip in TripCell uses 14 for the same
            // letters.
            transportIcon.setLetter(transport.getIconLetter(), Color.WHITE, 18);
        }
        transportName.setText(transportNameText);
    }

    /**
     * Sets the color for this transport info cell.
     * @param color the color.
     */
    public void setColor(int color) {
        line1.setBackgroundColor(color);
        transportIcon.setColor(color);
        line2.setBackgroundColor(color);
    }

    /**
     * Sets warning messages for this cell.
     * @param messages messages.
     */
    public void setWarnings(List<Message> messages) {

        // An empty list returns without touching the view, so text and visibility from an earlier
        // call remain. A null list throws.
        if(messages.size() < 1) {
            return;
        }

        String messageText = "";
        // Messages are joined with a blank line between them. For example, "A", "B" and "C" become
        // "A\n\nB\n\nC", with no trailing separator.
        for (int i = 0; i < messages.size(); i++) {
            if(i != 0) {
                messageText += "\n\n";
            }
            messageText += messages.get(i).getText();
        }
        warningMessages.setText(messageText);
        warningMessages.setVisibility(VISIBLE);
    }

    /**
     * Sets the note messages.
     * @param messages messages.
     */
    public void setNotes(List<Message> messages) {

        if(messages.size() < 1) {
            return;
        }

        String messageText = "";
        // Same joining rule as the warnings: a blank line between messages and none at the end.
        for (int i = 0; i < messages.size(); i++) {
            if(i != 0) {
                messageText += "\n\n";
            }
            messageText += messages.get(i).getText();
        }
        noteMessages.setText(messageText);
        noteMessages.setVisibility(VISIBLE);
    }

    /**
     * Sets true if this transport cell should be shown as cancelled, otherwise false.
     * @param cancelled cancelled transport.
     */
    public void setCancelled(boolean cancelled) {
        // Cancelled cells use a fixed grey. Otherwise the text appearance styles are reapplied,
        // which replaces any grey set by an earlier call.
        int greyColor = getResources().getColor(R.color.grey_disabled);
        if(cancelled) {
            transportName.setTextColor(greyColor);
            transportDetail.setTextColor(greyColor);
        }else {
            transportName.setTextAppearance(getContext(), R.style.TextBodyLargeGrey);
            transportDetail.setTextAppearance(getContext(), R.style.TextBodyGrey);
        }
    }

    /**
     * Sets the pre book link that should be used in this transport.
     * @param link link.
     */
    public void setCallDriven(final String link) {
        // A null or empty link leaves the button as it was. Otherwise the button is shown and
        // opens the link through an ACTION_VIEW intent started from this view's context.
        if(link != null && !link.isEmpty()) {
            orderBtn.setVisibility(VISIBLE);
            orderBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse(link));
                    getContext().startActivity(browserIntent);
                }
            });
        }
    }

    public void setPositioningAvailable(boolean positioningAvailable) {
    }

    /**
     * GONE also removes the toggle's space from the layout.
     */
    public void showExpandToggle(boolean show) {
        expandToggle.setVisibility(show ? VISIBLE : GONE);
    }

    public void showWalkToButton(boolean show) {
        walkToButton.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Receives the state after the toggle, true when expanded.
     */
    public interface ExpandListener {
        void onExpandChange(boolean expand);
    }

    public interface WalkToListener {
        void walkToClick();
    }
}
