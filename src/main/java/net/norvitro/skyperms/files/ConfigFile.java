/*
 * Wraps config.yml and registers its defaults: overhead name tags on, with '<' and '> ' around
 * chat names.
 */
package net.norvitro.skyperms.files;

import net.norvitro.skyperms.SkyPerms;

public class ConfigFile extends AbstractFile{

    public ConfigFile(SkyPerms pl){
        super(pl, "config.yml", "");
    }

    public void createConfig(){
        config.addDefault("overhead-names", true);
        config.addDefault("name-start-symbol", "<");
        config.addDefault("name-close-symbol", "> ");
    }
}
