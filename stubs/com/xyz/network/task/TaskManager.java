/* Stand-in for the app's task runner: runs each Worker on one shared background executor. */
package com.xyz.network.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskManager {
    private static final TaskManager INSTANCE = new TaskManager();
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static TaskManager getInstance() {
        return INSTANCE;
    }

    public void run(Worker worker) {
        executor.execute(worker::work);
    }
}
