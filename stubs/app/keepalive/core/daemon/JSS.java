// Plain stand-in for the keep-alive library (app.keepalive, not rebuilt): the job service the scheduler wakes;
// each job ends at once.
package app.keepalive.core.daemon;

import android.app.job.JobParameters;
import android.app.job.JobService;

public class JSS extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
