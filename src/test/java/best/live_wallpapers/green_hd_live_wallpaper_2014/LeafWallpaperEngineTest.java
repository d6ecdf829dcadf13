/*
 * Drives a real LeafWallpaperEngine through WallpaperHost and checks it by the pixels of the frame
 * and by private fields read with host.field. The placeholder pictures have single known colours,
 * so probing one pixel tells which picture is drawn there. Time passes only when frames advances
 * the main looper's clock, which runs the posted frame loop. Each test starts with the engine
 * created and its surface made. The field names used here must match the engine's, or reflection
 * fails.
 */
package best.live_wallpapers.green_hd_live_wallpaper_2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LeafWallpaperEngineTest
{
	/**
	 * Colours of the placeholder pictures
	 */
	static final int BACKGROUND_1 = 0xFF1E3A5F, BACKGROUND_3 = 0xFF1E5F4A, SWING = 0xFF7CFC00,
			FOREGROUND = 0xFF0B6623, LEAF_1 = 0xFF2E8B57, LEAF_3 = 0xFFDC143C;

	private WallpaperHost host;

	private int width, height;

	@Before
	public void startWallpaper()
	{
		host = new WallpaperHost();
		width = host.frame.getWidth();
		height = host.frame.getHeight();
		host.start();
	}

	@Test
	public void framesDrawThePicturesAndTheLeavesFall()
	{
		frames(0);
		Bitmap frame = host.frame;
		// Each probe sits where the test expects only that picture: the background at the left
		// edge, SWING near the top centre and FOREGROUND at 85% of the height.
		assertEquals(BACKGROUND_1, frame.getPixel(5, height / 2));
		assertEquals(SWING, frame.getPixel(width / 2, 20));
		assertEquals(FOREGROUND, frame.getPixel(width / 2, height * 85 / 100));

		ArrayList frontLeaves = host.field("frontLeaves");
		Leaf first = (Leaf) frontLeaves.get(0);
		float startY = first.getPosY();
		// One second of frames is expected to add leaves beyond the first and to move the first
		// one down.
		frames(1000);
		assertTrue(frontLeaves.size() > 1);
		assertTrue(first.getPosY() > startY);
		// count scans the whole frame, so this holds wherever the leaves are.
		assertTrue(count(LEAF_1) > 0);
	}

	@Test
	public void touchAddsTwoSparklesAndPullsNearLeaves()
	{
		frames(2000);
		ArrayList frontLeaves = host.field("frontLeaves");
		Leaf near = (Leaf) frontLeaves.get(0);
		Leaf far = (Leaf) frontLeaves.get(frontLeaves.size() - 1);
		// A touch 40 pixels right of and below the first leaf's corner counts as near it. The last
		// leaf is expected to be far enough away not to follow.
		float x = near.getPosX() + 40, y = near.getPosY() + 40;

		touch(x, y);

		// One touch is expected to add exactly two sparkles to displayed.
		assertEquals(2, ((ArrayList) host.field("displayed")).size());
		assertTrue(near.isMoving());
		assertFalse(far.isMoving());

		// Up to 100 rounds of 30 ms give the leaf time to arrive, and the loop stops early once it
		// has.
		for (int frame = 0; frame < 100 && near.isMoving(); frame++)
		{
			frames(30);
		}
		assertFalse(near.isMoving());
		// On arrival moveTowards snaps the centre onto the point, so the match is exact up to
		// float error.
		assertEquals(x, near.getPosX() + near.getBitmap().getWidth() / 2f, 0.01f);
		assertEquals(y, near.getPosY() + near.getBitmap().getHeight() / 2f, 0.01f);
	}

	@Test
	public void sparklesOffScreenAreReused()
	{
		frames(0);
		touch(width / 2f, height / 2f);
		ArrayList displayed = host.field("displayed");
		Object first = displayed.get(0);

		// Twelve seconds is expected to carry both sparkles off screen and empty displayed.
		frames(12000);
		assertTrue(displayed.isEmpty());

		touch(10, 10);
		assertEquals(2, displayed.size());
		// The second touch reuses the first sparkle from notDisplayed instead of making a new one,
		// which leaves notDisplayed empty.
		assertTrue(displayed.contains(first));
		assertTrue(((ArrayList) host.field("notDisplayed")).isEmpty());
	}

	@Test
	public void offsetSlidesTheBackground()
	{
		frames(0);
		int backgroundWidth = ((Bitmap) host.field("backgroundBitmap")).getWidth();

		// An xPixelOffset of 10 minus the background's width shifts the picture left until only
		// its last 10 columns stay on screen. x 5 still shows it, and x 20 keeps the black erased
		// before the frame.
		host.engine.onOffsetsChanged(1f, 0f, 0.5f, 0f, 10 - backgroundWidth, 0);
		host.frame.eraseColor(Color.BLACK);
		frames(30);

		assertEquals(BACKGROUND_1, host.frame.getPixel(5, height / 2));
		assertEquals(Color.BLACK, host.frame.getPixel(20, height / 2));
	}

	@Test
	public void settingsReachTheRunningWallpaper()
	{
		frames(1000);
		ArrayList frontLeaves = host.field("frontLeaves");
		Leaf second = (Leaf) frontLeaves.get(1);

		// With leaves_count at 1 the second leaf is expected to no longer be updated, so its y
		// stays put.
		settings().putString("leaves_count", "1").commit();
		float y = second.getPosY();
		frames(300);
		assertEquals(y, second.getPosY(), 0f);

		settings().putString("leaves_type_color", "2")
				.putString("galaxy_green_background", "3").commit();
		// A new leaf colour is expected to clear the leaves at once, on commit, before any frame
		// runs.
		assertTrue(frontLeaves.isEmpty());
		frames(200);
		Leaf leaf = (Leaf) frontLeaves.get(0);
		// Pixel (12, 8) of the new leaf's bitmap must have LEAF_3, the colour for value "2".
		assertEquals(LEAF_3, leaf.getBitmap().getPixel(12, 8));
		assertEquals(BACKGROUND_3, host.frame.getPixel(5, height / 2));
	}

	@Test
	public void framesGoOnAfterTheSurfaceWasNotReadyOrWasMadeAgain()
	{
		host.ready = false;
		// While lockCanvas gives null the loop must keep going, so frames resume once the surface
		// is ready again.
		frames(300);
		host.ready = true;
		frames(300);
		assertTrue(count(SWING) > 0);

		host.engine.onSurfaceDestroyed(host.engine.getSurfaceHolder());
		// Destroying and recreating the surface must restart drawing. The black erase proves that
		// the SWING pixels come from new frames.
		host.engine.onSurfaceCreated(host.engine.getSurfaceHolder());
		host.frame.eraseColor(Color.BLACK);
		frames(300);
		assertTrue(count(SWING) > 0);
	}

	@Test
	public void rotatedSurfaceResizesTheWallpaper()
	{
		frames(300);
		// Passing the height and width swapped stands for a rotation. The engine is expected to
		// take the new size and fit the background to the new height.
		host.engine.onSurfaceChanged(host.engine.getSurfaceHolder(), PixelFormat.RGBA_8888,
				height, width);

		assertEquals(height, (int) host.field("surfaceWidth"));
		assertEquals(width, (int) host.field("surfaceHeight"));
		assertEquals(width, ((Bitmap) host.field("backgroundBitmap")).getHeight());
	}

	@Test
	public void stoppedWallpaperDrawsNoMoreAndIgnoresSettings()
	{
		frames(300);
		host.engine.onSurfaceDestroyed(host.engine.getSurfaceHolder());
		// The surface goes first, then the engine, in the order the system uses.
		host.engine.onDestroy();
		int frame = host.field("frameCounter");

		frames(1000);
		settings().putString("leaves_count", "3").commit();

		// An unchanged frameCounter means no frame ran. A leafCount that did not become 3 means
		// the engine no longer reacts to settings.
		assertEquals(frame, (int) host.field("frameCounter"));
		assertNotEquals(3, (int) host.field("leafCount"));
	}

	/**
	 * Lets the frame loop run for the given milliseconds of Robolectric's clock
	 */
	private void frames(long millis)
	{
		// idleFor runs every task that falls due within the time, so the frame loop runs as often
		// as its delay fits.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private SharedPreferences.Editor settings()
	{
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.edit();
	}

	private void touch(float x, float y)
	{
		long now = SystemClock.uptimeMillis();
		// Down time and event time are equal and meta state is 0, which makes a lone ACTION_DOWN,
		// the only touch kind these tests send.
		host.engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	private int count(int colour)
	{
		int found = 0;
		for (int x = 0; x < width; x++)
		{
			for (int y = 0; y < height; y++)
			{
				found += host.frame.getPixel(x, y) == colour ? 1 : 0;
			}
		}
		return found;
	}
}
