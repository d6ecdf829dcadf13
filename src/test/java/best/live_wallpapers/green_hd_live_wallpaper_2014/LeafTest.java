/*
 * Checks Leaf with a 24x16 bitmap on a surface 50 wide and 100 high. It starts just above the top
 * and falls on every step until it restarts at -16. Following a point ends with the leaf's centre
 * on the point and the moving flag cleared.
 */
package best.live_wallpapers.green_hd_live_wallpaper_2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LeafTest
{
	private final Leaf leaf = new Leaf(Bitmap.createBitmap(24, 16, Bitmap.Config.ARGB_8888), 100, 50);

	@Test
	public void leafFallsAndStartsAgainAboveTheTop()
	{
		assertEquals(-16f, leaf.getPosY(), 0f);
		assertTrue(leaf.getPosX() >= 0 && leaf.getPosX() <= 50 - 24);

		float y = leaf.getPosY();
		int steps = 0;
		while (++steps < 200)
		{
			leaf.update(false);
			// Only a restart puts posY back at exactly -16, since every fall step adds at least
			// 1.5.
			if (leaf.getPosY() == -16f)
			{
				break;
			}
			assertTrue(leaf.getPosY() > y);
			y = leaf.getPosY();
		}

		// It started again only after leaving through the bottom
		assertTrue(steps < 200);
		// The last y before the restart was at most 100 and less than one step of 4 below the
		// point where it passed 100, so it is above 96.
		assertTrue(y > 96);
	}

	@Test
	public void followingLeafReachesThePointAndStops()
	{
		leaf.setMoving(true);
		int steps = 0;
		while (leaf.isMoving() && steps < 100)
		{
			leaf.moveTowards(40, 80);
			steps++;
		}

		assertFalse(leaf.isMoving());
		// The centre starts at y -8, at least 88 from y 80, so reaching the point takes about 15
		// six-pixel steps.
		assertTrue(steps > 10);
		assertEquals(40f, leaf.getPosX() + 12, 0.01f);
		assertEquals(80f, leaf.getPosY() + 8, 0.01f);
	}
}
