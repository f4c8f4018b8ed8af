package com.unity3d.scar.adapter.common;

/**
 * Counts pending tasks: enter() when one starts, leave() when it ends. The runnable given to runWhenDone() runs once
 * the count is back at zero, at once if nothing is pending.
 */
public class PendingTaskCounter {
    private int pending;
    private Runnable onDone;

    public synchronized void enter() {
        pending++;
    }

    public void leave() {
        synchronized (this) {
            pending--;
        }
        runIfDone();
    }

    public void runWhenDone(Runnable runnable) {
        synchronized (this) {
            onDone = runnable;
        }
        runIfDone();
    }

    private void runIfDone() {
        Runnable task;
        synchronized (this) {
            if (pending > 0 || onDone == null) {
                return;
            }
            task = onDone;
            onDone = null;
        }
        task.run();
    }
}
