// Stand-in for Minecraft's CommandSourceStack: who runs a command, with its permission level and where replies go.
package net.minecraft.commands;

import java.io.PrintStream;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

public class CommandSourceStack {
    private final int permissionLevel;
    private final PrintStream out;

    public CommandSourceStack(int permissionLevel, PrintStream out) {
        this.permissionLevel = permissionLevel;
        this.out = out;
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    /**
     * Tells the sender; with broadcast, also the operators, shown as the server's log shows it.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcast) {
        out.println(message.get().getString());
        if (broadcast)
            out.println("[Server: " + message.get().getString() + "]");
    }
}
