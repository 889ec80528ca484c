/*
 * Shows saved locations as rows with a name and a tick, ticking the one whose label equals the
 * location name stored in preferences under "LocationName". Rows are recycled through a ViewHolder
 * stored as each view's tag. The adapter sets no click handling of its own.
 */
package com.alvomex.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.obnerix.database.SavedLocation;
import com.obnerix.alvomex.Constant;
import com.obnerix.alvomex.R;

import java.util.List;

public class PlacesListAdapter extends BaseAdapter {

	private Activity activity;
	private static LayoutInflater inflater = null;
	public List<SavedLocation> data;
	public String currentLocation;

	public PlacesListAdapter(Activity context, List<SavedLocation> locations) {

		this.activity = context;

		this.data = locations;

		// Read only once, here. getView compares against this field, so a later preference change
		// shows only after currentLocation is set again or a new adapter is made.
		currentLocation = Constant
				.getValueFromPreference(activity, "LocationName");

		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		final ViewHolder holder;
		if (convertView == null) {
			vi = inflater.inflate(R.layout.list_item_location, parent, false);
			holder = new ViewHolder();

			holder.LocationName = vi
					.findViewById(R.id.tvLocationName);
			holder.LocationSelected = vi
					.findViewById(R.id.tbTickLocation);

			vi.setTag(holder);
		} else
			holder = (ViewHolder) vi.getTag();

		holder.LocationName.setText(data.get(position).get_location_lable());
		// The comparison is exact and case-sensitive, so "Home" and "home" do not match.
		if (data.get(position).get_location_lable().equals(currentLocation))
			holder.LocationSelected.setChecked(true);
		else
			holder.LocationSelected.setChecked(false);

		return vi;
	}

	public static class ViewHolder {
		public TextView LocationName;
		public ToggleButton LocationSelected;
	}

}
