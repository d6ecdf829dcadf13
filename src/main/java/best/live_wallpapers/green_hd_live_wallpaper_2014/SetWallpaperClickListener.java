package best.live_wallpapers.green_hd_live_wallpaper_2014;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

class SetWallpaperClickListener implements View.OnClickListener
{
	final MainMenu_page menuPage;
	
	SetWallpaperClickListener(MainMenu_page page)
	{
		this.menuPage = page;
	}
	
	@Override
	public void onClick(final View view)
	{
		/**
		 * Collects the intent class
		 */
		Intent intent = new Intent();

		/**
		 * Checks the sdk version
		 */
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
		{
			/**
			 * Open this live wallpaper directly
			 */
			intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);

			String pkg = Green_HD_Wallpaper_Service.class.getPackage()
					.getName();
			// For a top-level class, the canonical name matches the class name the component
			// needs.
			String cls = Green_HD_Wallpaper_Service.class.getCanonicalName();

			intent.putExtra(
					WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
					new ComponentName(pkg, cls));
		}

		/**
		 * Older devices open the live wallpaper chooser.
		 */
		else
		{
			/**
			 * Open the chooser and show a custom toast message
			 */
			intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);

			// Inflate the layout for the custom toast message
			View layout = menuPage.getLayoutInflater().inflate(R.layout.toast_my,
					menuPage.findViewById(R.id.custom_toast_layout));

			/**
			 * Defines the toast message, which pops up if this method was called
			 */
			Toast mtoast = new Toast(menuPage.getApplicationContext());

			/**
			 * Defines how long are the toast should be displayed
			 */
			mtoast.setDuration(Toast.LENGTH_SHORT);

			/**
			 * Position of the Toast messages on the screen
			 */
			mtoast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);

			/**
			 * Add the view on the toast style message
			 */
			mtoast.setView(layout);

			mtoast.show();
		}
		
		// Both paths start the intent with request code 0.
		menuPage.startActivityForResult(intent, 0);
	}
}
