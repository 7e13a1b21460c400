// Stand-in for the Bukkit API: a place in a world, with the direction of the head.
package org.bukkit;

/**
 * Unlike Bukkit's Location, equals and hashCode are not overridden here, so equal values give
 * unequal locations.
 */
public class Location
{
    private World world;
    private double x, y, z;
    private float pitch, yaw;

    public Location(World world, double x, double y, double z)
    {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() { return world; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public float getPitch() { return pitch; }
    public float getYaw() { return yaw; }

    public void setWorld(World world) { this.world = world; }
    public void setX(double x) { this.x = x; }
    public void setY(double y) { this.y = y; }
    public void setZ(double z) { this.z = z; }
    public void setPitch(float pitch) { this.pitch = pitch; }
    public void setYaw(float yaw) { this.yaw = yaw; }

    @Override
    public String toString()
    {
        return x + " " + y + " " + z + " in " + (world == null ? null : world.getName());
    }
}
