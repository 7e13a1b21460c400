// Stand-in for the Bukkit API (no registry serves it): the static way to the running server.
package org.bukkit;

import java.util.logging.Logger;

public final class Bukkit
{
    static Server server;

    public static Server getServer()
    {
        return server;
    }

    public static Logger getLogger()
    {
        return server.getLogger();
    }
}
