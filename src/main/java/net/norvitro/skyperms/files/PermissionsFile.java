/*
 * Wraps permissions.yml and seeds a member group with modifyworld.*, prefix '<Member> ' and the
 * default flag, which PermissionManager reads to place players who have no group.
 */
package net.norvitro.skyperms.files;

import java.util.ArrayList;
import java.util.List;

import net.norvitro.skyperms.SkyPerms;

public class PermissionsFile extends AbstractFile{

    public PermissionsFile(SkyPerms pl){
        super(pl, "permissions.yml", "");
    }

    public void build(){
        List<String> permSet = new ArrayList<>();
        permSet.add("modifyworld.*");

        config.addDefault("Groups.member.permissions", permSet);
        config.addDefault("Groups.member.prefix", "<Member> ");
        config.addDefault("Groups.member.default", true);
    }
}
