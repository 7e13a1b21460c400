// Stand-in for the Bukkit API: runs repeating tasks on the server's main thread, counted in ticks.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler
{
    private final List<Runnable> tasks = new ArrayList<>();
    private final List<long[]> times = new ArrayList<>(); // each task's next tick and period
    private long tick = 0;

    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period)
    {
        tasks.add(task);
        times.add(new long[] {tick + delay, period});
        return tasks.size();
    }

    /** One tick of the server: runs the tasks that are due. */
    public void tick()
    {
        tick++;
        for (int i = 0; i < tasks.size(); i++)
            if (times.get(i)[0] == tick)
            {
                times.get(i)[0] += times.get(i)[1];
                tasks.get(i).run();
            }
    }
}
