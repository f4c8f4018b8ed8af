/*
 * Base for the service's update jobs: subclasses put their work in execute(), and the job is
 * handed to an executor as a Runnable that keeps only the application context.
 */
package com.zalnodor.balance.service;

import android.content.Context;
import android.util.Log;

/**
 * One piece of update work. run() calls execute() and only logs what it throws, so a failed
 * update never stops the thread it runs on.
 */
abstract class AccountTask implements Runnable {
    final Context context;

    AccountTask(Context context) {
        this.context = context.getApplicationContext();
    }

    abstract void execute();

    @Override
    public void run() {
        try {
            execute();
        } catch (Exception e) {
            Log.e("AccountTask", "update failed", e);
        }
    }
}
