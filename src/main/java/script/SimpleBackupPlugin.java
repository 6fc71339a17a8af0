/*
 * Bukkit plugin entry point that, on enable, registers the world-save backup listener, then loads
 * or creates config.yml with a backup path and a retained-backup count, and makes sure the backup
 * folder exists. The static backupPath set during initialization is what the Backup listener reads
 * on every save to build its destination paths. A player running "backup test" triggers an
 * immediate backup of their own world.
 */
package script;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.world.WorldSaveEvent;
import org.bukkit.plugin.java.JavaPlugin;

import script.Tools.Backup;

public final class SimpleBackupPlugin extends JavaPlugin {
    Backup backup;
    File BackupFolder;
    FileConfiguration config = this.getConfig();
    /**
     * Shared with Backup.tobackup. It is first set to the default under the data folder, then
     * overwritten from config, so a user-set BackupPath wins.
     */
    public static String backupPath;
    @Override
    public void onEnable() {
        // Plugin startup logic
        this.getLogger().info("SimpleBackup onEnable");
        backup = new Backup();
        //註冊事件
        this.getServer().getPluginManager().registerEvents(backup, this);
        //變數初始化
        try {
            initialize();
        }catch (IOException exception){
            this.getLogger().info("Error: SimpleBackup have some io problem in initialization.");
        }catch (SecurityException exception){
            this.getLogger().info("Error: SimpleBackup have some security problem in initialization.");
        }

    }

    @Override
    public void onDisable() {
        // Plugin shutdown logic
        this.getLogger().info("SimpleBackup onDisable");
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if ((command.getName().equalsIgnoreCase("backup"))){
            if (!(sender instanceof Player)) {
                sender.sendMessage("This command can only be run by a player.");
            } else if (args.length > 0 && args[0].equalsIgnoreCase("test")){
                // Calls the handler directly with a constructed event, so no world save happens;
                // the folder is copied as it currently is on disk.
                backup.tobackup(new WorldSaveEvent(((Player) sender).getWorld()));
            }
            // Returns true for every "backup" call, even without arguments, so Bukkit does not
            // print the usage text.
            return true;
        }
        return false;
    }
    private void initialize() throws java.io.IOException,java.lang.SecurityException{
        List<World> worlds = this.getServer().getWorlds();
        backupPath = this.getDataFolder() + File.separator + "Backups";
        File configfile = new File(this.getDataFolder(), "config.yml");
        this.getLogger().info("Loading configuration...");
        // A fresh install writes both defaults to disk; an existing file goes through CheckConfig,
        // which only fills in keys that are missing.
        if(!configfile.exists())
        {
            config.addDefault("BackupPath",backupPath);
            config.addDefault("number of files",5);
            config.options().copyDefaults(true);
            saveConfig();
        }

        else{
            CheckConfig();
        }
        // Read back from config so a path the user has set overrides the default set above.
        backupPath = config.getString("BackupPath");
        BackupFolder = new File(backupPath);
        if(BackupFolder.exists() && BackupFolder.isDirectory()){
            this.getLogger().info("Found backup folder: "+backupPath);
        }
        else{
            this.getLogger().info("no backup folder exist,creating backup folder...");
            if (BackupFolder.mkdirs()) {
                this.getLogger().info("created backup folder at: "+backupPath);
                // Per-world folders are named after the world plus "s", e.g. "world" becomes
                // "worlds", matching worldFPath in Backup. They are only created here when the
                // backup folder itself was new; otherwise copyDirectory's mkdirs creates them on
                // the first backup.
                for(World w: worlds){
                    String folderName = w.getName()+"s";
                    File wbk = new File(BackupFolder,folderName);
                    if(!wbk.exists()) wbk.mkdir();
                };
            }
            else {
                this.getLogger().info("Error: create fail");
            }
        }


    }
    /**
     * Fills in each missing key with its default, writes the file and reloads it, so hand-edited
     * values that are present are kept.
     */
    public void CheckConfig(){
        if(config.get("BackupPath") == null){
            config.set("BackupPath",backupPath);
        }
        if(config.get("number of files") == null){
            config.set("number of files",5);
        }
        this.saveConfig();
        this.reloadConfig();
    }
}
