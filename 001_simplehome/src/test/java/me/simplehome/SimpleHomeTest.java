/*
 * Drives the home commands end to end through a Console: each test starts a server, joins players,
 * runs their commands and checks both the replies printed to them and the YAML written to
 * plugin_config.yml and playerhomes.yml. Most tests share start(), which lowers the teleport delay
 * and reloads it before any player acts, so countdown tests wait two seconds instead of the
 * default six. Because run() returns the printed text, a test can chain several commands and then
 * assert on that output. The order inside a test matters: a pending teleport blocks later /home
 * and /delhome calls until waitFor() sees it finish.
 */
package me.simplehome;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Console;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

class SimpleHomeTest
{
    /** A running server with Alice online, where a teleport waits two seconds. */
    private Console start() throws Exception
    {
        Console console = new Console().start(true);
        // The delay is written before the reload below, so the plugin reads 2 here; without the Op
        // reload the running plugin would keep the default of 6 that another test asserts.
        console.set("plugin_config.yml", ".player_teleport_delay", 2);
        // Op joins with the op flag so the reload passes the permission check that Alice fails in
        // another test.
        console.run("join Op op", "Op /simplehome reload", "join Alice");
        return console;
    }

    @Test
    void startWritesEveryDefaultAndStops() throws Exception
    {
        Console console = new Console().start(true);
        console.close();
        YamlConfiguration config = console.file("plugin_config.yml");
        // Counts the top-level keys of the written defaults, so adding or dropping a default
        // message or setting changes this 36.
        assertEquals(36, config.getConfigurationSection("").getKeys(false).size());
        assertEquals(3, config.getInt(".max_home_numbers"));
        assertEquals(6, config.getInt(".player_teleport_delay"));
        assertTrue(config.getString(".msg_simple_home_information_line7").contains("%homenumber%"));
        assertTrue(console.file("playerhomes.yml").getKeys(false).isEmpty());
        // The start message is awaited before the stop message, which checks the order of both log
        // lines.
        console.waitFor("SimpleHome Plugin Successfully Started!");
        console.waitFor("SimpleHome Plugin Successfully Stopped!");
    }

    @Test
    void joinFillsThePlayerAndKeepsAChangedCount() throws Exception
    {
        try (Console console = start())
        {
            YamlConfiguration data = console.file("playerhomes.yml");
            // A fresh join fills every player field; the Alice home count starts at 0 and no
            // teleport target is pending.
            assertEquals("0", data.getString(".players.Alice.home_numbers"));
            assertEquals("false", data.getString(".players.Alice.teleportable"));
            assertEquals("none", data.getString(".players.Alice.teleport_point"));
            assertEquals("0", data.getString(".players.Alice.position_z"));
            // Joining again after a named home was set must keep the count of 1 rather than
            // resetting the player's fields.
            console.run("Alice /sethome a", "join Alice");
            assertEquals(1, console.file("playerhomes.yml").getInt(".players.Alice.home_numbers"));
        }
    }

    @Test
    void setHomeSavesAndOverwritesTheDefaultHome() throws Exception
    {
        try (Console console = start())
        {
            assertTrue(console.run("Alice /sethome").contains("Your home has been successfully set!"));
            // The second /sethome overwrites the default home at 5 70 -3, so the stored
            // coordinates must be the moved ones.
            console.run("move Alice 5 70 -3", "Alice /sethome");
            YamlConfiguration data = console.file("playerhomes.yml");
            assertEquals("world", data.getString(".players.Alice.default.world"));
            assertEquals(5, data.getDouble(".players.Alice.default.x"));
            assertEquals(70, data.getDouble(".players.Alice.default.y"));
            assertEquals(-3, data.getDouble(".players.Alice.default.z"));
            assertEquals("0.0", data.getString(".players.Alice.default.yaw"));
            // The default home is not counted, so home_numbers stays 0 after two /sethome calls
            // without a name.
            assertEquals(0, data.getInt(".players.Alice.home_numbers"));
        }
    }

    @Test
    void setHomeWithANameCountsItUpToTheLimit() throws Exception
    {
        try (Console console = start())
        {
            assertTrue(console.run("Alice /sethome a").contains("Your home (a) has been successfully set!"));
            assertTrue(console.run("Alice /sethome a").contains("You cant set home as a, because it already exists."));
            // Two words give more than one argument and are refused before anything is saved.
            assertTrue(console.run("Alice /sethome two words").contains("Use one word for your home name!"));
            // A dotted name is refused as well; in a Bukkit YAML path the dot separates sections,
            // so a.b would be stored as a nested key.
            assertTrue(console.run("Alice /sethome a.b").contains("Use one word for your home name!"));
            console.run("Alice /sethome b", "Alice /sethome c");
            // With a, b and c saved the count equals max_home_numbers (3 by default), so a fourth
            // name is refused and the count stays 3.
            assertTrue(console.run("Alice /sethome d").contains("You cant set more home locations! (Max:3)"));
            YamlConfiguration data = console.file("playerhomes.yml");
            assertEquals(3, data.getInt(".players.Alice.home_numbers"));
            // The custom section keeps the names in the order they were set.
            assertEquals("[a, b, c]", data.getConfigurationSection(".players.Alice.custom").getKeys(false).toString());
        }
    }

