// Stand-in for the Bukkit API: a player of the console server, online from the first join on.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender
{
    private final String name;
    private final UUID uuid = UUID.randomUUID();
    private final boolean op;
    private Location location;

    public Player(String name, boolean op, Location location)
    {
        this.name = name;
        this.op = op;
        this.location = location;
    }

    public String getName()
    {
        return name;
    }

    public UUID getUniqueId()
    {
        return uuid;
    }

    /** The player's own location: the console server moves the player by changing it. */
    public Location getLocation()
    {
        return location;
    }

    public World getWorld()
    {
        return location.getWorld();
    }

    public boolean isOnline()
    {
        return true;
    }

    /** Operators have every permission, other players those that a plugin.yml gives by default. */
    public boolean hasPermission(String permission)
    {
        return op || Bukkit.getServer().isDefaultPermission(permission);
    }

    public void sendMessage(String message)
    {
        Bukkit.getServer().print("[" + name + "] " + message);
    }

    public boolean teleport(Location to)
    {
        location = new Location(to.getWorld(), to.getX(), to.getY(), to.getZ());
        location.setPitch(to.getPitch());
        location.setYaw(to.getYaw());
        Bukkit.getLogger().info(name + " was teleported to " + location);
        return true;
    }
}
