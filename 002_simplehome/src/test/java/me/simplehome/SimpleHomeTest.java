/*
 * Drives homes and home invitations end to end, with the updater turned off so no test touches the
 * network. start() writes the settings and then starts a server with Alice and Bob online; the
 * tests run their commands and check the replies, the teleports printed by the server and the YAML
 * written. Several tests use sleeps or waitFor() to cross the teleport delay or the invitation
 * time, so the order of commands against those timers is what each test checks. The last tests
 * restart the server on the same folder to see what persists.
 */
package me.simplehome;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.Console;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

/** The home and invitation jobs, with the updater disabled. */
class SimpleHomeTest
{
    /** A server with Alice and Bob online, where a teleport waits two seconds. */
    private Console start(Object... settings) throws Exception
    {
        // Every setting is written before start(), so the plugin reads them on its first load
        // without a reload.
        Console console = new Console();
        // Turns the update check off; otherwise the updater would try its network address during
        // each test.
        console.set("updater.yml", "disable", true);
        console.set("plugin_config.yml", ".player_teleport_delay", 2);
        // The settings come as key and value pairs, so an odd count would throw
        // ArrayIndexOutOfBoundsException on the missing value.
        for (int i = 0; i < settings.length; i += 2)
            console.set("plugin_config.yml", (String) settings[i], settings[i + 1]);
        console.start(true).run("join Alice", "join Bob");
        return console;
    }

    @Test
    void startWritesEveryDefaultAndRestoresADeletedOne() throws Exception
    {
        Console console = start();
        console.close();
        YamlConfiguration config = console.file("plugin_config.yml");
        // With the invitation messages there are now 57 top-level defaults and eight guide lines.
        assertEquals(57, config.getConfigurationSection("").getKeys(false).size());
        assertEquals(8, config.getInt(".max_info_line"));
        assertEquals(30, config.getInt(".player_invite_time"));
        assertEquals(2, config.getInt(".player_teleport_delay"));
        assertTrue(config.getString(".msg_simple_home_information_line8").contains("%homenumber%"));
        assertEquals("0", console.file("playerhomes.yml").getString(".players.Bob.home_numbers"));
        assertEquals("none", console.file("playerhomes.yml").getString(".players.Bob.teleport_point"));
        // Setting null removes the key, so the restart must write that default again.
        console.set("plugin_config.yml", ".msg_no_invites", null);
        console.set("plugin_config.yml", ".max_home_numbers", 1);
        // A second server on the same folder shows that a missing default is restored while a
        // changed value, here max_home_numbers 1, is kept.
        new Console(console.folder).start(false).close();
        config = console.file("plugin_config.yml");
        assertEquals("§4[SimpleHome]: §cYou have no invites.", config.getString(".msg_no_invites"));
        assertEquals(1, config.getInt(".max_home_numbers"));
    }

    @Test
    void setHomeSavesTheDefaultAndNamedHomes() throws Exception
    {
        try (Console console = start())
        {
            // The default home is first set at spawn and then overwritten at 5 70 -3, and home a
            // is saved at that same place.
            console.run("Alice /sethome", "move Alice 5 70 -3");
            assertTrue(console.run("Alice /sethome").contains("Your home has been successfully set!"));
            assertTrue(console.run("Alice /sethome a").contains("Your home (a) has been successfully set!"));
            assertTrue(console.run("Alice /sethome a").contains("You cant set home as a, because it already exists."));
            assertTrue(console.run("Alice /sethome two words").contains("Use one word for your home name!"));
            // run() returns the output of all three commands, so only the refusal for d needs to
            // be found; a, b and c reach the limit of 3.
            assertTrue(console.run("Alice /sethome b", "Alice /sethome c", "Alice /sethome d").contains("You cant set more home locations! (Max:3)"));
            YamlConfiguration data = console.file("playerhomes.yml");
            assertEquals(5, data.getDouble(".players.Alice.default.x"));
            assertEquals(-3, data.getDouble(".players.Alice.custom.a.z"));
            assertEquals(3, data.getInt(".players.Alice.home_numbers"));
        }
    }

