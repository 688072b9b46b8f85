/*
 * Registers a periodic job for JSS with the platform JobScheduler, on API 21 and above.
 * scheduleDaemon stores the context and config, fetches the scheduler once, cancels any job with
 * the same id, schedules a new one, and reports a failed schedule to DaemonStarter.
 */
package daemon.jobs;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import app.keepalive.core.daemon.DCOs;
import app.keepalive.core.daemon.JSS;
import app.keepalive.core.daemon.starter.DaemonStarter;
import app.keepalive.core.daemon.task.DaemonTask;

/**
 * 相当于任务调度器，通过 JobScheduler 注册周期性重复执行的任务
 */
public final class JobDaemonScheduler extends DaemonTask {
    private JobScheduler jobScheduler;
    private Context context;
    private DCOs config;

    public JobDaemonScheduler() {
        delegate = null;
    }

    @Override
    public final boolean attachContext(Context context) {
        this.context = context;
        return true;
    }

    @Override
    public final void bindContext(Context context, DCOs config) {
        this.context = context;
    }

    @Override
    public final void scheduleDaemon(Context context, DCOs config) {
        this.context = context;
        this.config = config;
        if (Build.VERSION.SDK_INT >= 21) {//只在API >= 21起效
            //初始化jobScheduler
            if (jobScheduler == null) {
                jobScheduler = (JobScheduler) this.context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            }
            // The id is the hash of this class's name, so every call reuses one id, and the cancel
            // below replaces the earlier job instead of adding another.
            int jobId = getClass().getName().hashCode();
            JobInfo.Builder builder = new JobInfo.Builder(jobId, new ComponentName(this.context.getPackageName(), JSS.class.getCanonicalName()));
            // The config interval is in seconds and setPeriodic takes milliseconds, so 60 becomes
            // 60000.
            builder.setPeriodic(this.config.getDaemonWatchIntervalAboveAPI21() * 1000);
            jobScheduler.cancel(jobId);
            int resultCode = jobScheduler.schedule(builder.build());
            // schedule returns 1 on success and 0 on failure.
            if (resultCode <= 0) {
                DaemonStarter.onJobScheduleFailed();//调用定时任务失败
            }
        }
    }

    /**
     * Leaves any scheduled job in place.
     */
    @Override
    public final void stop() {

    }


}
