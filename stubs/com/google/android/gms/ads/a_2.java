package com.google.android.gms.ads;

/**
 * Stand-in for the ad library's ad listener, which can't be had here. Own code: the listener
 * that c_2 tells of its ad's life. Every call does nothing unless a subclass overrides it.
 */
public abstract class a_2
{
	/**
	 * The ad has loaded
	 */
	public void a()
	{
	}

	/**
	 * The ad failed to load
	 */
	public void a(int errorCode)
	{
	}

	/**
	 * The ad was closed
	 */
	public void b()
	{
	}
}
