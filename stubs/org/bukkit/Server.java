// Stand-in for a Minecraft server, not the real one: it loads the plug-in of plugin.yml over a
// folder whose subfolders, other than plugins/, are its worlds, and reads console lines.
package org.bukkit;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.world.WorldSaveEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final PluginManager pluginManager = new PluginManager();
    private final List<World> worlds = new ArrayList<>();

    /**
     * Bukkit's Server is an interface supplied by the running server; this one is built from a
     * folder instead.
     */
    public Server(File folder) {
        File[] folders = folder.listFiles(f -> f.isDirectory() && !f.getName().equals("plugins"));
        Arrays.sort(folders);
        for (File f : folders) worlds.add(new World(f));
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public List<World> getWorlds() {
        return worlds;
    }

    /**
     * Unlike Bukkit's saveAll, this writes nothing to disk: it only fires WorldSaveEvent for each
     * world.
     */
    public void saveAll() throws ReflectiveOperationException {
        for (World w : worlds) pluginManager.callEvent(new WorldSaveEvent(w));
    }

    public static void main(String[] args) throws Exception {
        File folder = new File(args[0]);
        Server server = new Server(folder);
        Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
        Class<? extends JavaPlugin> main = Class.forName((String) description.get("main")).asSubclass(JavaPlugin.class);
        JavaPlugin plugin = JavaPlugin.create(main, server, new File(folder, "plugins/" + description.get("name")));
        plugin.onEnable();
        CommandSender console = System.out::println;
        Scanner in = new Scanner(System.in);
        String line;
        while (in.hasNextLine() && !(line = in.nextLine().trim()).equals("stop")) {
            if (line.equals("save-all")) {
                server.saveAll();
            } else if (!line.isEmpty()) {
                CommandSender sender = line.startsWith("/") ? new Player(server.worlds.get(0)) : console;
                String[] words = line.replaceFirst("^/", "").split("\\s+");
                if (!plugin.onCommand(sender, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length))) {
                    sender.sendMessage("Unknown command");
                }
            }
        }
        plugin.onDisable();
    }
}
