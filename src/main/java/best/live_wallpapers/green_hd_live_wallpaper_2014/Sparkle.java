package best.live_wallpapers.green_hd_live_wallpaper_2014;

import java.util.Random;

public class Sparkle
{
	public int x;
	public int y;

	public int age = 0;

	public int type;

	//Position
	private int startX;
	private int startY;

	private double angle;
	private double sin;
	private double cos;

	public Sparkle(int x, int y)
	{
		reset(x, y, 225);

		//Defines the angle where the next movement can go
		angle = Math.PI * 2 * (new Random().nextInt(400)) / 400;
		cos = Math.cos(angle);
		sin = Math.sin(angle);

		// A value from 0 to 2, used to index pics.
		type = new Random().nextInt(3);
	}

	public synchronized void advance()
	{
		// The position is computed from the start each time, so rounding errors do not add up.
		age += 2;

		this.x = (int) (startX + age * cos);
		this.y = (int) (startY + age * sin);
	}

	public void reset(int x, int y, int age)
	{
		// The age always restarts at 0. Direction and type are kept, so a reused sparkle keeps its
		// old heading.
		this.age = 0;

		//Store the current position as the start position
		this.x = x;
		this.startX = x;

		this.y = y;
		this.startY = y;
	}
}
