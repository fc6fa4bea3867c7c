/*
 * Subclasses read and change the configuration from get in memory only. Nothing reaches disk until
 * save, and an IO error while creating or saving is printed rather than thrown.
 */
package net.norvitro.skyperms.files;

import java.io.File;
import java.io.IOException;

import net.norvitro.skyperms.SkyPerms;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * A YAML file in the plugin's data folder, created empty where it is missing and loaded on
 * construction.
 */
public abstract class AbstractFile {

    private File file;
    protected FileConfiguration config;

    public AbstractFile(SkyPerms pl, String fileName, String folder){
        File dir = new File(pl.getDataFolder(), folder);
        this.file = new File(dir, fileName);
        try{
            // Folders come first because createNewFile throws when the parent folder is missing;
            // it leaves an existing file as it is.
            dir.mkdirs();
            this.file.createNewFile();
        }
        catch(IOException e){
            e.printStackTrace();
        }
        this.config = YamlConfiguration.loadConfiguration(this.file);
    }

    public FileConfiguration get(){
        return this.config;
    }

    public void save(){
        try{
            this.config.save(this.file);
        }
        catch(IOException e){
            e.printStackTrace();
        }
    }
}
