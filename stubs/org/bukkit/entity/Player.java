// Stand-in for the Bukkit API, not the real one: a player standing in a world.
package org.bukkit.entity;

import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
    private final World world;

    public Player(World world) {
        this.world = world;
    }

    public World getWorld() {
        return world;
    }

    /**
     * This prints to standard output, unlike Bukkit, which sends the message to the player.
     */
    public void sendMessage(String message) {
        System.out.println(message);
    }
}
