package fenvinor.wallr100;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;

/**
 * Started by RestartReciever: while the automatic wallpaper changer is on ("service" is 1), it
 * schedules the changer's job again with the stored interval, then stops.
 */
public class RestartService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SharedPreferences preferences = getSharedPreferences("preferences", MODE_PRIVATE);
        if (preferences.getInt("service", 0) == 1) {
            JobManager.instance().cancelAllForTag("job_demo_tag");
            new JobRequest.Builder("job_demo_tag").setPeriodic(preferences.getLong("interval", 3600000)).build().schedule();
            preferences.edit().putLong("jobStartedAt", System.currentTimeMillis()).commit();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
