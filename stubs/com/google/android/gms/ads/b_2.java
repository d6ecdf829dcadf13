package com.google.android.gms.ads;

import java.util.List;

/**
 * Stand-in for the ad library's ad request, which can't be had here. Own code: it holds the test
 * devices that d_2 was given.
 */
public class b_2
{
	final List<String> testDevices;

	b_2(List<String> testDevices)
	{
		this.testDevices = testDevices;
	}
}
