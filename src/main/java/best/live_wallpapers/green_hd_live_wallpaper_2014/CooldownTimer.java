/*
 * Holds MainMenu_page.adActive false on every tick of the countdown and sets it true when the
 * countdown ends; LeafWallpaperEngine.onCreate reads that flag together with retryCount.
 */
package best.live_wallpapers.green_hd_live_wallpaper_2014;

import android.os.CountDownTimer;

class CooldownTimer extends CountDownTimer
{
	final MainMenu_page menuPage;
	
	CooldownTimer(MainMenu_page page,long millisInFuture, long countDownInterval)
	{
		super(millisInFuture, countDownInterval);

		this.menuPage = page;
	}

	@Override
	public void onFinish()
	{
		/**
		 * The cooldown is over
		 */
		MainMenu_page.adActive = true;
	}

	@Override
	public void onTick(long millisUntilFinished)
	{
		/**
		 * The cooldown is still running
		 */
		MainMenu_page.adActive = false;
	}
}
