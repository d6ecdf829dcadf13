/*
 * Gives a LeafWallpaperEngine a surface backed by a screen-sized bitmap so that its frames can be
 * inspected. The constructor creates the engine through Robolectric's service setup and uses
 * reflection to allow drawing and to put a Surface subclass into the surface holder. lockCanvas
 * then draws into frame, or gives null while ready is false. Call start before advancing the
 * clock, because the frame loop begins there.
 */
package best.live_wallpapers.green_hd_live_wallpaper_2014;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Surface;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Plays the system's part for the wallpaper: creates the engine through the service and hands it a
 * drawing surface of the screen's size, which Robolectric doesn't give.
 */
final class WallpaperHost
{
	/**
	 * The last frame drawn
	 */
	final Bitmap frame;

	final LeafWallpaperEngine engine;

	/**
	 * While false, the surface is not ready and gives no canvas
	 */
	boolean ready = true;

	WallpaperHost()
	{
		DisplayMetrics metrics = RuntimeEnvironment.getApplication().getResources()
				.getDisplayMetrics();
		frame = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels,
				Bitmap.Config.ARGB_8888);
		engine = (LeafWallpaperEngine) Robolectric.setupService(Green_HD_Wallpaper_Service.class)
				.onCreateEngine();

		// Both are private framework fields set by reflection, so they must exist under these
		// names in the Android level Robolectric runs.
		ReflectionHelpers.setField(engine, "mDrawingAllowed", true);
		ReflectionHelpers.setField(engine.getSurfaceHolder(), "mSurface", new Surface()
		{
			@Override
			public Canvas lockCanvas(Rect dirty)
			{
				// Each lock wraps frame in a new Canvas, so frame always holds the last drawing
				// and nothing needs to be copied.
				return ready ? new Canvas(frame) : null;
			}

			// Posting does nothing, because the canvas already wrote straight into frame.
			@Override
			public void unlockCanvasAndPost(Canvas canvas)
			{
			}
		});
	}

	/**
	 * Creates the engine and its surface as the system does; the first frame is then posted
	 */
	LeafWallpaperEngine start()
	{
		engine.onCreate(engine.getSurfaceHolder());
		engine.onSurfaceCreated(engine.getSurfaceHolder());
		return engine;
	}

	/**
	 * Reads a private field of the engine
	 */
	<T> T field(String name)
	{
		return ReflectionHelpers.getField(engine, name);
	}
}
