package best.live_wallpapers.green_hd_live_wallpaper_2014;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.util.ArrayList;

/**
 * Live wallpaper engine. Each frame draws the background, the front leaves, a swinging bitmap, the
 * rotating foreground, touch sparkles and then the back leaves. Every frame is triggered by a
 * message 0 on offScreenHandler.
 */
class LeafWallpaperEngine extends WallpaperService.Engine implements
		SharedPreferences.OnSharedPreferenceChangeListener,
		GestureDetector.OnGestureListener
{
	//Images of the sparkling effect
	private Bitmap[] pics = new Bitmap[4];

	//Stores the actually displayed sparkles
	private ArrayList<Sparkle> displayed = new ArrayList<>();

	//The buffer for the sparkles
	private ArrayList<Sparkle> notDisplayed = new ArrayList<>();

	//The size of the display
	private Point screenDim = new Point();

	/**
	 * Schedules the rendering of the frames.
	 * */
	private Handler offScreenHandler = new EngineHandler(this);

	/**
	 * The wallpaper service owning this engine.
	 */
	final Green_HD_Wallpaper_Service service;

	/* Properties */

	/**
	 * Maximum number of leaves drawn per list. Default is 30.
	 */
	private int leafCount = 30;

	/**
	 * Current swing angle. Starts at 10.
	 */
	private float swingAngle = 10f;

	/**
	 * Current foreground angle. Starts at 4.
	 */
	private float foregroundAngle = 4f;

	/**
	 * Swing step per frame. Starts at 1.
	 */
	private float swingStep = 1.0f;

	/**
	 * Foreground step per frame. Starts at 1.
	 */
	private float foregroundStep = 1.0f;

	/**
	 * Swing speed, read from the leaves_moving_speed preference.
	 */
	private float leafSpeed;

	/**
	 * Canvas width
	 */
	private int surfaceWidth;

	/**
	 * Canvas height
	 */
	private int surfaceHeight;

	/* Leaves */

	private ArrayList<Leaf> frontLeaves;

	/**
	 * Both leaf lists are created in onCreate and are null before it. frontLeaves are drawn under
	 * the swing bitmap. backLeaves are drawn last, on top of everything.
	 */
	private ArrayList<Leaf> backLeaves;

	/**
	 * Leaf bitmaps, the first one is the default leaf type
	 */
	private Bitmap leafBitmap0, leafBitmap1, leafBitmap2, leafBitmap3;

	/* Background */

	/**
	 * This is the default background
	 */
	private Bitmap backgroundBitmap;

	/**
	 * Foreground rotation per frame, in degrees. onCreate sets it to 0.2, not from a preference.
	 */
	private float swayStep;

	/**
	 * loadBackground replaces foregroundBitmap with a copy scaled to the surface. swingBitmap
	 * hangs from its top centre.
	 */
	private Bitmap foregroundBitmap, swingBitmap;

	/**
	 * Paint used to draw to the surface.
	 */
	private Paint paint;

	/**
	 * Current frame.
	 */
	private int frameCounter;

	/**
	 * Milliseconds between frames, set to 30 in onCreate, so at most about 33 frames a second
	 * before draw time.
	 */
	private int frameDelay;

	/**
	 * "0" to "3" choose leafBitmap0 to leafBitmap3 for new leaves. Any other value keeps
	 * leafBitmap0.
	 */
	private String leafColorType;

	/**
	 * "2" to "5" choose a background. Any other value uses the first one.
	 */
	private String backgroundType;

	/**
	 * Screen height in pixels.
	 */
	private int screenHeight;

	/**
	 * Screen width in pixels.
	 */
	private int screenWidth;

	/**
	 * Gesture detector for touch events.
	 */
	private GestureDetector gestureDetector;

	/**
	 * Touch coordinates.
	 */
	private float touchX, touchY;

	/**
	 * Background x offset
	 */
	private float backgroundOffset = 0f;

	/**
	 * Always false. It is passed to every Leaf.update call.
	 */
	private final boolean reverseFlag = false;

	/**
	 * Constructor, initialize members.
	 */
	LeafWallpaperEngine(final Green_HD_Wallpaper_Service parent)
	{
		// WallpaperService.Engine is an inner class, so it needs an enclosing service instance.
		// This call binds it to parent.
		parent.super();
		service = parent;

		DisplayMetrics metrics = service.getResources().getDisplayMetrics();

		// Read by computeScale when backgrounds are scaled.
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;

		WindowManager wm = (WindowManager) service.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		/* Assign the actually display size to the variable */
		screenDim.x = display.getWidth();
		screenDim.y = display.getHeight();

		// These bitmaps are only used until onSurfaceCreated calls loadBackground, which replaces
		// the background and rescales the foreground.
		backgroundBitmap = BitmapFactory.decodeResource(service.getResources(),
				R.drawable.green_hd_background_large_1);

		foregroundBitmap = BitmapFactory.decodeResource(service.getResources(),
				R.drawable.green_hd_foreground_large_1);

		swingBitmap = BitmapFactory.decodeResource(service.getResources(),
				R.drawable.green);
	}

	/**
	 * Compute the scale to use for the image: fit the height to the screen
	 * width, but at least twice the screen width in image width
	 */
	private float computeScale(BitmapFactory.Options previousOptions,
			int imageWidth, int imageHeight)
	{
		// Example: screenWidth 1080 and an image of 2000x1600 give 1080/1600 = 0.675. That is 1350
		// px wide, under 2160, so the scale becomes 2160/2000 = 1.08.
		float scale = (float) screenWidth / (float) imageHeight;

		Log.i("IL", "" + imageWidth + " " + imageHeight + " " + scale);
		// If the scaled image would be narrower than twice the screen width
		if ((scale * imageWidth) < (2 * screenWidth))
		{
			scale = (float) (2 * screenWidth) / (float) imageWidth;
		}

		return scale;
	}

	/**
	 * Updates and draws one frame, then schedules the next one.
	 */
	final void drawFrame()
	{
		// Update frame counter, used for spawning leaves at regular
		// intervals.
		frameCounter++;
		// 10000 is a multiple of 5, so wrapping to 0 keeps the five-frame spawn rhythm. Because
		// onCreate starts the counter at -1, the first frame is 0 and spawns leaves.
		if (frameCounter >= 10000)
		{
			frameCounter = 0;
		}

		/*
		 * Every fifth frame a new leaf is added while the list holds
		 * fewer than 101 leaves.
		 */
		if (frameCounter % 5 == 0)
		{
			// Caps each list at 101 leaves. Only the first leafCount are updated and drawn. In
			// this class leaves are only removed when the leaf type changes.
			if (frontLeaves.size() < 101)
			{
				/**
				 * Default Leaf Type
				 */
				Bitmap defaultBitmap = leafBitmap0;

				/**
				 * Choose the leaf bitmap for the selected leaf type.
				 */
				if (leafColorType.equals("0"))
				{
					defaultBitmap = leafBitmap0;
				}
				else if (leafColorType.equals("1"))
				{
					defaultBitmap = leafBitmap1;
				}
				else if (leafColorType.equals("2"))
				{
					defaultBitmap = leafBitmap2;
				}
				else if (leafColorType.equals("3"))
				{
					defaultBitmap = leafBitmap3;
				}

				/**
				 * Create the new Leaf.
				 */
				Leaf newLeaf = new Leaf(defaultBitmap, surfaceHeight,
						surfaceWidth);

				//And add it to the front leaves.
				frontLeaves.add(newLeaf);
			}
		}

		/*
		 * Every fifth frame a new leaf is added while the list holds
		 * fewer than 101 leaves.
		 */
		if (frameCounter % 5 == 0)
		{

			if (backLeaves.size() < 101)
			{

				/**
				 * Default Leaf Type
				 */
				Bitmap defaultBitmap = leafBitmap0;

				/**
				 * Choose the leaf bitmap for the selected leaf type.
				 */
				if (leafColorType.equals("0"))
				{
					defaultBitmap = leafBitmap0;
				}
				else if (leafColorType.equals("1"))
				{
					defaultBitmap = leafBitmap1;
				}
				else if (leafColorType.equals("2"))
				{
					defaultBitmap = leafBitmap2;
				}
				else if (leafColorType.equals("3"))
				{
					defaultBitmap = leafBitmap3;
				}

				/**
				 * Create the new Leaf.
				 */
				Leaf newLeaf = new Leaf(defaultBitmap, surfaceHeight,
						surfaceWidth);

				//And add it to the back leaves.
				backLeaves.add(newLeaf);
			}
		}

		// If anything below throws, the exception is logged, the canvas is still unlocked and the
		// next frame is posted.
		final SurfaceHolder holder = getSurfaceHolder();
		Canvas canvas = null;
		try
		{
			// Get canvas.
			// lockCanvas returns null while the surface is not ready. The next draw call then
			// throws into the catch.
			canvas = holder.lockCanvas();

			// Draw background.
			drawBackground(canvas);

			/**
			 * Count information, how many Leaves are in the front and should be rendered
			 */
			final int frontCount = Math.min(leafCount, frontLeaves.size());
			// Lowering leafCount hides the extra leaves without removing them.
			for (int index = 0; index < frontCount; ++index)
			{
				// Update leaf position and frame.
				Leaf leaf = frontLeaves.get(index);
				// Leaves flagged by onDown follow the touch point. The others take their normal
				// step.
				if (leaf.isMoving())
				{
					leaf.moveTowards(touchX, touchY);
				}
				else
				{
					leaf.update(reverseFlag);
				}

				// Draw leaf.
				leaf.draw(canvas, paint);
			}

			/**
			 * Swing maximal angle to the left and to the right
			 */
			if (swingAngle >= (10f + 6f))
			{
				/**
				 * Pause briefly before the swing turns to the other side
				 */
				Thread.sleep(120);
				// The swing turns at +16 and -10 degrees, so the range is not symmetric. With the
				// default speed of 0.4, one side takes 26/0.4 = 65 frames. Each turn also stalls
				// this thread for 120 ms.
				swingStep = -leafSpeed;
			}
			else if (swingAngle <= (-10f))
			{
				/**
				 * Pause briefly before the swing turns to the other side
				 */
				Thread.sleep(120);
				swingStep = leafSpeed;
			}

			/**
			 * Base swing of the swing bitmap
			 * It adds up the step to the swingAngle or decreases it
			 */
			swingAngle += swingStep;

			/**
			 * Draw the swing bitmap rotated by the current angle
			 */
			Matrix swingMatrix = new Matrix();
			/**
			 * Horizontal centre of the canvas
			 */
			float centerX = canvas.getWidth() / 2;
			// Post-concatenated in order: the bitmap's top centre is moved to the origin, rotated
			// there, then moved to the canvas's top centre. It therefore pivots from the top edge.
			swingMatrix.postTranslate(-swingBitmap.getWidth() / 2, 0);
			swingMatrix.postRotate(swingAngle);
			swingMatrix.postTranslate(centerX, 0);
			canvas.drawBitmap(swingBitmap, swingMatrix, null);

			/**
			 * Turn the foreground swing at its maximum values
			 */
			if (foregroundAngle >= 4f)
			{
				// The foreground swings between about -4 and +4 degrees. At 0.2 per frame that is
				// 40 frames per side.
				foregroundStep = -swayStep;
			}
			else if (foregroundAngle <= -4f)
			{
				foregroundStep = swayStep;
			}

			/**
			 * Base swing of the foreground
			 * It adds up the step to the foregroundAngle or decreases it
			 */
			foregroundAngle += foregroundStep;

			/**
			 * Save the canvas state before rotating the foreground
			 */
			canvas.save();
			/**
			 * This is the X position of the foreground
			 */
			int x_foreground = (canvas.getWidth() - foregroundBitmap
					.getWidth())
					+ (foregroundBitmap.getWidth() / 10);
			/**
			 * This is the Y position of the foreground
			 */
			int y_foreground = -foregroundBitmap.getHeight() / 70;
			/**
			 * Rotate around a point at the right edge of the foreground
			 */
			canvas.rotate(
					foregroundAngle,
					((foregroundBitmap.getWidth()) + x_foreground),
					((foregroundBitmap.getHeight() / 4) + y_foreground));
			// Drawn under the rotation. restore keeps the rotation from affecting the sparkles and
			// leaves drawn later.
			canvas.drawBitmap(foregroundBitmap, x_foreground, y_foreground,
					null);
			/**
			 * Restore the canvas state after drawing the foreground.
			 */
			canvas.restore();

			/**
			 * Move and draw the sparkles
			 */
			synchronized (displayed)
			{
				/**
				 * Draw all Sparkles in this cycle
				 */
				for (int i = 0; i < displayed.size(); i++)
				{
					/**
					 * Get the current sparkle and advance it
					 */
					Sparkle currentSparkle = displayed.get(i);
					// Moves the sparkle 2 px further along its fixed direction.
					currentSparkle.advance();

					//Draw the currentSparkle above the background
					canvas.drawBitmap(pics[currentSparkle.type],
							currentSparkle.x - 10, currentSparkle.y - 10, paint);

					//Check if the current sparkle left the surface
					if (currentSparkle.x < 0 || currentSparkle.x > surfaceWidth
							|| currentSparkle.y < 0
							|| currentSparkle.y > surfaceHeight)
					{
						//Move it to the buffer for reuse
						notDisplayed.add(displayed.remove(i));
						// remove shifts the next sparkle into index i. Without this step it would
						// be skipped this frame. Removed sparkles wait in notDisplayed for
						// onTouchEvent to reuse them.
						i--;
					}
				}
			}

			/**
			 * Count information, how many Leaves are in the back and should be rendered
			 */
			final int backCount = Math.min(leafCount, backLeaves.size());
			for (int index = 0; index < backCount; ++index)
			{
				// Update leaf position and frame.
				Leaf leaf = backLeaves.get(index);
				if (leaf.isMoving())
				{
					leaf.moveTowards(touchX, touchY);
				}
				else
				{
					leaf.update(reverseFlag);
				}

				// Draw leaf.
				leaf.draw(canvas, paint);
			}
		}
		catch (final Exception e)
		{
			Log.e("LeafWallpaperEngine", "Frame not drawn", e);
		}
		finally
		{
			// Unlock canvas.
			if (canvas != null)
			{
				holder.unlockCanvasAndPost(canvas);
			}
		}

		// Schedule the next frame.
		offScreenHandler.sendEmptyMessageDelayed(0, frameDelay);
	}

	/**
	 * Method to draw the background.
	 */
	private void drawBackground(Canvas canvas)
	{
		// backgroundOffset follows the home-screen scroll through onOffsetsChanged, so the wide
		// background slides with it.
		canvas.drawBitmap(backgroundBitmap, backgroundOffset, 0, paint);
	}

	/**
	 * Loads the leaf bitmap for the given leaf type
	 */
	private void loadLeafBitmap(String leafType)
	{
		// Only leafBitmap0 is replaced. "3" and any unknown value load the fourth image.
		if (leafType.equals("0"))
		{
			leafBitmap0 = BitmapFactory.decodeResource(service.getResources(),
					R.drawable.green_hd_leavesfalling_1);
		}
		else if (leafType.equals("1"))
		{
			leafBitmap0 = BitmapFactory.decodeResource(service.getResources(),
					R.drawable.green_hd_leavesfalling_2);
		}
		else if (leafType.equals("2"))
		{
			leafBitmap0 = BitmapFactory.decodeResource(service.getResources(),
					R.drawable.green_hd_leavesfalling_3);
		}
		else
		{
			leafBitmap0 = BitmapFactory.decodeResource(service.getResources(),
					R.drawable.green_hd_leavesfalling_4);
		}
	}

	/**
	 * Loads the background for the given background type
	 */
	private void loadBackground(String backgroundType)
	{
		// Needs surfaceWidth and surfaceHeight from onSurfaceCreated. createScaledBitmap throws on
		// a size of 0.
		Bitmap singleResource = null;

		if (backgroundType.equals("2"))
		{
			singleResource = decodeScaled(service.getResources(),
					R.drawable.green_hd_background_large_2);
		}
		else if (backgroundType.equals("3"))
		{
			singleResource = decodeScaled(service.getResources(),
					R.drawable.green_hd_background_large_3);
		}
		else if (backgroundType.equals("4"))
		{
			singleResource = decodeScaled(service.getResources(),
					R.drawable.green_hd_background_large_4);
		}
		else if (backgroundType.equals("5"))
		{
			singleResource = decodeScaled(service.getResources(),
					R.drawable.green_hd_background_large_5);
		}
		else
		{
			singleResource = decodeScaled(service.getResources(),
					R.drawable.green_hd_background_large_1);
		}

		/**
		 * Keep the width of the decoded background
		 */
		int bitmapWidth = singleResource.getWidth();

		/**
		 * Scale the background to the surface height
		 */
		backgroundBitmap = Bitmap.createScaledBitmap(singleResource,
				bitmapWidth, surfaceHeight, true);

		//Scale the foreground to the wallpaper size
		foregroundBitmap = Bitmap.createScaledBitmap(foregroundBitmap,
				surfaceWidth, surfaceHeight, true);
	}

	/**
	 * Decode a resource and scale it to the screen
	 * @param resources resources to decode from
	 * @param resId id of the drawable
	 * @return the scaled bitmap
	 */
	public Bitmap decodeScaled(Resources resources, int resId)
	{
		/**
		 * Define the bitmap factory
		 */
		BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
		/**
		 * Only decode the bounds of the image
		 */
		boundsOptions.inJustDecodeBounds = true;
		// With inJustDecodeBounds, nothing is decoded into memory. Only outWidth and outHeight are
		// filled.
		BitmapFactory.decodeResource(resources, resId, boundsOptions);

		//Extract the size of the bitmap from the options
		int outHeight = boundsOptions.outHeight;
		int outWidth = boundsOptions.outWidth;

		/**
		 * Compute the scale from the extracted size and
		 * calculate the new size of the scaled image
		 */
		float scale = computeScale(boundsOptions, outWidth, outHeight);
		// Truncated toward zero. A width of 2000 at scale 1.08 gives 2160.
		int scaledWidth = (int) (outWidth * scale);
		int scaledHeight = (int) (scale * outHeight);

		/**
		 * Options for decoding the full image
		 */
		BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
		/**
		 * Decode without dithering
		 */
		decodeOptions.inDither = false;

		//Allow the system to purge the pixel data
		decodeOptions.inPurgeable = true;

		//Share the input data with the bitmap
		decodeOptions.inInputShareable = true;

		/**
		 * This bitmap decodes the resource
		 */
		Bitmap extractedResource = BitmapFactory.decodeResource(resources,
				resId, decodeOptions);

		/**
		 * Try up to three times to fit the scaled bitmap in memory
		 */
		for (int attempt = 1;; attempt++)
		{
			// After each OutOfMemoryError it waits 500 ms and tries again. The third
			// OutOfMemoryError is thrown to the caller.
			try
			{
				/**
				 * Create a scaled bitmap representation of our drawing resource
				 */
				return Bitmap.createScaledBitmap(extractedResource,
						scaledWidth, scaledHeight, false);
			}
			catch (OutOfMemoryError out)
			{
				if (attempt == 3)
				{
					throw out;
				}
				try
				{
					/**
					 * Wait a short period before retrying
					 */
					Thread.sleep(500L);
				}
				catch (InterruptedException e)
				{
					out.printStackTrace();
				}
			}
		}
	}

	/**
	 * Called when the engine is created.
	 */
	@Override
	public void onCreate(SurfaceHolder surfaceHolder)
	{
		// The ad is shown when adActive is false with retryCount 0, or when adActive is true with
		// retryCount above 0.
		super.onCreate(surfaceHolder);

		/**
		 * Show the interstitial ad when the display conditions hold
		 */
		if (((!MainMenu_page.adActive)
				&& (MainMenu_page.retryCount == 0))
				|| ((MainMenu_page.adActive)
				&& (MainMenu_page.retryCount > 0)))
		{
			if (MainMenu_page.interstitialAd != null)
			{
				/**
				 * Show the interstitial ad if it is ready
				 */
				if (MainMenu_page.interstitialAd.a())
				{
					MainMenu_page.interstitialAd.b();
				}
			}
		}

		// Instantiate the leaves as an array list.
		frontLeaves = new ArrayList<>();
		backLeaves = new ArrayList<>();

		/**
		 * Load Bitmaps once when wallpaper was created
		 */
		leafBitmap0 = BitmapFactory.decodeResource(service.getResources(),
				R.drawable.green_hd_leavesfalling_1);
		// All four leaf bitmaps are loaded here. loadLeafBitmap later only replaces leafBitmap0.
		leafBitmap1 = BitmapFactory.decodeResource(service.getResources(),
				R.drawable.green_hd_leavesfalling_2);
		leafBitmap2 = BitmapFactory.decodeResource(service.getResources(),
				R.drawable.green_hd_leavesfalling_3);
		leafBitmap3 = BitmapFactory.decodeResource(service.getResources(),
				R.drawable.green_hd_leavesfalling_4);

		pics[0] = BitmapFactory.decodeResource(service.getResources(),
				R.drawable.sparkle_stars_galaxy_s4_1);
		pics[1] = BitmapFactory.decodeResource(service.getResources(),
				R.drawable.sparkle_stars_galaxy_s4_2);
		pics[2] = BitmapFactory.decodeResource(service.getResources(),
				R.drawable.sparkle_stars_galaxy_s4_3);
		pics[3] = BitmapFactory.decodeResource(service.getResources(),
				R.drawable.sparkle_stars_galaxy_s4_4);

		// Create a new paint for drawing.
		paint = new Paint();
		paint.setAntiAlias(true);

		// Reset frame counter.
		frameCounter = -1;

		// Create a new gesture detector.
		gestureDetector = new GestureDetector(this);
		// -1 until the first touch. Leaves that are moving head toward this point.
		touchX = -1f;
		touchY = -1f;

		/* Begin reading from SharedPrefs */
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(service);
		// Unregistered in onDestroy. Without that, the engine keeps receiving changes after it is
		// gone.
		prefs.registerOnSharedPreferenceChangeListener(this);
		String leafSpeedPref = prefs.getString(
				"leaves_moving_speed", "0.4");
		String leafCountPref = prefs.getString("leaves_count",
				"25");
		// A preference value that is not numeric throws NumberFormatException and aborts onCreate.
		int leafCountInt = Integer.parseInt(leafCountPref);

		/**
		 * Delay between two frames in milliseconds
		 */
		frameDelay = 30;
		leafSpeed = Float.parseFloat(leafSpeedPref);
		// The foreground speed is fixed at 0.2 and is not read from preferences.
		swayStep = 0.2f;
		leafCount = leafCountInt;

		/**
		 * Define type of the bitmap
		 */
		leafColorType = prefs.getString("leaves_type_color", "0");
		backgroundType = prefs.getString("galaxy_green_background", "1");
		/* End reading from SharedPrefs */

		setTouchEventsEnabled(true);
	}

	/**
	 * Called when the engine is destroyed.
	 */
	@Override
	public void onDestroy()
	{
		/**
		 * Stop the scheduled frames
		 */
		offScreenHandler.removeMessages(0);

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(service);
		prefs.unregisterOnSharedPreferenceChangeListener(this);

		super.onDestroy();
	}

	/**
	 * On touch DOWN delegate to gesture detector.
	 */
	@Override
	public boolean onDown(MotionEvent e)
	{
		// Store touch coordinates.
		touchX = e.getX();
		touchY = e.getY();

		// Start moving the leaves near the touch point.
		final int frontCount = Math.min(leafCount, frontLeaves.size());
		// A leaf starts moving when its centre is within 80 px of the touch on both axes. A leaf
		// whose centre x equals the touch x exactly is excluded.
		for (int index = 0; index < frontCount; ++index)
		{
			// Get the leaf.
			Leaf leaf = frontLeaves.get(index);

			// Get center of leaf.
			float leafCenterX = leaf.getPosX()
					+ (leaf.getBitmap().getWidth())
					/ 2.0f;
			float leafCenterY = leaf.getPosY()
					+ (leaf.getBitmap().getHeight())
					/ 2.0f;

			// Move leaf if nearby.
			if (!leaf.isMoving()
					&& (Math.abs((leafCenterX - touchX)) <= 80)
					&& (Math.abs((leafCenterY - touchY)) <= 80)
					&& (leafCenterX != touchX))
			{
				leaf.setMoving(true);
			}
		}

		final int backCount = Math.min(leafCount, backLeaves.size());
		for (int index = 0; index < backCount; ++index)
		{
			// Get the leaf.
			Leaf leaf = backLeaves.get(index);

			// Get center of leaf.
			float leafCenterX = leaf.getPosX()
					+ (leaf.getBitmap().getWidth())
					/ 2.0f;
			float leafCenterY = leaf.getPosY()
					+ (leaf.getBitmap().getHeight())
					/ 2.0f;

			// Move leaf if nearby.
			if (!leaf.isMoving()
					&& (Math.abs((leafCenterX - touchX)) <= 80)
					&& (Math.abs((leafCenterY - touchY)) <= 80)
					&& (leafCenterX != touchX))
			{
				leaf.setMoving(true);
			}
		}

		// If onDown returned false, the gesture detector would ignore the rest of the gesture.
		return true;
	}

	/**
	 * On touch fling ignore handled by gesture detector.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY)
	{
		return false;
	}

	/**
	 * On touch long press ignore handled by gesture detector.
	 */
	@Override
	public void onLongPress(MotionEvent e)
	{

	}

	/**
	 * Called when the desktop scrolls left or right.
	 */
	@Override
	public void onOffsetsChanged(float xOffset, float yOffset,
			float xOffsetStep, float yOffsetStep, int xPixelOffset,
			int yPixelOffset)
	{
		super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep,
				xPixelOffset, yPixelOffset);

		// Used as the background x position without any scaling.
		backgroundOffset = xPixelOffset;

	}

	/**
	 * On touch scroll ignore handled by gesture detector.
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY)
	{
		return false;
	}

	/**
	 * On preferences change received from shared preferences.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key)
	{
		/**
		 * Differ between all preferences
		 */
		if (key.equals("leaves_moving_speed"))
		{
			// Get preference.
			String leafSpeedPref = prefs
					.getString(key,
							"0.4");
			// Update leaf speed.
			leafSpeed = Float.parseFloat(leafSpeedPref);
		}

		else if (key.equals("leaves_count"))
		{
			// Get preference.
			String leafCountPref = prefs.getString(key,
					"50");
			leafCount = Integer.parseInt(leafCountPref);
		}

		else if (key.equals("leaves_type_color"))
		{
			/**
			 * Reload the leaf bitmap and clear the current leaves
			 */
			leafColorType = prefs.getString(key, "0");
			loadLeafBitmap(leafColorType);
			// New leaves then spawn with the new bitmap.
			frontLeaves.clear();
			backLeaves.clear();
		}

		else if (key.equals("galaxy_green_background"))
		{
			backgroundType = prefs.getString(key, "1");
			// Rescales the foreground again, from its already scaled copy.
			loadBackground(backgroundType);
		}
	}

	@Override
	public void onShowPress(MotionEvent e)
	{

	}

	/**
	 * On touch single tap up ignore handled by gesture detector.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e)
	{
		return false;
	}

	/**
	 * Called when surface size changes.
	 */
	@Override
	public void onSurfaceChanged(SurfaceHolder holder, int format, int width,
			int height)
	{
		super.onSurfaceChanged(holder, format, width, height);

		// The surface can change size, on rotation for example, without being created again.
		// Right after onSurfaceCreated the size is the same and the background is already loaded.
		if (width != surfaceWidth || height != surfaceHeight)
		{
			surfaceWidth = width;
			surfaceHeight = height;
			loadBackground(backgroundType);
		}
	}

	/**
	 * Called when surface is created.
	 */
	@Override
	public void onSurfaceCreated(SurfaceHolder holder)
	{
		super.onSurfaceCreated(holder);
		try
		{
			// Get surface canvas.
			Canvas canvas = holder.lockCanvas();

			// Calculate surface width and height.
			surfaceHeight = canvas.getHeight();
			// loadBackground needs these sizes, so it must run after they are read. The first
			// frame is posted only after that.
			surfaceWidth = canvas.getWidth();

			/**
			 * Load the selected background scaled to the surface
			 */
			loadBackground(backgroundType);

			/**
			 * Load the bitmap of the selected leaf type
			 */
			loadLeafBitmap(leafColorType);

			// Unlock canvas.
			holder.unlockCanvasAndPost(canvas);

			// Start rendering the frames.
			offScreenHandler.sendEmptyMessage(0);
		}
		catch (final Exception e)
		{
			Log.e("LeafWallpaperEngine", "Surface not set up", e);
		}

	}

	/**
	 * Called when surface is destroyed.
	 */
	@Override
	public void onSurfaceDestroyed(SurfaceHolder holder)
	{
		/**
		 * Stop the scheduled frames
		 */
		offScreenHandler.removeMessages(0);

		/**
		 * Recycle the default leaf bitmap
		 */
		if (leafBitmap0 != null)
		{
			// onSurfaceCreated loads it again through loadLeafBitmap. leafBitmap1 to leafBitmap3
			// are kept. The leaves drawing the recycled bitmap go, and new ones spawn.
			leafBitmap0.recycle();
			leafBitmap0 = null;
			frontLeaves.clear();
			backLeaves.clear();
		}

		super.onSurfaceDestroyed(holder);
	}

	/**
	 * Delegate for motion to the gesture detector
	 */
	@Override
	public void onTouchEvent(MotionEvent event)
	{
		//Tell the original parent about this event.
		super.onTouchEvent(event);

		//Defined how many sparkles should be reused
		int displaceable = notDisplayed.size() > 1 ? 2 : notDisplayed.size();

		//Here we move the sparkles from notdisplayed to the displayed list
		for (int i = 0; i < displaceable; i++)
		{
			//Just removed the Sparkles first
			Sparkle current = notDisplayed.remove(0);

			//Move this Sparkles immediately
			current.reset((int) event.getX(), (int) event.getY(), 225);

			//Add it to the displayed too, they are displayed after all.
			displayed.add(current);
		}

		/**
		 * Create new Sparkles for the rest, so two are added per event
		 */
		for (int i = 0; i < 2 - displaceable; i++)
		{
			displayed.add(new Sparkle((int) event.getX(), (int) event.getY()));
		}

		//Delegate the GestureDetector
		gestureDetector.onTouchEvent(event);
	}
}
