// Stand-in for the Paper server API.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    private static final class Task {
        final Runnable body;
        final long period;
        long due;

        Task(Runnable body, long due, long period) {
            this.body = body;
            this.due = due;
            this.period = period;
        }
    }

    private final List<Task> tasks = new ArrayList<>();
    private long now;

    public void runTaskTimer(JavaPlugin plugin, Runnable body, long delay, long period) {
        tasks.add(new Task(body, now + delay, period));
    }

    /** One server tick: runs the tasks that are due. */
    public void tick() {
        now++;
        for (Task task : new ArrayList<>(tasks)) {
            if (task.due > now) continue;
            task.due += task.period;
            task.body.run();
        }
    }
}
