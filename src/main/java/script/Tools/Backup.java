/*
 * Listener that, each time a world is saved, copies that world's folder into a new timestamped
 * directory under the shared backup path. When the world already has at least the configured
 * number of backups, it first deletes the oldest one. Copying recurses through copyDirectory and
 * copyFileOrDirectory down to copyFile. deleteDirectory removes a tree bottom-up, and it is used
 * both for pruning and for removing a partial copy after a failed backup.
 */
package script.Tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Arrays;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.world.WorldSaveEvent;
import org.bukkit.plugin.java.JavaPlugin;

import script.SimpleBackupPlugin;

//備份事件
public class Backup implements Listener {
    /**
     * Resolved once, when the listener is constructed, which happens in the plugin's onEnable.
     */
    SimpleBackupPlugin plugin = JavaPlugin.getPlugin(SimpleBackupPlugin.class);
    //備份過程
    @EventHandler
    public void tobackup(WorldSaveEvent event){
        //來源路徑
        Path source = event.getWorld().getWorldFolder().toPath();
        plugin.getLogger().info("Do backup from : "+source.toString());
        //定義目標路徑
        String backupTimeStamp = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(System.currentTimeMillis());
        // For world "world" this gives <backupPath>/worlds/world followed by a yyyy-MM-dd-HH-mm-ss
        // stamp with no separator. The fixed-width, zero-padded stamp makes name order match time
        // order.
        String destPath = SimpleBackupPlugin.backupPath+File.separator+event.getWorld().getName()+"s"+File.separator+event.getWorld().getName()+backupTimeStamp;
        String worldFPath = SimpleBackupPlugin.backupPath+File.separator+event.getWorld().getName()+"s";
        //世界備份計數
        File worldfolder = new File(worldFPath);
        // This is null when the per-world folder does not exist yet, e.g. on a first backup, and
        // pruning is then skipped.
        File[] list = worldfolder.listFiles();
        // getInt yields 0 for a missing key, and the clamp below raises that, or any negative
        // value, to 1.
        int num = plugin.getConfig().getInt("number of files");
        if(num < 1) num = 1;
        //備份數量達上限時，刪除列表中的第一個備份
        if(list != null && list.length >= num) {
            // Sorting by pathname puts the oldest timestamp first. With a limit of 5 and five
            // existing backups, one is removed before the new copy, leaving five.
            Arrays.sort(list);
            try {
                plugin.getLogger().info("Try to delete old backup : " + list[0]);
                deleteDirectory(list[0]);
            } catch (java.io.IOException e) {
            }
        }
        try {
            copyDirectory(new File(source.toString()), new File(destPath));
        }catch(java.io.IOException e) {
            plugin.getLogger().info("Error: backup failed: " + e);
            // Removes the partial copy so an incomplete backup is not kept or counted toward the
            // limit.
            try {
                deleteDirectory(new File(destPath));
            } catch (java.io.IOException ignored) {
            }
        }

    }


    //建立副本
    private static void copyDirectory(File source, File dest) throws IOException {
        if (!dest.exists()) {
            dest.mkdirs();
        }

        // 列出目錄下的所有文件或文件夾
        String[] files = source.list();
        // list() returns null when the source is not a directory or cannot be read.
        if (files == null) throw new IOException("Cannot read " + source);
        for (String f : files) {
            //使用迴圈取得所有要備份的檔案
            copyFileOrDirectory(new File(source, f), new File(dest,f));
        }
    }
    public static void copyFileOrDirectory(File source,File dest) throws IOException {
        //如果source是檔案夾就呼叫建立檔案夾並遞迴呼叫本函式搜尋，如果是檔案就呼叫建立檔案
        if (source.isDirectory()) {
            copyDirectory(source, dest);
        } else {
            copyFile(source,dest);
        }
    }

    private static void copyFile(File source, File dest) throws IOException {
        //使用File輸入流來儲存檔案資訊
        try (InputStream in = new FileInputStream(source);
                OutputStream out = new FileOutputStream(dest)){
            byte[] buf = new byte[1024];
            int length;
            // Copies in 1024-byte chunks until read reports end of stream with -1.
            while ((length = in.read(buf)) > 0) {
                out.write(buf, 0, length);
            }
        }
    }
    private static void deleteDirectory(File target) throws IOException {
        // Children are deleted first because File.delete fails on a non-empty directory. The first
        // failure throws and stops the remaining deletions.
        if (target.isDirectory()) {
            // 列出目錄下的所有文件或文件夾
            File[] entries = target.listFiles();
            if (entries != null) {
                for (File f : entries) {
                    //遞迴刪除子項目
                    deleteDirectory(f);
                }
            }
        }
        // 檔案被成功刪除，返回 true
        if (!target.delete()) {
            throw new FileNotFoundException("Failed to delete file " + target);
        }
    }

}
