package com.belvinor.http;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs HttpConnections on their own threads, at most MAX_CONNECTIONS at a time; the rest wait in
 * order until a running one completes.
 */
public class ConnectionManager {
    public static final int MAX_CONNECTIONS = 5;
    private static ConnectionManager sInstance;

    private final List<Runnable> mActive = new ArrayList<>();
    private final List<Runnable> mQueue = new ArrayList<>();

    public static synchronized ConnectionManager getInstance() {
        if (sInstance == null) {
            sInstance = new ConnectionManager();
        }
        return sInstance;
    }

    public synchronized void push(Runnable runnable) {
        mQueue.add(runnable);
        startNext();
    }

    public synchronized void didComplete(Runnable runnable) {
        mActive.remove(runnable);
        startNext();
    }

    /**
     * Drops the waiting requests; running ones finish.
     */
    public synchronized void clearAllRequests() {
        mQueue.clear();
    }

    private void startNext() {
        if (!mQueue.isEmpty() && mActive.size() < MAX_CONNECTIONS) {
            Runnable next = mQueue.remove(0);
            mActive.add(next);
            new Thread(next).start();
        }
    }
}
