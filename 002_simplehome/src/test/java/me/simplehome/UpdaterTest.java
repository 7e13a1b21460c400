/*
 * Checks the update check and the update command against a local files API served from temporary
 * jar files. serving() writes one jar per version, starts the server for them and points
 * updater.yml at its port, returning a Console not yet started; @AfterEach stops the last server.
 * The tests start the plugin and wait for the log line or the reply that each update result
 * produces, and one test drives the scheduler tick by tick to time the repeated notice.
 */
package me.simplehome;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.bukkit.Console;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import filesapi.FilesApi;

/** The update check, against the files-API stand-in on a free loopback port. */
class UpdaterTest
{
    private File jars;
    private HttpServer filesApi;

    /** A server whose files API serves a SimpleHome jar of each version, newest last ("" for none). */
    private Console serving(String... versions) throws Exception
    {
        // One test calls serving() twice, so the earlier files API is stopped before a new one is
        // started.
        stopFilesApi();
        jars = Files.createTempDirectory("jars").toFile();
        for (int i = 0; i < versions.length; i++)
            try (ZipOutputStream jar = new ZipOutputStream(new FileOutputStream(new File(jars, i + ".jar"))))
            {
                jar.putNextEntry(new ZipEntry("plugin.yml"));
                // An empty version writes a plugin.yml with no version line.
                jar.write(("name: SimpleHome\n" + (versions[i].isEmpty() ? "" : "version: '" + versions[i] + "'\n")).getBytes(StandardCharsets.UTF_8));
            }
        filesApi = FilesApi.start(0, jars);
        Console console = new Console();
        // The actual port is read back from the server so the updater queries it.
        console.set("updater.yml", "address", "http://127.0.0.1:" + filesApi.getAddress().getPort());
        return console;
    }

    @AfterEach
    void stopFilesApi()
    {
        if (filesApi != null)
            filesApi.stop(0);
    }

    @Test
    void startLogsANewerVersion() throws Exception
    {
        // 1.10 is the newest and counts as newer than the running version by part-wise comparison.
        serving("1.0", "1.10").start(false).waitFor("[SimpleHome]: New update is available!");
    }

    @Test
    void startLogsEveryOtherResult() throws Exception
    {
        // 1.1 is listed last, so the newest is 1.1 and no update is reported, even though 1.2 is
        // listed first.
        serving("1.2", "1.1").start(false).waitFor("[SimpleHome]: No new update(s) for the plugin.");
        // The newest jar has no version, so the result is FAIL_NOVERSION.
        serving("1.0", "").start(false).waitFor("[SimpleHome]: An uploaded file did not contain the version!");
        Console disabled = new Console();
        disabled.set("updater.yml", "disable", true);
        disabled.start(false).waitFor("[SimpleHome]: The updater is disabled!");
        Console unreachable = new Console();
        // A socket is bound to get a free port and closed at once, so nothing listens there and
        // the connection fails.
        try (ServerSocket free = new ServerSocket(0))
        {
            unreachable.set("updater.yml", "address", "http://127.0.0.1:" + free.getLocalPort());
        }
        unreachable.start(false).waitFor("[SimpleHome]: Cant connect to dev.bukkit.org server!");
    }

    @Test
    void theMinuteNoticeGoesToUpdatersUntilAnUpdateStarts() throws Exception
    {
        Console console = serving("2.0").start(false);
        console.server.handle("join Op op");
        console.server.handle("join Bob");
        // 60 × 20 is one minute at 20 ticks per second; starting at 1 runs 1199 ticks, one short
        // of the minute.
        for (int tick = 1; tick < 60 * 20; tick++)
            console.server.getScheduler().tick();
        // An unknown command is used as a marker: everything printed before its reply belongs to
        // the first 1199 ticks.
        console.server.handle("/minute");
        assertFalse(console.waitFor("Unknown command: /minute").contains("New version available!"));
        // The 1200th tick completes the minute and must send the notice to Op only.
        console.server.getScheduler().tick();
        console.waitFor("[Op] §4[SimpleHome]: §3New version available! Type §c(/simplehome update) §3to update the plugin.");
        console.server.handle("Op /simplehome update");
        // After an update has started, another full minute must pass with no notice.
        for (int tick = 0; tick < 60 * 20; tick++)
            console.server.getScheduler().tick();
        console.server.handle("/end");
        String printed = console.waitFor("Unknown command: /end");
        // Bob is not an op and must never receive the notice.
        assertFalse(printed.contains("[Bob]"));
        assertFalse(printed.contains("New version available!"));
    }

    @Test
    void updateDownloadsTheNewestJar() throws Exception
    {
        try (Console console = serving("1.0", "2.0").start(true))
        {
            console.run("join Op op", "join Other op");
            assertTrue(console.run("Op /simplehome update").contains("[Op] §4[SimpleHome]: §3Update started!"));
            console.waitFor("[Op] §4[SimpleHome]: §3Update succesfully finished!");
            // The downloaded bytes must equal 1.jar, the last and so newest jar, written under the
            // plugin's jar name.
            assertArrayEquals(Files.readAllBytes(new File(jars, "1.jar").toPath()), Files.readAllBytes(new File(console.folder, "plugins/update/" + console.plugin.getName()).toPath()));
            // The pause lets the first update finish its messages before the second command.
            Thread.sleep(1500);
            String printed = console.run("Op /simplehome update");
            assertTrue(printed.contains("[Op] §4[SimpleHome]: §3New version already downloaded!"));
            assertFalse(printed.contains("finished"));
            // The second reply goes only to the player who asked, not to the other op.
            assertFalse(printed.contains("[Other]"));
        }
    }

    @Test
    void updateIsRefusedWithoutANewerVersionOrThePermission() throws Exception
    {
        try (Console console = serving("1.1").start(true))
        {
            // The newest version is 1.1, which the plugin does not treat as newer, so the update
            // is refused.
            assertTrue(console.run("join Op op", "Op /simplehome update").contains("This server already running the latest version!"));
        }
        try (Console console = serving("2.0").start(true))
        {
            assertTrue(console.run("join Bob", "Bob /simplehome update").contains("[Bob] §4[SimpleHome]: §cYou dont have permission to perform this command."));
            // A refused command must not even create the update folder.
            assertFalse(new File(console.folder, "plugins/update").exists());
        }
    }
}
