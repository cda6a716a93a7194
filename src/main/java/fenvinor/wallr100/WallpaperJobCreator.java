package fenvinor.wallr100;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

/**
 * Gives the job manager the job of each tag: "job_demo_tag" is the automatic wallpaper changer
 * that CollectionFragment schedules.
 */
public final class WallpaperJobCreator implements JobCreator {

    @Override
    public final Job create(String tag) {
        if ("job_demo_tag".equals(tag)) {
            return new WallpaperSetterJob();
        }
        return null;
    }
}
