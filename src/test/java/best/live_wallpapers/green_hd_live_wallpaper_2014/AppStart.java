/*
 * Runs the app's three screens in one test and saves each one as a PNG: the main menu, the
 * settings page opened through the menu's settings button, and a wallpaper frame after a touch.
 * Activities are drawn by rendering their decor view into a bitmap. The wallpaper needs no
 * rendering, because WallpaperHost's frame bitmap already holds the last frame drawn. The target
 * folder must exist, or FileOutputStream throws.
 */
package best.live_wallpapers.green_hd_live_wallpaper_2014;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app on its host, Robolectric as the phone, and writes a picture of each screen under
 * target/. Left out of the test run; the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart
{
	@Test
	public void start() throws Exception
	{
		MainMenu_page menu = Robolectric.buildActivity(MainMenu_page.class).setup().get();
		write(menu, "main-menu.png");

		menu.findViewById(R.id.settings).performClick();
		// Robolectric records the started activity instead of launching it, so the intent is read
		// from the shadow and the activity is built from it by hand.
		Intent settings = shadowOf(menu).getNextStartedActivity();
		write(Robolectric.buildActivity(Green_HD_Activity_Settings.class, settings).setup().get(),
				"settings.png");

		WallpaperHost host = new WallpaperHost();
		host.start();
		// Four seconds of main-looper clock let the frame loop run long enough for leaves to fall
		// into view before the touch.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		long now = SystemClock.uptimeMillis();
		host.engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
				host.frame.getWidth() / 2f, host.frame.getHeight() / 2f, 0));
		// Another 300 ms lets the frames after the touch draw into the frame bitmap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		save(host.frame, "wallpaper.png");
	}

	private static void write(Activity activity, String name) throws Exception
	{
		View root = activity.getWindow().getDecorView();
		// The decor view has a size only because setup ran layout. A zero width or height would
		// make createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		save(bitmap, name);
	}

	private static void save(Bitmap bitmap, String name) throws Exception
	{
		File file = new File("target", name);
		try (FileOutputStream out = new FileOutputStream(file))
		{
			// PNG is lossless, so the quality of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Wrote " + file.getAbsolutePath());
	}
}
