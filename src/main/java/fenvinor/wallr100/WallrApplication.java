package fenvinor.wallr100;

import android.app.Application;

import com.evernote.android.job.JobManager;

/**
 * Creates the job manager with the app's jobs before any screen, receiver or job asks for it.
 */
public class WallrApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        JobManager.create(this).addJobCreator(new WallpaperJobCreator());
    }
}
