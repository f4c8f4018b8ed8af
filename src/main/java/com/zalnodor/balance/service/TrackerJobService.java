/*
 * Runs the due-update pass off the main thread and tells JobScheduler when it is done.
 */
package com.zalnodor.balance.service;

import android.app.job.JobParameters;
import android.app.job.JobService;

import executors.BackgroundExecutor;

/**
 * The periodic job (id 104, scheduled by BalanceApplication): updates the accounts that are due.
 */
public class TrackerJobService extends JobService {

    @Override
    public boolean onStartJob(final JobParameters params) {
        BackgroundExecutor.executor.execute(() -> {
            AccountUpdateScheduler.runDueUpdates(getApplicationContext());
            jobFinished(params, false);
        });
        // True keeps the job alive until jobFinished is called; the false passed there asks for no
        // reschedule.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return true;
    }
}
