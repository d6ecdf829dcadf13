package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad library's request builder, which can't be had here. Own code.
 */
public class d_2
{
	private final List<String> testDevices = new ArrayList<String>();

	/**
	 * Adds a device that receives test ads
	 */
	public d_2 b(String deviceId)
	{
		testDevices.add(deviceId);
		return this;
	}

	/**
	 * Builds the request
	 */
	public b_2 a()
	{
		return new b_2(testDevices);
	}
}
