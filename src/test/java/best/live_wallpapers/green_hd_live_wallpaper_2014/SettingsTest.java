/*
 * Opens Green_HD_Activity_Settings under Robolectric and checks its four lists and that the
 * wallpaper's metadata names it as the settings screen. It also checks that the two picture lists
 * show RadioListAdapter rows and that a pick is saved and reaches a running engine. Icons are told
 * apart by one pixel matched against the colours in LeafWallpaperEngineTest.
 */
package best.live_wallpapers.green_hd_live_wallpaper_2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperInfo;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest
{
	private Green_HD_Activity_Settings settings;

	@Before
	public void openSettings()
	{
		settings = Robolectric.buildActivity(Green_HD_Activity_Settings.class).setup().get();
	}

	@Test
	public void settingsShowTheFourListsAndTheWallpaperNamesThem() throws Exception
	{
		for (String key : new String[] { "leaves_moving_speed", "leaves_count",
				"leaves_type_color", "galaxy_green_background" })
		{
			assertTrue(settings.findPreference(key) instanceof ListPreference);
		}
		// Exactly four rows means no other preference sits on the screen.
		assertEquals(4, settings.getListView().getCount());

		// The service is found through the WallpaperService.SERVICE_INTERFACE action.
		// GET_META_DATA makes the query include the metadata that WallpaperInfo parses.
		WallpaperInfo info = new WallpaperInfo(settings, settings.getPackageManager()
				.queryIntentServices(new Intent(WallpaperService.SERVICE_INTERFACE),
						PackageManager.GET_META_DATA).get(0));
		assertEquals(Green_HD_Activity_Settings.class.getName(), info.getSettingsActivity());
	}

	@Test
	public void pictureListShowsIconsAndSavesThePickForTheWallpaper()
	{
		LeafWallpaperEngine engine = new WallpaperHost().engine;
		// The engine is created first, so it is already running when the pick is saved.
		engine.onCreate(engine.getSurfaceHolder());

		// Position 2 must be the leaf list and position 3 the background list, as the row counts
		// of 4 and 5 confirm.
		ListView leaves = open(2);
		assertEquals(4, leaves.getCount());
		// Row 0 is expected checked for the value in place when the test starts.
		assertTrue(row(leaves, 0).isChecked());
		assertFalse(row(leaves, 1).isChecked());
		assertEquals(LeafWallpaperEngineTest.LEAF_3, icon(leaves, 2));

		// The click goes through the dialog's own item handling, which saves the value and closes
		// the list.
		leaves.performItemClick(null, 2, 2);
		// idle runs the work the dismissal posted before the checks.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("2", PreferenceManager.getDefaultSharedPreferences(settings)
				.getString("leaves_type_color", null));
		// A null dialog shows that the list closed itself after the pick.
		assertNull(((ListPreference) settings.findPreference("leaves_type_color")).getDialog());
		// The running engine's leafColorType took the new value without being restarted.
		assertEquals("2", ReflectionHelpers.getField(engine, "leafColorType"));

		ListView backgrounds = open(3);
		assertEquals(5, backgrounds.getCount());
		assertEquals(LeafWallpaperEngineTest.BACKGROUND_3, icon(backgrounds, 2));
	}

	/**
	 * Clicks the preference at the position and returns its dialog's list
	 */
	private ListView open(int position)
	{
		settings.getListView().performItemClick(null, position, position);
		// The dialog is drawn before a row can be picked
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// In a PreferenceActivity list the item at a position is the Preference itself.
		ListPreference list = (ListPreference) settings.getListView().getItemAtPosition(position);
		ListView rows = ((AlertDialog) list.getDialog()).getListView();
		assertTrue(rows.getAdapter() instanceof RadioListAdapter);
		return rows;
	}

	private CheckedTextView row(ListView list, int position)
	{
		// Each row is built fresh through getView, with no recycled view.
		return list.getAdapter().getView(position, null, list).findViewById(R.id.check);
	}

	private int icon(ListView list, int position)
	{
		View row = list.getAdapter().getView(position, null, list);
		return ((BitmapDrawable) ((ImageView) row.findViewById(R.id.image)).getDrawable())
				.getBitmap().getPixel(12, 8);
	}
}
