/*
 * Runs each Task on its own new thread and delivers the outcome to the main thread through a
 * Handler bound to the main looper, so execute can be called from any thread.
 */
package com.sollarix.utils.async;

import android.os.Handler;
import android.os.Looper;

public class TaskScheduler {
    public static <T> void execute(final Task<T> task) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The result is held in a final local so the posted Runnable can read it on
                    // the main thread.
                    final T result = task.doInBackground();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            task.onSuccess(result);
                        }
                    });
                } catch (InterruptedException e) {
                    // The flag is set before onCancel is posted, so isCanceled already returns
                    // true inside onCancel.
                    task.cancel();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            task.onCancel();
                        }
                    });
                } catch (final Throwable t) {
                    // Any other failure, errors included, goes to onFail.
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            task.onFail(t);
                        }
                    });
                }
            }
        }).start();
    }
}
