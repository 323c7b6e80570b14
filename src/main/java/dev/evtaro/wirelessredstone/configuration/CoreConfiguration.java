/*
 * Holds the plugin's YAML-backed settings: chat messages written with "&" colour codes and
 * %placeholder% tokens, nested help and info sections, and permission-to-limit maps. The field
 * initialisers supply default values, and the reload command calls load() on this object to
 * refresh them from the file at the constructor's path.
 */
package dev.evtaro.wirelessredstone.configuration;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;

import dev.evtaro.wirelessredstone.libs.configlib.annotation.ConfigurationElement;
import dev.evtaro.wirelessredstone.libs.configlib.configs.yaml.YamlConfiguration;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

public class CoreConfiguration extends YamlConfiguration {

    /**
     * Four sign lines; %id% and %username% are tokens, and the empty third line is kept as a blank
     * line.
     */
    public List<String> sign = Lists.newArrayList(
            "&c[WRP]",
            "&a%id%",
            "",
            "&e%username%"
    );

    public String createSign = "&aYou have successfully created the Wireless Sign!";
    public String createPower = "&aYou have successfully created the Wireless Power!";
    public String breaking = "&eYou must press Shift + LMB to remove the sign!";
    public String breakingPower = "&eYou must press Shift + LMB to remove the power!";
    public String delete = "&aYou have successfully deleted the Wireless Sign!";
    public String deletePower = "&cThe power was be removed! You must connect it with the sign again in the future.";
    public String notOwner = "&4You are not the owner of Wireless Sign!";
    public String alreadyConnected = "&4This Powerable block is already added!";
    /**
     * %amount% receives the connection limit that the player would exceed.
     */
    public String maxConnections = "&4You have reached the maximum connections on one Wireless Sign! &7(%amount%)";
    public String update = "&aWireless Sign successfully updated!";
    public String reload = "&aThe plugin has been successfully reloaded!";
    public String noPermission = "&4You don't have a permission to create a Wireless Sign!";
    /**
     * Replaces the %subowners% token in the info output when a sign has no subowners.
     */
    public String nothing = "&4Nothing";
    /**
     * %amount% receives the limit returned by canAddOwner.
     */
    public String maxOwnerships = "&4You have reached the maximum owners on one Wireless Sign! &7(%amount%)";
    public String addUser = "&aYou have successfully added &e%username%&a to the Wireless Sign!";
    public String removeUser = "&aYou have successfully removed &e%username%&a from the Wireless Sign!";
    public String changeUser = "&aYou have successfully changed the owner of this Wireless Sign to &e%username%&a!";
    public String firstSelection = "&aYou have successfully selected the Sign!";
    public String secondSelection = "&aYou have successfully selected the Power!";

    public HelpConfiguration help = new HelpConfiguration();
    public InfoConfiguration info = new InfoConfiguration();

    /**
     * Maps a permission node to the largest number of connections it allows; ordering here does
     * not matter, because the limits are sorted highest first before they are checked.
     */
    public Map<String, Integer> connectionPermissions = ImmutableMap.<String, Integer>builder()
            .put("wrp.con.5", 5)
            .put("wrp.con.15", 15)
            .put("wrp.con.100", 100)
            .put("wrp.con.admin", 1000).build();

    /**
     * Maps a permission node to the largest number of subowners it allows. The command sorts these
     * by limit, so the highest limit a player holds wins, and operators are never limited.
     */
    public Map<String, Integer> ownershipPermissions = ImmutableMap.<String, Integer>builder()
            .put("wrp.owner.max.5", 5)
            .put("wrp.owner.max.15", 15)
            .put("wrp.owner.max.100", 100)
            .put("wrp.owner.max.admin", 1000).build();

    public CoreConfiguration(Path path) {
        super(path);
    }

    /**
     * Marks this nested class as a configuration element, so its fields are handled as a nested
     * section of the file.
     */
    @ConfigurationElement
    public static class InfoConfiguration {
        public List<String> header = Lists.newArrayList("&cPositions:");
        public String position = "&7%world% %x% %y% %z%";
        /**
         * %username%, %subowners%, %type% and %delay% are filled in for every footer line by the
         * info command.
         */
        public List<String> footer = Lists.newArrayList(
                "&cOwner: &a%username%",
                "&cSubowners: &a%subowners%",
                "&cType: &a%type%",
                "&cDelay: &a%delay%"
        );
    }

    @ConfigurationElement
    public static class HelpConfiguration {
        public List<String> header = Lists.newArrayList(
                "&8&m--------------------"
        );

        public String element = "&e%command%";

        public List<String> footer = Lists.newArrayList(
                "&8&m--------------------"
        );

        /**
         * Keys are the text shown in help, and values are the permission nodes that must be held
         * for each line; they match the nodes declared on the subcommands.
         */
        public Map<String, String> commands = ImmutableMap.<String, String>builder()
                .put("/wrp set <type> [delay_in_tics]", "wrp.set")
                .put("/wrp help", "wrp.help")
                .put("/wrp reload", "wrp.reload")
                .put("/wrp info", "wrp.info")
                .put("/wrp addowner <playerName>", "wrp.owner.add")
                .put("/wrp removeowner <playerName>", "wrp.owner.remove")
                .put("/wrp changeowner <playerName>", "wrp.owner.change").build();
    }
}
