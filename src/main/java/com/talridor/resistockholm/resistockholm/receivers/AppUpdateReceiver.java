package com.talridor.resistockholm.resistockholm.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives app update broadcasts; currently takes no action.
 *
 */
public class AppUpdateReceiver extends BroadcastReceiver {

  /**
   * Returns at once; an update triggers no work.
   */
  @Override public void onReceive(Context context, Intent intent) {
  }
}
