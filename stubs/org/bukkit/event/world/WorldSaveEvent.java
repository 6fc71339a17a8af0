// Stand-in for the Bukkit API, not the real one: fired when a world is saved.
package org.bukkit.event.world;

import org.bukkit.World;

public class WorldSaveEvent {
    private final World world;

    public WorldSaveEvent(World world) {
        this.world = world;
    }

    public World getWorld() {
        return world;
    }
}