    @Test
    void homeTeleportsAfterTheCountdown() throws Exception
    {
        try (Console console = start())
        {
            assertTrue(console.run("Alice /home").contains("You dont have a home yet!"));
            assertTrue(console.run("Alice /home base").contains("You dont have a home with this name!"));
            // The default home is set at the spawn point before moving, which is why the default
            // teleport lands at 0 64 0 and the named one at 3 64 3.
            console.run("Alice /sethome", "move Alice 3 64 3", "Alice /sethome base", "move Alice 10 64 5");
            assertTrue(console.run("Alice /home").contains("You will be teleported after §c2 §2sec(s)."));
            // A second /home during the two-second countdown is refused, not queued.
            assertTrue(console.run("Alice /home").contains("Wait until the teleport is done!"));
            String printed = console.waitFor("You have been teleported to your home!");
            assertTrue(printed.contains("Alice was teleported to 0.0 64.0 0.0 in world"));
            assertTrue(console.run("Alice /home base").contains("You will be teleported after"));
            assertTrue(console.waitFor("You have been teleported to your home (base)!").contains("Alice was teleported to 3.0 64.0 3.0"));
            // Once the teleport is done the pending target is reset to none.
            assertEquals("none", console.file("playerhomes.yml").getString(".players.Alice.teleport_point"));
        }
    }

    @Test
    void movingCancelsTheTeleport() throws Exception
    {
        try (Console console = start())
        {
            console.run("Alice /sethome", "Alice /home");
            // Moving one block during the countdown cancels it at once.
            assertTrue(console.run("move Alice 0 64 1").contains("Teleport has been cancelled because you moved away!"));
            // Sleeping 3 s, past the 2 s delay, proves that no teleport happens later; run() with
            // no commands then returns whatever was printed meanwhile.
            Thread.sleep(3000);
            assertFalse(console.run().contains("teleported"));
            assertFalse(console.file("playerhomes.yml").getBoolean(".players.Alice.teleportable"));
        }
    }

    @Test
    void delHomeDeletesACustomHome() throws Exception
    {
        try (Console console = start())
        {
            assertTrue(console.run("Alice /delhome").contains("Write a name to delete the teleport!"));
            assertTrue(console.run("Alice /delhome a").contains("You dont have a home with this name!"));
            console.run("Alice /sethome a", "Alice /sethome b", "Alice /home a");
            // Home a is the target of the pending teleport, so it cannot be deleted; b, not being
            // the target, can.
            assertTrue(console.run("Alice /delhome a").contains("You cant delete your home while you are teleporting there!"));
            assertTrue(console.run("Alice /delhome b").contains("b has been successfully deleted!"));
            console.waitFor("You have been teleported to your home (a)!");
            console.run("Alice /delhome a");
            // Deleting the last custom home removes the whole custom section and brings the count
            // back to 0.
            assertNull(console.file("playerhomes.yml").getConfigurationSection(".players.Alice.custom"));
            assertEquals(0, console.file("playerhomes.yml").getInt(".players.Alice.home_numbers"));
            assertTrue(console.run("Alice /listhome").contains("You dont have custom homes!"));
        }
    }

    @Test
    void listHomeListsTheCustomHomes() throws Exception
    {
        try (Console console = start())
        {
            assertTrue(console.run("Alice /listhome").contains("You dont have custom homes!"));
            // The names are joined with a comma and a space, and the line ends right after the
            // last name.
            assertTrue(console.run("Alice /sethome a", "Alice /sethome b", "Alice /listhome").contains("[Alice] §4[SimpleHome]: §2List of your homes: §ca, b\n"));
        }
    }

    @Test
    void simpleHomePrintsTheGuide() throws Exception
    {
        try (Console console = start())
        {
            String printed = console.run("Alice /simplehome");
            // Splitting on the player tag and subtracting one counts the lines sent to Alice;
            // seven guide lines are expected.
            assertEquals(7, printed.split("\\[Alice\\]", -1).length - 1);
            assertTrue(printed.contains("Every player can create 3 homes."));
        }
    }

    @Test
    void reloadRereadsTheFilesForOpsOnly() throws Exception
    {
        try (Console console = start())
        {
            // Only the file changes here; the running plugin keeps the old text until a reload.
            console.set("plugin_config.yml", ".msg_list_no_custom_home", "Nothing here");
            assertTrue(console.run("Alice /simplehome reload").contains("You dont have permission to perform this command."));
            assertTrue(console.run("Op /simplehome reload").contains("Reload successful!"));
            // After the Op reload the changed message reaches Alice with no prefix, because the
            // whole message was replaced.
            assertTrue(console.run("Alice /listhome").contains("[Alice] Nothing here"));
        }
    }

    @Test
    void theConsoleGetsNoReplyAndChangesNothing() throws Exception
    {
        try (Console console = start())
        {
            Path data = console.folder.toPath().resolve("plugins/SimpleHome/playerhomes.yml");
            String before = Files.readString(data);
            // Commands typed at the console must print nothing; the regex strips the Unknown
            // command: /sync<number> lines so that only the plugin's output is compared.
            assertEquals("", console.run("/sethome", "/sethome a", "/home", "/simplehome reload").replaceAll("Unknown command: /sync\\d+", "").trim());
            // Comparing the raw file text proves the console commands wrote nothing to the player
            // data.
            assertEquals(before, Files.readString(data));
        }
    }
}
