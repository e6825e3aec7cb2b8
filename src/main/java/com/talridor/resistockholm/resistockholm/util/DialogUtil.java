/*
 * Shows simple alert dialogs from any thread. Each String-based method checks whether it runs on
 * the main looper and, if not, re-posts the identical call through a shared main-thread Handler,
 * so the dialog is built on the UI thread. The resource-id overloads only resolve strings and
 * delegate. Optional finish behaviour comes from two small listeners that call finish() on the
 * given activity when the user confirms or cancels.
 */
package com.talridor.resistockholm.resistockholm.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.talridor.resistockholm.resistockholm.R;

public class DialogUtil {

    /**
     * Bound to the main looper once, so posts from any thread run on the UI thread in the order
     * they were made.
     */
    private static final Handler mHandler = new Handler(Looper.getMainLooper());

    public static void showOkAlert(int messageRes, Activity activity, boolean finish) {
        // Checked before resolving the string, because the resources come from the activity
        // itself.
        if (activity == null) return;

        showOkAlert( activity.getResources().getString(messageRes), activity, finish);
    }

    public static void showOkAlert(final String message, final Activity activity, boolean finish) {
        // The posted Runnable calls this same method again; on the main thread the check passes
        // and execution continues below.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // If this is called on a background thread, use the Handler to deliver messages on UI thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    showOkAlert(message, activity, finish);
                }
            });
            return;
        }

        // Checked after any re-posting, because the activity may have begun finishing while the
        // call waited in the queue.
        if (activity == null || activity.isFinishing()) return;

        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        FinishClickListener finishClickListener = null;
        FinishOnCancelListener finishOnCancelListener = null;
        // With finish false both listeners stay null, so OK and back simply dismiss; with true,
        // either one closes the activity.
        if(finish){
            finishClickListener = new FinishClickListener(activity);
            finishOnCancelListener = new FinishOnCancelListener(activity);
        }
        // Errors from building or showing the dialog are printed and swallowed, so the caller gets
        // neither a dialog nor an exception.
        try{
            alert.setMessage(message).setPositiveButton(R.string.ok, finishClickListener).setOnCancelListener(finishOnCancelListener).show();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The optional Integer resources may be null; they map to null strings, which the String
     * overload replaces with default labels or no title.
     */
    public static void showOkCancelAlert(int messageRes, Activity activity, DialogInterface.OnClickListener okListener, boolean finishOnCancel, boolean isCancelable, Integer positiveBtnTextRes, Integer negativeBtnTextRes, Integer titleRes) {
        if (activity == null) return;

        String messageString = activity.getString(messageRes);
        String positiveBtnText = positiveBtnTextRes != null ? activity.getString(positiveBtnTextRes) : null;
        String negativeBtnText = negativeBtnTextRes != null ? activity.getString(negativeBtnTextRes) : null;
        String titleText = titleRes != null ? activity.getString(titleRes) : null;

        showOkCancelAlert(messageString, activity, okListener, finishOnCancel, isCancelable, positiveBtnText, negativeBtnText, titleText);
    }

    public static void showOkCancelAlert(final String message, final Activity activity, final DialogInterface.OnClickListener okListener, final boolean finishOnCancel, final boolean isCancelable, final String positiveBtnText, final String negativeBtnText, final String titleText) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // If this is called on a background thread, use the Handler to deliver messages on UI thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    showOkCancelAlert(message, activity, okListener, finishOnCancel, isCancelable, positiveBtnText, negativeBtnText, titleText);
                }
            });
            return;
        }

        if (activity == null || activity.isFinishing()) return;

        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        // Only the negative button can finish the activity. Back or outside-touch cancellation,
        // allowed when isCancelable is true, just closes the dialog because no cancel listener is
        // set.
        DialogInterface.OnClickListener finishClickListener = finishOnCancel ? new FinishClickListener(activity) : null;

        // Null or empty labels fall back to the yes and CANCEL string resources.
        String positiveBtnTex = StringUtil.isNullOrEmpty(positiveBtnText) ? activity.getString(R.string.yes) : positiveBtnText;
        String negativeBtnTex = StringUtil.isNullOrEmpty(negativeBtnText) ? activity.getString(R.string.CANCEL) : negativeBtnText;

        alert.setMessage(message).setPositiveButton(positiveBtnTex, okListener).setNegativeButton(negativeBtnTex, finishClickListener).setCancelable(isCancelable);
        if ( ! StringUtil.isNullOrEmpty(titleText)) {
            alert.setTitle(titleText);
        }

        alert.show();
    }

    /**
     * Finishes the stored activity on click; both show methods return early on a null activity, so
     * they never pass one here.
     */
    private static class FinishClickListener implements DialogInterface.OnClickListener {

        private Activity mActivity;

        public FinishClickListener(Activity activity){
            this.mActivity = activity;
        }

        public void onClick(DialogInterface dialog, int id) {
            if(mActivity == null){
                throw new IllegalArgumentException("activity not set");
            }else{
                mActivity.finish();
            }
        }
    }

    /**
     * Finishes the activity when the dialog is cancelled by back or an outside touch; showOkAlert
     * installs it only when finish is set.
     */
    private static class FinishOnCancelListener implements DialogInterface.OnCancelListener {

        Activity activity;

        public FinishOnCancelListener(Activity activity){
            this.activity = activity;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            activity.finish();
        }
    }
}
