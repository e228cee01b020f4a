package com.obvevex.mtia.util.weizhi.thread;

import java.util.Collection;

public interface CancelableTask {
    /**
     * Declares three operations for a task: cancel with an interrupt flag, attach to a collection
     * of tasks, and remove.
     */
    public boolean cancel(boolean mayInterruptIfRunning);
    public void addListener(Collection<CancelableTask> list);
    public void remove();
}
