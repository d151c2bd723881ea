package com.jalderen.barthopper.task;

import android.os.AsyncTask;

/**
 * A piece of work run off the main thread by execute(): doTask() runs in the background, and its
 * result goes to onSuccess() or what it threw to onFailure(), both on the main thread.
 */
public abstract class Task<T> {

    public abstract T doTask() throws Throwable;

    public abstract void onSuccess(T result);

    public abstract void onFailure(Throwable t);

    public void execute() {
        new AsyncTask<Void, Void, T>() {
            private Throwable mThrowable;

            @Override
            protected T doInBackground(Void... params) {
                try {
                    return doTask();
                } catch (Throwable t) {
                    mThrowable = t;
                    return null;
                }
            }

            @Override
            protected void onPostExecute(T result) {
                if (mThrowable == null) {
                    onSuccess(result);
                } else {
                    onFailure(mThrowable);
                }
            }
        }.execute();
    }
}
