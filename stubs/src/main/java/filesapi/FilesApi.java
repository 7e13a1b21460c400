// Stand-in for the public files API that the updater asks for a project's files (no such server
// can be had here). It serves a folder of plug-in jars on a loopback port: GET
// /servermods/files?projectIds=ID answers one entry per jar, in file-name order, and each jar is
// served at its downloadUrl. Started with: java -cp stubs-1.0-server.jar filesapi.FilesApi PORT FOLDER
package filesapi;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;

import org.bukkit.Server;
import org.yaml.snakeyaml.Yaml;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class FilesApi
{
    public static void main(String[] args) throws IOException
    {
        HttpServer http = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Files API stand-in at http://127.0.0.1:" + http.getAddress().getPort() + " serving " + args[1]);
    }

    /** Starts serving the folder's jars on this port of 127.0.0.1 (0 takes a free one). */
    public static HttpServer start(int port, File folder) throws IOException
    {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        String address = "http://127.0.0.1:" + http.getAddress().getPort();
        http.createContext("/servermods/files", exchange -> {
            List<Map<String, String>> files = new ArrayList<>();
            File[] jars = folder.listFiles((dir, name) -> name.endsWith(".jar"));
            Arrays.sort(jars);
            for (File jar : jars)
            {
                Map<String, Object> yml;
                try (ZipFile zip = new ZipFile(jar); InputStream in = zip.getInputStream(zip.getEntry("plugin.yml")))
                {
                    yml = new Yaml().load(in);
                }
                Map<String, String> file = new LinkedHashMap<>();
                file.put("name", yml.get("name") + (yml.get("version") == null ? "" : " v" + yml.get("version")));
                file.put("downloadUrl", address + "/files/" + jar.getName());
                file.put("releaseType", "release");
                file.put("gameVersion", Server.VERSION);
                files.add(file);
            }
            send(exchange, new Gson().toJson(files).getBytes(StandardCharsets.UTF_8));
        });
        http.createContext("/files/", exchange -> send(exchange, Files.readAllBytes(new File(folder, exchange.getRequestURI().getPath().substring(7)).toPath())));
        http.start();
        return http;
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException
    {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(body);
        }
    }
}
