/*
 * Unit of background work for TaskScheduler: doInBackground runs off the main thread, and then
 * exactly one of onSuccess, onFail or onCancel runs on the main thread.
 */
package com.sollarix.utils.async;

public abstract class Task<T> {
    private volatile boolean canceled;

    public abstract T doInBackground() throws InterruptedException;

    public abstract void onSuccess(T result);

    public abstract void onFail(Throwable t);

    public abstract void onCancel();

    public boolean isCanceled() {
        return canceled;
    }

    /**
     * Package-private, so only this package, such as TaskScheduler, can set the flag; the field is
     * volatile so the write is visible to other threads.
     */
    void cancel() {
        canceled = true;
    }
}
