// Stand-in for the Bukkit API, not the real one: a world is a folder named after it.
package org.bukkit;

import java.io.File;

public class World {
    private final File folder;

    public World(File folder) {
        this.folder = folder;
    }

    public String getName() {
        return folder.getName();
    }

    public File getWorldFolder() {
        return folder;
    }
}
