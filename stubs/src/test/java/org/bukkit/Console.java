package org.bukkit;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PipedReader;
import java.io.PipedWriter;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Test helper: a console server on a temporary folder, with the module's plug-in loaded from its
 * classes and plugin.yml, fed lines through the same reader code as standard input.
 */
public class Console implements AutoCloseable
{
    public final File folder;
    public final Server server;
    /** Where the plug-in's plugin.yml is; its classes come from the test's class path. */
    public File plugin = new File("target/classes");
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private final PipedWriter input = new PipedWriter();
    private Thread loop;
    private int read = 0;
    private int syncs = 0;

    public Console() throws IOException
    {
        this(Files.createTempDirectory("simplehome").toFile());
    }

    /** A server in this folder, for example that of an earlier, stopped one. */
    public Console(File folder)
    {
        this.folder = folder;
        server = new Server(folder, new PrintStream(output, true, StandardCharsets.UTF_8));
    }

    /** Loads the plug-in; with run, the server's loop then takes the typed lines. */
    public Console start(boolean run) throws Exception
    {
        server.load(plugin);
        BufferedReader reader = new BufferedReader(new PipedReader(input));
        loop = new Thread(() -> server.run(reader));
        if (run)
            loop.start();
        return this;
    }

    public void type(String... lines) throws IOException
    {
        for (String line : lines)
            input.write(line + "\n");
        input.flush();
    }

    /** Waits for the text to be printed after what was read before; gives what was printed up to it. */
    public String waitFor(String text) throws InterruptedException
    {
        for (int i = 0; i < 200; i++, Thread.sleep(50))
        {
            String all = output.toString(StandardCharsets.UTF_8);
            int at = all.indexOf(text, read);
            if (at >= 0)
            {
                String printed = all.substring(read, at + text.length());
                read = at + text.length();
                return printed;
            }
        }
        throw new AssertionError("Never printed: " + text + "\n" + output.toString(StandardCharsets.UTF_8).substring(read));
    }

    /** Types the lines and gives what was printed until the server had acted on all of them. */
    public String run(String... lines) throws Exception
    {
        type(lines);
        type("/sync" + ++syncs);
        return waitFor("Unknown command: /sync" + syncs);
    }

    /** Stops the server: every plug-in's onDisable runs. */
    @Override
    public void close() throws Exception
    {
        type("stop");
        loop.join();
    }

    public YamlConfiguration file(String name)
    {
        return YamlConfiguration.loadConfiguration(new File(folder, "plugins/SimpleHome/" + name));
    }

    public void set(String name, String path, Object value) throws IOException
    {
        YamlConfiguration file = file(name);
        file.set(path, value);
        new File(folder, "plugins/SimpleHome").mkdirs();
        file.save(new File(folder, "plugins/SimpleHome/" + name));
    }
}
