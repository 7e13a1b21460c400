package me.simplehome;

import java.util.HashMap;
import java.util.UUID;

/**
 * Named countdowns of the players, kept for as long as the server runs. Each player's names run
 * independently of each other.
 */
public class Cooldowns
{

// The end of each started cooldown in milliseconds, keyed by the player's UUID and the name
static HashMap<String, Long> ends = new HashMap<String, Long>();

UUID player;
String name;
int seconds;

	public Cooldowns(UUID player, String name, int seconds)
	{
		this.player = player;
		this.name = name;
		this.seconds = seconds;
	}

	/** Starts (or starts again) this player's cooldown of this name, from now for the given seconds
	 */
	public void start()
	{
		ends.put(player + name, System.currentTimeMillis() + seconds * 1000L);
	}

	public static boolean isInCooldown(UUID player, String name)
	{
		return getTimeLeft(player, name) > 0;
	}

	/** Whole seconds left, rounded up: the full length right after start(), 1 during the last
	 * second, and 0 or less once it is over or when it was never started.
	 */
	public static int getTimeLeft(UUID player, String name)
	{
		Long end = ends.get(player + name);
		if(end == null)
			return 0;
		return (int) Math.ceil((end - System.currentTimeMillis()) / 1000.0);
	}

	public static void remove(UUID player, String name)
	{
		ends.remove(player + name);
	}
}
