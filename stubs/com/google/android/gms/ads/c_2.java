package com.google.android.gms.ads;

/**
 * Stand-in for the ad library's interstitial ad, which can't be had here. Own code: it fetches
 * nothing; a request loads it at once, and showing it closes it at once.
 */
public class c_2
{
	private a_2 listener;

	private boolean loaded = false;

	/**
	 * Sets the listener told of loading and closing
	 */
	public void a(a_2 listener)
	{
		this.listener = listener;
	}

	/**
	 * Loads an ad for the request
	 */
	public void a(b_2 request)
	{
		loaded = true;
		if (listener != null)
		{
			listener.a();
		}
	}

	/**
	 * Whether an ad is loaded
	 */
	public boolean a()
	{
		return loaded;
	}

	/**
	 * Shows the loaded ad, which closes at once
	 */
	public void b()
	{
		if (loaded)
		{
			loaded = false;
			if (listener != null)
			{
				listener.b();
			}
		}
	}
}
