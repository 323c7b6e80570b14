package dev.evtaro.alicia.bukkit;

import dev.evtaro.alicia.BaseCommand;
import dev.evtaro.alicia.annotation.Arg;
import dev.evtaro.alicia.annotation.Command;
import dev.evtaro.alicia.bukkit.event.BukkitCommandContext;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Replacement (stubs/) of alicia's registration: runs a BaseCommand for the plugin.yml commands that
 * its class names. The first word picks the sub-command, its permission node is checked, and the
 * words after it fill the @Arg parameters (text, int, an enum constant in any case, an online player).
 */
public class BukkitCommandManager {
    private final JavaPlugin plugin;

    public BukkitCommandManager(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    public void register(BaseCommand command) {
        for (var name : command.getClass().getAnnotation(Command.class).value()) {
            var pluginCommand = plugin.getCommand(name);
            if (pluginCommand != null) {
                pluginCommand.setExecutor((sender, bukkitCommand, label, args) -> dispatch(command, sender, label, args));
            }
        }
    }

    private boolean dispatch(BaseCommand command, CommandSender sender, String label, String[] args) {
        for (Method method : command.getClass().getMethods()) {
            var sub = method.getAnnotation(Command.class);
            if (sub == null || args.length == 0 || !sub.value()[0].equalsIgnoreCase(args[0])) {
                continue;
            }

            if (!sub.permissionNode().isEmpty() && !sender.hasPermission(sub.permissionNode())) {
                sender.sendMessage("You don't have permission to use /" + label + " " + args[0] + ".");
                return true;
            }

            var parameters = method.getParameters();
            var values = new Object[parameters.length];
            values[0] = new BukkitCommandContext(sender);

            for (int i = 1; i < parameters.length; i++) {
                var arg = parameters[i].getAnnotation(Arg.class);
                var text = i < args.length ? args[i] : arg.defaultValue();

                if (text.isEmpty()) {
                    sender.sendMessage("Missing argument <" + arg.value() + ">.");
                    return true;
                }

                values[i] = convert(parameters[i].getType(), text);

                if (values[i] == null) {
                    sender.sendMessage("Invalid argument <" + arg.value() + ">: " + text);
                    return true;
                }
            }

            try {
                method.invoke(command, values);
            } catch (IllegalAccessException | InvocationTargetException e) {
                throw new IllegalStateException("Could not run /" + label + " " + args[0], e);
            }
            return true;
        }

        sender.sendMessage("Unknown sub-command. Try /" + label + " help.");
        return true;
    }

    // The value of the parameter's type, or null when the text is none.
    private Object convert(Class<?> type, String text) {
        if (type.isEnum()) {
            return Arrays.stream(type.getEnumConstants()).filter(constant -> ((Enum<?>) constant).name().equalsIgnoreCase(text)).findFirst().orElse(null);
        }

        if (type == Player.class) {
            return Bukkit.getPlayerExact(text);
        }

        try {
            return type == int.class ? Integer.valueOf(text) : text;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
