// Stand-in for the Paper server API.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

/** Repeating tasks, run as the server ticks. */
public class BukkitScheduler {
    private record Task(Runnable body, long period, long[] due) {
    }

    private final List<Task> tasks = new ArrayList<>();
    private long now;

    public void runTaskTimer(JavaPlugin plugin, Runnable body, long delay, long period) {
        tasks.add(new Task(body, period, new long[] {now + delay}));
    }

    /** One server tick: runs the tasks that are due. */
    public void tick() {
        now++;
        for (Task task : new ArrayList<>(tasks)) {
            if (task.due()[0] > now) continue;
            task.due()[0] += task.period();
            task.body().run();
        }
    }
}
