package com.talridor.resistockholm.resistockholm.feature.tripinfo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.talridor.resistockholm.resistockholm.R;

/**
 * Explains the seat forecast shown by SeatStatusRow: the forecast is one of the texts listed here,
 * from many free seats to few. OK closes it.
 */
public class SeatStatusHelpFragment extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        String message = getString(R.string.SEAT_FORECAST_MANY) + "\n"
                + getString(R.string.SEAT_FORECAST_SOME) + "\n"
                + getString(R.string.SEAT_FORECAST_FEW);

        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.SEAT_FORECAST)
                .setMessage(message)
                .setPositiveButton(R.string.OK, null)
                .create();
    }
}
