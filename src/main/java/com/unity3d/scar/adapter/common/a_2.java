package com.unity3d.scar.adapter.common;

/**
 * Counts pending tasks: a() when one starts, b() when it ends. The runnable given to c() runs once
 * the count is back at zero, at once if nothing is pending.
 */
public class a_2 {
    private int pending;
    private Runnable onDone;

    public synchronized void a() {
        pending++;
    }

    public void b() {
        synchronized (this) {
            pending--;
        }
        runIfDone();
    }

    public void c(Runnable runnable) {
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
