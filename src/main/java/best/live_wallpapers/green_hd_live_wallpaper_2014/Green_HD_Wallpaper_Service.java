/*
 * Serves the wallpaper: every engine it hands out is a new LeafWallpaperEngine built with this
 * service.
 */
package best.live_wallpapers.green_hd_live_wallpaper_2014;

import android.service.wallpaper.WallpaperService;

/**
 * The live wallpaper service. The system calls onCreateEngine for every wallpaper instance.
 */
public class Green_HD_Wallpaper_Service extends WallpaperService
{
	@Override
	public Engine onCreateEngine()
	{
		return new LeafWallpaperEngine(this);
	}
}
