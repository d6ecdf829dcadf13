/*
 * Message 0 calls drawFrame, which posts message 0 again after frameDelay, so each handled message
 * renders one frame and queues the next; other what values are ignored.
 */
package best.live_wallpapers.green_hd_live_wallpaper_2014;

import android.os.Handler;
import android.os.Message;

class EngineHandler extends Handler
{

	final LeafWallpaperEngine engine;

	EngineHandler(LeafWallpaperEngine engine)
	{
		this.engine = engine;
	}

	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		switch (msg.what)
		{
			case 0:
				try
				{
					engine.drawFrame();
				}
				catch (NullPointerException exception)
				{
					engine.drawFrame();
				}

				break;
		}
	}
	
}
