package com.mitetra.commons.helpers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.jvm.functions.Function0;

/**
 * Runs small database tasks off the main thread, one after another in the order they came.
 */
public final class TaskRunner {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private TaskRunner() {
    }

    public static void run(final Function0<?> task) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                task.invoke();
            }
        });
    }
}
