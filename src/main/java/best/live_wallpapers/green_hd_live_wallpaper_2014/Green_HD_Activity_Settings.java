/*
 * Shows the settings from R.xml.settings and, when one of the two picture lists is tapped, gives
 * its already open dialog RadioListAdapter rows with one icon per entry. onCreate must register
 * this activity as click listener on both keys. onPreferenceClick then picks the icon array by key
 * and passes the entries together with the position of the current value.
 */
package best.live_wallpapers.green_hd_live_wallpaper_2014;

import android.app.AlertDialog;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

/**
 * The wallpaper's settings, saved in the default shared preferences that LeafWallpaperEngine reads.
 */
public class Green_HD_Activity_Settings extends PreferenceActivity implements
		Preference.OnPreferenceClickListener
{
	/**
	 * Icons of the leaves_type_color values "0" to "3"
	 */
	private static final int[] leafIcons = { R.drawable.green_hd_leavesfalling_1,
			R.drawable.green_hd_leavesfalling_2, R.drawable.green_hd_leavesfalling_3,
			R.drawable.green_hd_leavesfalling_4 };

	/**
	 * Icons of the galaxy_green_background values "1" to "5"
	 */
	private static final int[] backgroundIcons = { R.drawable.green_hd_background_large_1,
			R.drawable.green_hd_background_large_2, R.drawable.green_hd_background_large_3,
			R.drawable.green_hd_background_large_4, R.drawable.green_hd_background_large_5 };

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);

		// Both keys must exist in R.xml.settings: findPreference gives null for an unknown key,
		// and this call would then throw.
		findPreference("leaves_type_color").setOnPreferenceClickListener(this);
		findPreference("galaxy_green_background").setOnPreferenceClickListener(this);
	}

	/**
	 * The list's own dialog is open by now: its rows get their pictures and check marks through
	 * RadioListAdapter, and the list still saves the picked value and closes.
	 */
	@Override
	public boolean onPreferenceClick(Preference preference)
	{
		// The cast holds because only the two ListPreference keys get this listener.
		// findIndexOfValue gives -1 when the current value is null or not among the entry values.
		ListPreference list = (ListPreference) preference;
		// Any key other than leaves_type_color gets backgroundIcons. Icons are matched to rows by
		// position, so each array must list its pictures in the same order as its list's entries.
		int[] icons = list.getKey().equals("leaves_type_color") ? leafIcons : backgroundIcons;

		((AlertDialog) list.getDialog()).getListView().setAdapter(new RadioListAdapter(this,
				R.layout.radiobtn_listitem, list.getEntries(), icons,
				list.findIndexOfValue(list.getValue())));
		return true;
	}
}
