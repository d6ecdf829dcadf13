package best.live_wallpapers.green_hd_live_wallpaper_2014;

/**
 * DEBUG_DEVICE_ID is passed into every ad request built in InterstitialAdListener.
 */
public final class Constants
{
	/**
	 * Device id registered to receive test ads
	 */
	public static final String DEBUG_DEVICE_ID = "YOUR_TEST_DEVICE_ID";
}
