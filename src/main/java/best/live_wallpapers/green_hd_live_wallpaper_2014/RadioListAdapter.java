package best.live_wallpapers.green_hd_live_wallpaper_2014;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

/**
 * Shows each item with an icon and a check mark. iconResources needs an entry for every position.
 */
public class RadioListAdapter extends ArrayAdapter<CharSequence>
{
	private int selectedIndex = 0;

	private int[] iconResources = null;

	public RadioListAdapter(Context context, int resourceId,
			CharSequence[] items, int[] iconResources, int selectedIndex)
	{
		super(context, resourceId, items);
		this.selectedIndex = selectedIndex;
		this.iconResources = iconResources;
	}

	/**
	 * Get the item views for the list box view
	 * 
	 * Definition of the parameter:
	 * 	position: 		Defines the position of the item
	 *  convertView: 	The current view with this position
	 *  parent:			The parent view the layout is inflated into
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		/* Inflate the radiobtn_listitem layout */
		View view = ((Activity) getContext()).getLayoutInflater().inflate(
				R.layout.radiobtn_listitem, parent, false);

		/* Set the icon of the item */
		((ImageView) view.findViewById(R.id.image)).setImageResource(iconResources[position]);

		/* Get the checked text view of the item */
		CheckedTextView viewCheckBox = view.findViewById(R.id.check);

		/* Set the item text */
		viewCheckBox.setText(getItem(position));

		/* Check the item if it is the selected one */
		if (position == selectedIndex)
		{
			// Only the item at selectedIndex is checked.
			viewCheckBox.setChecked(true);
		}

		return view;
	}
}
