/*
 * Shows ticket zone details and a deep-link button whose state depends on whether a ticket app is
 * installed and up to date. setAppStatus stores the status and restyles the view: outdated or
 * missing apps disable the button and turn the info text into a tappable install prompt.
 * setTicketName and setInfo then fill the texts, and setTicketName has an effect only after the
 * status is set to UP_TO_DATE.
 */
package com.talridor.resistockholm.resistockholm.feature.tripinfo.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talridor.resistockholm.resistockholm.R;

public class TicketDeeplinkView extends RelativeLayout {
    public static final int NOT_INSTALLED = 0;
    public static final int TOO_OLD = 1;
    public static final int UP_TO_DATE = 2;

    public interface InstallAppListener {
        void installApp();
    }

    /**
     * Read by setTicketName, so the status must be set before the ticket name to have any effect.
     */
    private int appStatus;

    private InstallAppListener installAppListener;
    private TextView zoneInfo;
    private TextView zoneText;
    private Button button;

    /**
     * One instance is attached to the info text in both the NOT_INSTALLED and TOO_OLD states and
     * detached for UP_TO_DATE; clicks do nothing while no install listener is set.
     */
    private View.OnClickListener installClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (installAppListener != null)
                installAppListener.installApp();
        }
    };

    public TicketDeeplinkView(Context context) {
        super(context);
        init(context);
    }

    public TicketDeeplinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TicketDeeplinkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ticket_deep_link, this);

        zoneInfo = findViewById(R.id.display_trip_zoneInfo);
        zoneText = findViewById(R.id.triplist_zon_text);
        button = findViewById(R.id.display_trip_deeplink_button);
    }

    public void setInstallAppListener(InstallAppListener listener) {
        installAppListener = listener;
    }

    /**
     * The button's listener is separate from the install prompt and only acts while the button is
     * enabled, which setAppStatus allows only for UP_TO_DATE.
     */
    public void setButtonListener(View.OnClickListener listener) {
        button.setOnClickListener(listener);
    }

    /**
     *
     * @param status one of NOT_INSTALLED, TOO_OLD or UP_TO_DATE
     */
    public void setAppStatus(int status) {
        appStatus = status;

        String partTwo = getResources().getString(R.string.TRIP_DETAILS_UPDATE_SL_PART_2_BLUE);
        String partThree = getResources().getString(R.string.TRIP_DETAILS_UPDATE_SL_PART_3);

        // An unknown status matches no case, so only appStatus and the zoneText visibility change.
        switch (appStatus) {
            case NOT_INSTALLED: {
                setBackgroundColor(getResources().getColor(R.color.very_light_grey));
                zoneInfo.setTextColor(getResources().getColor(R.color.grey));

                button.setEnabled(false);
                // Alpha 0.6 visibly dims the button that was just disabled.
                button.setAlpha(0.6f);

                String partOne = "";
                partOne += getResources().getString(R.string.TRIP_DETAILS_INSTALL_SL_PART_1);

                SpannableString zoneInfoText = new SpannableString(partOne + " " + partTwo + " " + partThree);
                // The span runs from partOne.length() over the separating space and partTwo; e.g.
                // partOne of 10 chars and partTwo of 5 colours indices 10 to 15, the last index
                // being exclusive at 16.
                zoneInfoText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.true_blue)),
                        partOne.length(), partOne.length() + partTwo.length() + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                zoneInfo.setText(zoneInfoText);
                zoneInfo.setOnClickListener(installClickListener);
            }
            break;
            case TOO_OLD: {
                String partOne = "";
                partOne += getResources().getString(R.string.TRIP_DETAILS_UPDATE_SL_PART_1);

                setBackgroundColor(getResources().getColor(R.color.very_light_grey));
                zoneInfo.setTextColor(getResources().getColor(R.color.grey));

                button.setEnabled(false);
                button.setAlpha(0.6f);

                SpannableString zoneInfoText = new SpannableString(partOne + " " + partTwo + " " + partThree);
                zoneInfoText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.true_blue)),
                        partOne.length(), partOne.length() + partTwo.length() + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                zoneInfo.setText(zoneInfoText);
                zoneInfo.setOnClickListener(installClickListener);
            }
            break;
            case UP_TO_DATE:
                // Clears the prompt and its click handler so that the text can later show the
                // ticket name without triggering an install.
                zoneInfo.setText("");
                zoneInfo.setOnClickListener(null);
                button.setEnabled(true);
                button.setAlpha(1f);
            break;
        }

        // The zone text appears only with a current app, so setInfo output is hidden in the two
        // prompt states.
        zoneText.setVisibility(appStatus == UP_TO_DATE ? VISIBLE : GONE);
    }

    public void setTicketName(String ticketName) {
        if (appStatus == UP_TO_DATE) {
            zoneInfo.setVisibility(VISIBLE);
            zoneInfo.setText(getResources().getString(R.string.TICKET) + ": " + ticketName);
        }
    }

    /**
     * Hides zoneInfo regardless of status, which also hides any ticket name shown by
     * setTicketName.
     */
    public void setInfo(String info) {
        zoneInfo.setVisibility(GONE);
        zoneText.setText(info);
    }
}
