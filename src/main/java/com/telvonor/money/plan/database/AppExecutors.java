/*
 * Gives the app one shared executor for disk work, built lazily under a lock with double-checked
 * creation. getDiskIO and diskIO return the same single-thread executor. MainThreadExecutor posts
 * runnables to the main looper.
 */
package com.telvonor.money.plan.database;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class AppExecutors {

    /**
     * A single thread, so disk tasks run one at a time in the order they are submitted.
     */
    private final Executor diskIO;

    // Only the disk executor is kept; the other two are created but not stored.
    private AppExecutors(Executor diskIO, Executor networkIO, Executor mainThread) {
        this.diskIO = diskIO;
    }

    public final Executor getDiskIO() {
        return diskIO;
    }

    /**
     * Alias of getDiskIO.
     */
    public final Executor diskIO() { return diskIO; }

    public static AppExecutors getInstance() {
        if (AppExecutors.instance == null) {
            synchronized(AppExecutors.LOCK) {
                // Checked again under the lock, so only one disk thread is ever made.
                if (AppExecutors.instance == null) {
                    Executor diskIO = Executors.newSingleThreadExecutor();
                    // This pool and the main-thread executor are built on every first creation
                    // even though only diskIO is kept.
                    Executor networkIO = Executors.newFixedThreadPool(3);
                    Executor mainThread = new MainThreadExecutor();
                    AppExecutors.instance = new AppExecutors(diskIO, networkIO, mainThread);
                }
            }
        }

        return AppExecutors.instance;
    }



    /**
     * Runs each command on the main thread by posting it to a Handler on the main looper. Commands
     * run in post order, after execute has returned.
     */
    private static final class MainThreadExecutor implements Executor {
        private final Handler mainThreadHandler;

        public MainThreadExecutor() {
            this.mainThreadHandler = new Handler(Looper.getMainLooper());
        }


        @Override public void execute(Runnable command) {
            this.mainThreadHandler.post(command);
        }
    }



    private static final Object LOCK = new Object();
    /**
     * volatile lets the unlocked check in getInstance see a fully built object.
     */
    private static volatile AppExecutors instance;
}
