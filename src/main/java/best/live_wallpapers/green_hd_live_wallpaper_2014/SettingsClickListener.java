/*
 * Opens Green_HD_Activity_Settings on a click, using an explicit intent built from the menu page's
 * application context.
 */
package best.live_wallpapers.green_hd_live_wallpaper_2014;

import android.content.Intent;
import android.view.View;

class SettingsClickListener implements View.OnClickListener
{
	final MainMenu_page menuPage;
	
	SettingsClickListener(MainMenu_page page)
	{
		this.menuPage = page;
	}
	
	@Override
	public void onClick(final View view)
	{
		/**
		 * Opens the settings activity
		 */
		Intent settingsActivity = new Intent(menuPage.getApplicationContext(),
				Green_HD_Activity_Settings.class);

		// Starting from the activity rather than the application context needs no new-task flag.
		menuPage.startActivity(settingsActivity);
	}
}
