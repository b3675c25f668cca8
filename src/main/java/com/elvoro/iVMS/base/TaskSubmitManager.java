package com.elvoro.iVMS.base;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs background tasks one after another, in the order they are submitted. */
public final class TaskSubmitManager {

    private static final TaskSubmitManager INSTANCE = new TaskSubmitManager();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private TaskSubmitManager() {
    }

    public static TaskSubmitManager getInstance() {
        return INSTANCE;
    }

    public void submit(Runnable task) {
        executor.submit(task);
    }
}
