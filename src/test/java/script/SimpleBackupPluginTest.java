/*
 * Tests the backup plug-in against the stub server. Each test builds a throwaway server folder
 * with the worlds "world" and "world_nether", creates and enables the plug-in on it, then drives
 * it through saveAll or onCommand. Backups are checked on disk under the static
 * SimpleBackupPlugin.backupPath. There each world has a folder named after it plus "s", with one
 * timestamped copy per save. Config checks read config.yml back with SnakeYAML, so they see what
 * was written to the file.
 */
package script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.yaml.snakeyaml.Yaml;

public class SimpleBackupPluginTest {
    /**
     * Each test gets a fresh temporary folder that is deleted afterwards, so backups from one test
     * never count in another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    // Enables the plug-in on the worlds "world" and "world_nether".
    SimpleBackupPlugin enable(String config) throws Exception {
        File root = folder.newFolder();
        File data = new File(root, "plugins/SimpleBackup");
        new File(root, "world/region").mkdirs();
        new File(root, "world_nether").mkdirs();
        // Only "world" gets a file, so the copy test can check its content. The Server stub makes
        // each subfolder other than plugins a world, in sorted order, which puts "world" first.
        Files.writeString(new File(root, "world/region/r.mca").toPath(), "chunk");
        if (config != null) {
            data.mkdirs();
            Files.writeString(new File(data, "config.yml").toPath(), config);
        }
        SimpleBackupPlugin plugin = JavaPlugin.create(SimpleBackupPlugin.class, new Server(root), data);
        plugin.onEnable();
        return plugin;
    }

    static Map<String, Object> config(SimpleBackupPlugin plugin) throws Exception {
        return new Yaml().load(Files.readString(new File(plugin.getDataFolder(), "config.yml").toPath()));
    }

    static String[] backups(String world) {
        // Reads the static path at call time, so after a second enable in the same test it sees
        // whatever value the most recent enable left there.
        String[] names = new File(SimpleBackupPlugin.backupPath, world + "s").list();
        // File.list gives no order. Names are the world name plus a fixed-width timestamp, so
        // sorting them sorts by age, oldest first.
        Arrays.sort(names);
        return names;
    }

    @Test
    public void firstEnableWritesConfigAndWorldFolders() throws Exception {
        SimpleBackupPlugin plugin = enable(null);
        String path = new File(plugin.getDataFolder(), "Backups").getPath();
        assertEquals(Map.of("BackupPath", path, "number of files", 5), config(plugin));
        assertTrue(new File(path, "worlds").isDirectory());
        assertTrue(new File(path, "world_nethers").isDirectory());
    }

    @Test
    public void enableKeepsUserPathAndFillsMissingLimit() throws Exception {
        // The elsewhere folder is not created here, so the isDirectory check below proves that
        // enable made it.
        String path = folder.newFolder().getPath() + "/elsewhere";
        SimpleBackupPlugin plugin = enable("BackupPath: " + path + "\n");
        assertEquals(Map.of("BackupPath", path, "number of files", 5), config(plugin));
        assertTrue(new File(path, "worlds").isDirectory());
    }

    @Test
    public void saveAllCopiesEachWorld() throws Exception {
        enable(null).getServer().saveAll();
        String copy = backups("world")[0];
        assertTrue(copy.startsWith("world2"));
        File region = new File(SimpleBackupPlugin.backupPath, "worlds/" + copy + "/region/r.mca");
        assertEquals("chunk", Files.readString(region.toPath()));
        assertEquals(1, backups("world_nether").length);

        Server server = enable(null).getServer();
        // Adds a dangling symbolic link inside the first world. The test expects that copy to fail
        // and leave no backup folder behind.
        Files.createSymbolicLink(new File(server.getWorlds().get(0).getWorldFolder(), "lock").toPath(), new File("none").toPath());
        server.saveAll();
        assertEquals(0, backups("world").length);
    }

    @Test
    public void saveDeletesTheOldestCopyAtTheLimit() throws Exception {
        SimpleBackupPlugin plugin = enable("number of files: 2\n");
        // Two older copies already fill the limit of 2. After the save, the 2020 copy, first in
        // sorted order, must be gone and the new copy kept beside the 2021 one.
        new File(SimpleBackupPlugin.backupPath, "worlds/world2020-01-01-00-00-00").mkdir();
        new File(SimpleBackupPlugin.backupPath, "worlds/world2021-01-01-00-00-00").mkdir();
        plugin.getServer().saveAll();
        String[] kept = backups("world");
        assertEquals(2, kept.length);
        assertEquals("world2021-01-01-00-00-00", kept[0]);

        // A limit of 0 still leaves the copy just made: one backup, not none.
        enable("number of files: 0\n").getServer().saveAll();
        assertEquals(1, backups("world").length);
    }

    @Test
    public void backupTestBacksUpAPlayersWorld() throws Exception {
        SimpleBackupPlugin plugin = enable(null);
        List<String> messages = new ArrayList<>();
        Command backup = new Command("backup");
        String[] test = {"test"};
        // messages::add acts as a console sender, so the reply is captured instead of printed.
        plugin.onCommand(messages::add, backup, "backup", test);
        assertEquals(List.of("This command can only be run by a player."), messages);
        Player player = new Player(plugin.getServer().getWorlds().get(0));
        plugin.onCommand(player, backup, "backup", new String[0]);
        assertEquals(0, backups("world").length);
        // Only the player's own world, the first one, is copied.
        plugin.onCommand(player, backup, "backup", test);
        assertEquals(1, backups("world").length);
        assertEquals(0, backups("world_nether").length);
    }
}