    @Test
    void homeTeleportsAfterTheCountdownUnlessThePlayerMoves() throws Exception
    {
        try (Console console = start())
        {
            assertTrue(console.run("Alice /home").contains("You dont have a home yet!"));
            assertTrue(console.run("Alice /home base").contains("You dont have a home with this name!"));
            console.run("Alice /sethome", "move Alice 3 64 3", "Alice /sethome base", "move Alice 10 64 5");
            assertTrue(console.run("Alice /home").contains("You will be teleported after §c2 §2sec(s)."));
            // The pending default teleport blocks a named one too, not just a repeated /home.
            assertTrue(console.run("Alice /home base").contains("Wait until the teleport is done!"));
            assertTrue(console.waitFor("You have been teleported to your home!").contains("Alice was teleported to 0.0 64.0 0.0 in world"));
            console.run("Alice /home base");
            assertTrue(console.waitFor("You have been teleported to your home (base)!").contains("Alice was teleported to 3.0 64.0 3.0"));
            console.run("Alice /home");
            // A second countdown is started and then cancelled by moving one block.
            assertTrue(console.run("move Alice 0 64 1").contains("Teleport has been cancelled because you moved away!"));
            // 3 s is past the 2 s delay, so a late teleport would show in the next output.
            Thread.sleep(3000);
            assertFalse(console.run().contains("teleported"));
        }
    }

    @Test
    void delHomeAndListHome() throws Exception
    {
        try (Console console = start())
        {
            assertTrue(console.run("Alice /listhome").contains("You dont have custom homes!"));
            assertTrue(console.run("Alice /delhome").contains("Write a name to delete the teleport!"));
            assertTrue(console.run("Alice /delhome a").contains("You dont have a home with this name!"));
            assertTrue(console.run("Alice /sethome a", "Alice /sethome b", "Alice /listhome").contains("List of your homes: §ca, b\n"));
            console.run("Alice /home a");
            // Home a is the pending target and cannot be deleted; b can.
            assertTrue(console.run("Alice /delhome a").contains("You cant delete your home while you are teleporting there!"));
            assertTrue(console.run("Alice /delhome b").contains("b has been successfully deleted!"));
            console.waitFor("You have been teleported to your home (a)!");
            console.run("Alice /delhome a");
            assertNull(console.file("playerhomes.yml").getConfigurationSection(".players.Alice.custom"));
            assertTrue(console.run("Alice /listhome").contains("You dont have custom homes!"));
        }
    }

    @Test
    void simpleHomePrintsTheGuideAndReloadsForOps() throws Exception
    {
        try (Console console = start())
        {
            String printed = console.run("Alice /simplehome");
            // The guide now has eight lines for Alice, one more than max_info_line's old count.
            assertEquals(8, printed.split("\\[Alice\\]", -1).length - 1);
            assertTrue(printed.contains("Every player can create 3 homes."));
            console.set("plugin_config.yml", ".msg_no_invites", "None for you");
            assertTrue(console.run("Alice /simplehome reload").contains("You dont have permission to perform this command."));
            // Op joins with the op flag; Alice's refusal above shows the reload needs that
            // permission.
            assertTrue(console.run("join Op op", "Op /simplehome reload").contains("Reload successful!"));
            // The reloaded text is the whole message, so it appears without the prefix.
            assertTrue(console.run("Alice /homeinvite accept").contains("[Alice] None for you"));
        }
    }

    @Test
    void anInvitedPlayerIsTeleportedToTheInvitersHome() throws Exception
    {
        try (Console console = start())
        {
            console.run("move Alice 5 70 5", "Alice /sethome", "move Alice 0 64 0");
            // The § codes are Minecraft colour codes and are part of the expected text.
            assertTrue(console.run("Alice /homeinvite Bob").contains("[Alice] §4[SimpleHome]: §2You have invited §6Bob §2to your home."));
            String printed = console.run("Bob /homeinvite accept");
            // Accepting starts the same delayed teleport as /home, with the same countdown
            // message.
            assertTrue(printed.contains("[Bob] §4[SimpleHome]: §2You will be teleported after §c2 §2sec(s)."));
            printed = console.waitFor("[Alice] §4[SimpleHome]: §6Bob §2has been teleported to your home!");
            assertTrue(printed.contains("Bob was teleported to 5.0 70.0 5.0 in world"));
            // The inviter's name gets a plain "s" appended, so Alice becomes Alices.
            assertTrue(printed.contains("[Bob] §4[SimpleHome]: §2You have been teleported to §6Alices §2home!"));
            // Completing the teleport uses up the invitation, so a second accept finds none.
            assertTrue(console.run("Bob /homeinvite accept").contains("You have no invites."));
        }
    }

    @Test
    void anInvitationToACustomHome() throws Exception
    {
        try (Console console = start())
        {
            console.run("move Alice 7 64 7", "Alice /sethome base", "move Alice 0 64 0");
            // With two arguments the first names the inviter's custom home and the second the
            // player.
            String printed = console.run("Alice /homeinvite base Bob");
            assertTrue(printed.contains("[Bob] §4[SimpleHome]: §2You have been invited by §6Alice §2to his/her home."));
            // 30 is the default player_invite_time.
            assertTrue(printed.contains("[Bob] §4[SimpleHome]: §2You have §c30 §2seconds until the invite expires."));
            assertTrue(printed.contains("[Bob] §4[SimpleHome]: §cTo accept the invitation type §6/homeinvite accept§c!"));
            console.run("Bob /homeinvite accept");
            assertTrue(console.waitFor("has been teleported to your home!").contains("Bob was teleported to 7.0 64.0 7.0"));
        }
    }

