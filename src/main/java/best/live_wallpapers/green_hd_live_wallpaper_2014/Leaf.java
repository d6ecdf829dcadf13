/*
 * Moves and draws one leaf bitmap on a surface of fixed size, one step per call from the frame
 * loop. update advances a random fall with a cosine sway and re-enters the leaf from the opposite
 * edge once it is out. moveTowards instead walks it toward a point in fixed steps and clears the
 * moving flag on arrival. The caller reads isMoving to choose which of the two to call, and draw
 * paints the bitmap at its top-left corner. All leaves share one Random.
 */
package best.live_wallpapers.green_hd_live_wallpaper_2014;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

/**
 * One falling leaf. It starts at a random x just above the top of the surface, falls with a slight
 * sway, and starts again above the top once it has left the surface.
 */
class Leaf
{
	private static final Random random = new Random();

	/**
	 * Pixels a leaf moves per frame while it follows a touch point
	 */
	private static final float FOLLOW_STEP = 6f;

	/**
	 * Pixels a leaf sways to either side of its path
	 */
	private static final float SWAY = 10f;

	private final Bitmap bitmap;

	private final int surfaceHeight;

	private final int surfaceWidth;

	/**
	 * Top-left corner
	 */
	private float posX, posY;

	/**
	 * Pixels fallen per frame, and the sway's phase and its step per frame
	 */
	private float fallSpeed, swayPhase, swayStep;

	/**
	 * True while the leaf follows the touch point
	 */
	private boolean moving = false;

	Leaf(Bitmap bitmap, int surfaceHeight, int surfaceWidth)
	{
		this.bitmap = bitmap;
		this.surfaceHeight = surfaceHeight;
		this.surfaceWidth = surfaceWidth;
		// Starting at minus the bitmap height puts the leaf's bottom edge at y 0, just out of
		// sight.
		restart(-bitmap.getHeight());
	}

	/**
	 * Places the leaf at a random x with the given y and gives it a new speed
	 */
	private void restart(float y)
	{
		// The bound keeps the whole bitmap inside the width. Math.max keeps it at least 1, since
		// nextInt throws on zero or less, so a bitmap as wide as the surface always starts at x 0.
		// Example: width 50 and bitmap 24 give x from 0 to 25.
		posX = random.nextInt(Math.max(1, surfaceWidth - bitmap.getWidth()));
		posY = y;
		// The speed lies in [1.5, 4) pixels per frame, and swayStep lies in [0.03, 0.08) radians.
		fallSpeed = 1.5f + random.nextFloat() * 2.5f;
		swayPhase = random.nextFloat() * (float) Math.PI * 2;
		swayStep = 0.03f + random.nextFloat() * 0.05f;
	}

	/**
	 * One step of the fall, upward when reverse is set
	 */
	void update(boolean reverse)
	{
		swayPhase += swayStep;
		// Each frame moves x by at most SWAY times swayStep, under 0.8 pixels. x is not clamped
		// here.
		posX += SWAY * swayStep * (float) Math.cos(swayPhase);
		posY += reverse ? -fallSpeed : fallSpeed;

		// A leaf that has left the surface starts again where it comes in
		if (posY > surfaceHeight || posY < -bitmap.getHeight() - 1)
		{
			// The -1 in the upper bound keeps a leaf that has just restarted at minus its height
			// from counting as gone. A falling leaf moves at least 1.5 per frame, so it always
			// passes the bottom within a bounded number of frames.
			restart(reverse ? surfaceHeight : -bitmap.getHeight());
		}
	}

	/**
	 * Moves the leaf's centre one step toward the point; once there it falls again
	 */
	void moveTowards(float x, float y)
	{
		float dx = x - (posX + bitmap.getWidth() / 2f);
		float dy = y - (posY + bitmap.getHeight() / 2f);
		float distance = (float) Math.sqrt(dx * dx + dy * dy);

		// Snapping onto the point within one step keeps the leaf from overshooting back and forth
		// around it, and it is the only place the flag is cleared.
		if (distance <= FOLLOW_STEP)
		{
			posX += dx;
			posY += dy;
			moving = false;
		}
		else
		{
			// dx/distance and dy/distance form a unit vector, so each frame covers exactly
			// FOLLOW_STEP pixels. distance is above 6 here, so there is no division by zero.
			posX += dx / distance * FOLLOW_STEP;
			posY += dy / distance * FOLLOW_STEP;
		}
	}

	boolean isMoving()
	{
		return moving;
	}

	void setMoving(boolean moving)
	{
		this.moving = moving;
	}

	float getPosX()
	{
		return posX;
	}

	float getPosY()
	{
		return posY;
	}

	Bitmap getBitmap()
	{
		return bitmap;
	}

	void draw(Canvas canvas, Paint paint)
	{
		canvas.drawBitmap(bitmap, posX, posY, paint);
	}
}
