/*
 * Forwards any click to shareApp on the MainMenu_page it was built with. The menu makes one
 * instance per share button.
 */
package best.live_wallpapers.green_hd_live_wallpaper_2014;

import android.view.View;

/**
 * Any click calls menuPage.shareApp. The clicked view is ignored.
 */
class ShareClickListener implements View.OnClickListener
{
	final MainMenu_page menuPage;
	
	ShareClickListener(MainMenu_page page)
	{
		this.menuPage = page;
	}
	
	@Override
	public void onClick(final View view)
	{
		menuPage.shareApp();
	}
}
