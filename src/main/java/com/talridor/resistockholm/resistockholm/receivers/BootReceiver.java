package com.talridor.resistockholm.resistockholm.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.talridor.resistockholm.resistockholm.commonservice.OnBootService;

/**
 * Use this broadcast receiver to intercept phone power ups
 *
 */
public class BootReceiver extends BroadcastReceiver {

  @Override public void onReceive(Context context, Intent intent) {
    try {
      // From Android O on, starting a background service from a receiver throws, so only older
      // versions start it. Any failure is swallowed, so the boot broadcast never crashes the app.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
        context.startService(new Intent(context, OnBootService.class));
      }
    } catch (Exception e) { /* Failures to start the service are ignored */ }
  }
}