    @Test
    void invitationsAreRefusedOnBadInput() throws Exception
    {
        try (Console console = start())
        {
            // No argument and four arguments both get the usage line.
            assertTrue(console.run("Alice /homeinvite").contains("(/homeinvite [player name])"));
            assertTrue(console.run("Alice /homeinvite a b c d").contains("(/homeinvite [player name])"));
            assertTrue(console.run("Alice /homeinvite Carol").contains("Cant find player with this name!"));
            // Naming a home that does not exist is refused before Bob is invited, which is why his
            // accept then finds nothing.
            assertTrue(console.run("Alice /homeinvite base Bob").contains("You dont have a custom home with this name!"));
            assertTrue(console.run("Bob /homeinvite accept").contains("You have no invites."));
            console.run("Alice /homeinvite Bob");
            // Carol cannot invite Bob while Alice's invitation to him is still open.
            assertTrue(console.run("join Carol", "Carol /homeinvite Bob").contains("Player already invited by someone."));
        }
        Console restricted = new Console();
        // The plugin folder is replaced with a copy of the built plugin.yml in which home.invite
        // defaults to op, so only Alice's missing permission differs.
        restricted.plugin = Files.createTempDirectory("plugin").toFile();
        Files.writeString(new File(restricted.plugin, "plugin.yml").toPath(), Files.readString(new File("target/classes/plugin.yml").toPath()).replace("home.invite:\n    default: true", "home.invite:\n    default: op"));
        // The updater has to be disabled again because this Console was not created by start().
        restricted.set("updater.yml", "disable", true);
        try (Console console = restricted.start(true))
        {
            assertTrue(console.run("join Alice", "join Bob", "Alice /homeinvite Bob").contains("You dont have permission to perform this command."));
        }
    }

    @Test
    void movingCancelsTheInvitedTeleportAndDropsTheInvitation() throws Exception
    {
        try (Console console = start())
        {
            console.run("Alice /sethome", "Alice /homeinvite Bob", "Bob /homeinvite accept");
            // The move cancels the teleport and also drops the invitation, so a second accept
            // finds none.
            assertTrue(console.run("move Bob 1 64 0").contains("Teleport has been cancelled because you moved away!"));
            assertTrue(console.run("Bob /homeinvite accept").contains("You have no invites."));
            // 2.5 s is past the 2 s delay, so a teleport that was not cancelled would show up.
            Thread.sleep(2500);
            assertFalse(console.run().contains("teleported"));
        }
    }

    @Test
    void anUnansweredInvitationExpires() throws Exception
    {
        // With an invitation time of 2 s, expiry can be awaited instead of waiting 30 s.
        try (Console console = start(".player_invite_time", 2))
        {
            console.run("Alice /sethome", "Alice /homeinvite Bob");
            console.waitFor("[Bob] §4[SimpleHome]: §cYour invite has been expired.");
            // After expiry Bob is free again, so Alice can invite him a second time.
            assertTrue(console.run("Alice /homeinvite Bob").contains("You have invited §6Bob"));
        }
    }

    @Test
    void anInvitationThatRunsOutDuringTheAcceptedTeleportStillTeleports() throws Exception
    {
        // The invitation runs out after 2 s, while the accepted teleport waits 3 s.
        try (Console console = start(".player_invite_time", 2, ".player_teleport_delay", 3))
        {
            console.run("move Alice 5 70 5", "Alice /sethome", "Alice /homeinvite Bob", "Bob /homeinvite accept");
            String printed = console.waitFor("[Alice] §4[SimpleHome]: §6Bob §2has been teleported to your home!");
            assertTrue(printed.contains("Bob was teleported to 5.0 70.0 5.0 in world"));
            // Expiry while an accepted teleport is pending must neither cancel it nor send the
            // expiry message.
            assertFalse(printed.contains("Your invite has been expired."));
        }
    }

    @Test
    void aRejoinAfterTheInvitationRanOutLeavesThePlayerUninvited() throws Exception
    {
        Console console = start();
        console.run("Alice /sethome", "Alice /homeinvite Bob");
        console.close();
        // The inviter's name is saved in the player data and survives the stop.
        assertEquals("Alice", console.file("playerhomes.yml").getString(".players.Bob.invited_by"));
        try (Console restarted = new Console(console.folder).start(true))
        {
            // After the restart the saved invited_by alone does not let Bob accept.
            assertTrue(restarted.run("join Bob", "Bob /homeinvite accept").contains("You have no invites."));
        }
    }
}
