package app.sdk.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Tests drain it by submitting an empty task and waiting on that task.
 */
public class ThreadPools {

    /**
     * The one shared worker; a single thread keeps cached events in the order they were queued.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

}
