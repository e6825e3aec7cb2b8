/*
 * A process-wide singleton that sets exact wake-up alarms on the elapsed-realtime clock and
 * records each one in an AlarmSchedule so callers can check for conflicts. Callers take a request
 * id, check canScheduleAtTime, then call scheduleAtTime with a PendingIntent built for that id.
 * unschedule rebuilds a broadcast PendingIntent from the receiver class and id to cancel the alarm
 * and drop its entry. All state is held in memory and starts empty in each new process.
 */
package com.talridor.resistockholm.resistockholm.commonservice;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import com.talridor.resistockholm.resistockholm.commonmodel.alarms.AlarmEntry;
import com.talridor.resistockholm.resistockholm.commonmodel.alarms.AlarmSchedule;

import java.util.HashMap;
import java.util.Map;

public enum  AlarmScheduler {
    INSTANCE;

    /**
     * Starts at 0 in each process, so ids repeat after a restart.
     */
    private int nextRequestId=0;

    private AlarmSchedule schedule=new AlarmSchedule();
    /**
     * Keyed by alarm time, so a second alarm at the same time replaces the earlier mapping.
     */
    private Map<Long,Integer> timeToReqId=new HashMap<>();

    public boolean canScheduleAtTime(long time, long width){
        // The conflict rule for a time and width lives in AlarmSchedule.wouldConflict.
        return !schedule.wouldConflict(time,width);
    }

    public int getNextRequestId(){
        // Post-increment returns the current value and then advances it: 0 first, then 1, and so
        // on.
        return nextRequestId++;
    }

    public void scheduleAtTime(AlarmManager alarmManager, PendingIntent pendingIntent, Class receiver, int requestId, long time){
        setAlarm(alarmManager,time,pendingIntent);
        schedule.add(new AlarmEntry(requestId,time,receiver));
        timeToReqId.put(time,requestId);
        Log.d("AlarmScheduler","Scheduled an alarm, class "+receiver.getSimpleName()+" reqId "+requestId);
    }

    public boolean unschedule(Context context,AlarmManager alarmManager,Class receiver,int requestId){
        Log.d("AlarmScheduler","unschedule "+receiver.getSimpleName()+" reqId: "+requestId);
        Intent intent=new Intent(context,receiver);
        // cancel matches only an equal PendingIntent, so the scheduled one must come from
        // getBroadcast with the same receiver class and request code.
        PendingIntent pendingIntent=PendingIntent.getBroadcast(context,requestId,intent,0);
        alarmManager.cancel(pendingIntent);
        // Returns whatever AlarmSchedule.remove reports for this receiver and id.
        return schedule.remove(receiver,requestId);
    }

    private static void setAlarm(AlarmManager alarmManager, long alarmTime, PendingIntent pendingIntent){
        // Logs the delay until the alarm, because times are on the elapsed-realtime clock.
        Log.d("AlarmScheduler","setAlarm dt "+(alarmTime- SystemClock.elapsedRealtime()));
        // API 23 and later use setExactAndAllowWhileIdle, which can fire during Doze; earlier
        // versions use setExact.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            setAlarmNewAndroid(alarmManager,alarmTime,pendingIntent);
        }else{
            setAlarmSemiNewAndroid(alarmManager,alarmTime,pendingIntent);
        }
    }

    private static void setAlarmNewAndroid(AlarmManager alarmManager, long alarmTime, PendingIntent pendingIntent){
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP,alarmTime,pendingIntent);

    }

    private static void setAlarmSemiNewAndroid(AlarmManager alarmManager, long alarmTime, PendingIntent pendingIntent){
        alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP,alarmTime,pendingIntent);
    }

    @Deprecated
    private static void setAlarmOldAndroid(AlarmManager alarmManager, long alarmTime, PendingIntent pendingIntent){
        // set() lets the system batch and delay the alarm on API 19 and later.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,alarmTime,pendingIntent);

    }

    private static void setAlarmClock(AlarmManager alarmManager,long alarmTime,PendingIntent pendingIntent){
        // Shows the alarm as a user-visible alarm clock, with the same intent used as the show
        // intent.
        AlarmManager.AlarmClockInfo alarmClockInfo=new AlarmManager.AlarmClockInfo(alarmTime,pendingIntent);
        alarmManager.setAlarmClock(alarmClockInfo,pendingIntent);
    }
}
