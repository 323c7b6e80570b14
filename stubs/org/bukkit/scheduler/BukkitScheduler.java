package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in (stubs/): runs tasks on the server's ticks.
 */
public class BukkitScheduler {
    private record Task(Runnable runnable, long due) {
    }

    private final List<Task> tasks = new ArrayList<>();
    private long tick;

    public void runTaskLater(JavaPlugin plugin, Runnable runnable, long delay) {
        tasks.add(new Task(runnable, tick + delay));
    }

    /**
     * Advances one tick and runs the tasks due by then, in the order they were given.
     */
    public void tick() {
        tick++;
        var due = tasks.stream().filter(task -> task.due() <= tick).toList();
        tasks.removeAll(due);
        due.forEach(task -> task.runnable().run());
    }
}
