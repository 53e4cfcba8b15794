package com.jalveria.android.agentapp.utils.cache;

import android.os.AsyncTask;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The AsyncTask of the image loaders, run by an android.os.AsyncTask: doInBackground on a worker
 * thread, then onPostExecute, or onCancelled once cancelled, on the main thread. Loaders run on
 * DUAL_THREAD_EXECUTOR so two images load at a time; execute runs tasks one after another.
 */
public abstract class ImageLoaderAsyncTask<Params, Progress, Result> {

    /**
     * Shared by all loaders and never shut down; at most two tasks run at once.
     */
    public static final Executor DUAL_THREAD_EXECUTOR = Executors.newFixedThreadPool(2);

    /**
     * Wraps an AsyncTask rather than extending it, forwarding each stage to this object.
     */
    private final AsyncTask<Params, Progress, Result> task = new AsyncTask<Params, Progress, Result>() {
        @Override
        protected Result doInBackground(Params... params) {
            return ImageLoaderAsyncTask.this.doInBackground(params);
        }

        @Override
        protected void onPostExecute(Result result) {
            ImageLoaderAsyncTask.this.onPostExecute(result);
        }

        @Override
        protected void onCancelled(Result result) {
            ImageLoaderAsyncTask.this.onCancelled(result);
        }
    };

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    protected void onCancelled(Result result) {
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        return task.cancel(mayInterruptIfRunning);
    }

    public final boolean isCancelled() {
        return task.isCancelled();
    }

    @SafeVarargs
    public final ImageLoaderAsyncTask<Params, Progress, Result> execute(Params... params) {
        // An AsyncTask runs only once; calling execute a second time throws IllegalStateException.
        task.execute(params);
        return this;
    }

    @SafeVarargs
    public final ImageLoaderAsyncTask<Params, Progress, Result> executeOnExecutor(Executor exec, Params... params) {
        task.executeOnExecutor(exec, params);
        return this;
    }
}
