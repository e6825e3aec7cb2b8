/*
 * Bottom sheet dialog fragment that puts the fragment_bottom_sheet_progress layout into the dialog
 * built by BottomSheetDialogFragment.
 */
package com.talridor.resistockholm.resistockholm.commonui.fragment;

import android.app.Dialog;
import android.os.Bundle;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.talridor.resistockholm.resistockholm.R;

public class BottomSheetProgressFragment extends BottomSheetDialogFragment {
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.setContentView(R.layout.fragment_bottom_sheet_progress);
		return dialog;
	}
}
