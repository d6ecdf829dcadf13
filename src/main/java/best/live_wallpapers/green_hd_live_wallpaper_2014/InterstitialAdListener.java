/*
 * Rebuilds menuPage.adRequest from d_2 with DEBUG_DEVICE_ID in a(int) and b(), then passes it to
 * MainMenu_page.interstitialAd.a; a() does nothing.
 */
package best.live_wallpapers.green_hd_live_wallpaper_2014;

import com.google.android.gms.ads.a_2;
import com.google.android.gms.ads.d_2;

class InterstitialAdListener extends a_2
{
	final MainMenu_page menuPage;
	
	InterstitialAdListener(MainMenu_page page)
	{
		this.menuPage = page;
	}

	@Override
	public void a()
	{

	}

	@Override
	public void a(int e)
	{
		menuPage.adRequest = new d_2().b(Constants.DEBUG_DEVICE_ID)
		.a();
		
		MainMenu_page.interstitialAd.a(menuPage.adRequest);
	}

	@Override
	public void b()
	{
		// Counts a retry and starts the shared cooldown, so adActive stays false until that
		// countdown ends.
		MainMenu_page.retryCount++;
		
		/**
		 * Start the cooldown timer
		 */
		MainMenu_page.adTimer.start();
		
		menuPage.adRequest = new d_2().b(Constants.DEBUG_DEVICE_ID)
				.a();
		
		MainMenu_page.interstitialAd.a(menuPage.adRequest);
	}
}
