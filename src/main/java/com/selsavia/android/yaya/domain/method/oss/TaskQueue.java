/*
 * A FIFO list of Runnables that is filled through enqueue and drained by run, on whichever thread
 * calls run.
 */
package com.selsavia.android.yaya.domain.method.oss;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class TaskQueue implements Runnable
{
    private List<Runnable> tasks;

    public TaskQueue()
    {
        tasks = new ArrayList<>();
    }

    public synchronized Runnable poll()
    {
        if (!tasks.isEmpty())
        {
            Runnable task = tasks.get(0);

            tasks.remove(0);

            return task;
        }

        return null;
    }

    public synchronized void enqueue(@NonNull Runnable task)
    {
        tasks.add(task);
    }

    /**
     * Tasks run outside the lock, so a task may enqueue more; run keeps polling until the list is
     * empty, and that includes tasks added during the run.
     */
    @Override
    public void run()
    {
        Runnable task = poll();

        while (task != null)
        {
            task.run();

            task = poll();
        }
    }
}
