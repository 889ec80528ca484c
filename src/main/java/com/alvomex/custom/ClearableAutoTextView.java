/*
 * Lets the user type a place, fetches matching addresses with their coordinates from a geocoding
 * web service, and lists them in the dropdown. A text change reaches PlaceAdapter's filter, which
 * calls findPlaces off the UI thread and then swaps the adapter's list on the UI thread. Tapping a
 * row reads that same list by position and hands the Place, then its latitude and longitude, to
 * the listener. A touch released over the right-hand icon empties the field and is not passed on.
 */
package com.alvomex.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.arthisoftlib.AISWebservice;
import com.obnerix.alvomex.Constant;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Place search field. Typed text (two letters or more) is looked up with the geocoding service,
 * the matching places are offered as suggestions, and a picked place is handed to the
 * SelectionListener with its coordinates. The clear mark at the right end empties the field.
 */
public class ClearableAutoTextView extends AutoCompleteTextView {

	/**
	 * Lets a suggestion supply the text shown for it; Place returns its formatted address.
	 */
	public interface DisplayStringInterface {
		String getDisplayString();
	}

	/**
	 * May stay null, and a picked place is then ignored.
	 */
	SelectionListener selectionListener;
	Drawable clearMark;
	/**
	 * Created with the view, so the click listener and the filter share one list.
	 */
	PlaceAdapter adapter = new PlaceAdapter();

	public ClearableAutoTextView(Context context) {
		super(context);
		init();
	}

	public ClearableAutoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		clearMark = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		// setCompoundDrawables draws nothing unless bounds are set, so the icon is given its
		// intrinsic size here.
		clearMark.setBounds(0, 0, clearMark.getIntrinsicWidth(), clearMark.getIntrinsicHeight());
		setCompoundDrawables(null, null, clearMark, null);
		setAdapter(adapter);
		setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the list that was last published, the same one the dropdown
				// rows were drawn from.
				Place place = adapter.places.get(position);
				if (selectionListener != null) {
					// The name goes first: AddLocationActivity builds its result from it.
					selectionListener.onItemSelection(place);
					selectionListener.onReceiveLocationInformation(place.lat, place.lng);
				}
			}
		});
	}

	public void setSelectionListener(SelectionListener selectionListener) {
		this.selectionListener = selectionListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The touch zone is the icon's width inside the right padding. With width 400, padding 10
		// and a 48 px icon, any release past x = 342 clears the text and is consumed.
		if (event.getAction() == MotionEvent.ACTION_UP
				&& event.getX() > getWidth() - getPaddingRight() - clearMark.getIntrinsicWidth()) {
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Asks the geocoding service for places matching the text. Runs on the filter's background
	 * thread; a failed call gives no places.
	 */
	List<Place> findPlaces(String text) {
		List<Place> found = new ArrayList<Place>();
		try {
			// URLEncoder turns spaces into plus signs, so "New York" is sent as New+York.
			String url = "https://maps.googleapis.com/maps/api/geocode/json?address="
					+ URLEncoder.encode(text, "UTF-8");
			String json = new AISWebservice(getContext()).callHTTPRequest(url, Constant.HTTPGET,
					null, null, 10000);
			// Any failure here, such as no network or a reply without results, jumps to the catch.
			// Places already parsed stay in the list that is returned.
			JSONArray results = new JSONObject(json).getJSONArray("results");
			for (int i = 0; i < results.length(); i++) {
				JSONObject result = results.getJSONObject(i);
				JSONObject location = result.getJSONObject("geometry").getJSONObject("location");
				found.add(new Place(result.getString("formatted_address"),
						location.getDouble("lat"), location.getDouble("lng")));
			}
		} catch (Exception e) {
			Log.e("ClearableAutoTextView", "Place search failed: " + e);
		}
		return found;
	}

	static class Place implements DisplayStringInterface {
		String name;
		double lat;
		double lng;

		Place(String name, double lat, double lng) {
			this.name = name;
			this.lat = lat;
			this.lng = lng;
		}

		@Override
		public String getDisplayString() {
			return name;
		}

		// The field shows this text once the place is picked.
		@Override
		public String toString() {
			return name;
		}
	}

	class PlaceAdapter extends BaseAdapter implements Filterable {
		List<Place> places = new ArrayList<Place>();

		@Override
		public int getCount() {
			return places.size();
		}

		@Override
		public Object getItem(int position) {
			return places.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled. The platform one-line dropdown layout has a text view as its
			// root, which makes the cast hold.
			TextView view = (TextView) (convertView != null ? convertView
					: LayoutInflater.from(getContext()).inflate(
							android.R.layout.simple_dropdown_item_1line, parent, false));
			view.setText(places.get(position).name);
			return view;
		}

		@Override
		public Filter getFilter() {
			// A new filter is made on each call. performFiltering runs off the UI thread and
			// publishResults on it, so places is only replaced on the UI thread.
			return new Filter() {

				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					FilterResults results = new FilterResults();
					// A null constraint leaves values null, so publishResults keeps the current
					// list.
					if (constraint != null) {
						List<Place> found = findPlaces(constraint.toString());
						results.values = found;
						results.count = found.size();
					}
					return results;
				}

				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
					if (results.values != null) {
						// The list reference is swapped whole rather than edited, and then the
						// dropdown is redrawn.
						places = (List<Place>) results.values;
						notifyDataSetChanged();
					}
				}
			};
		}
	}
}
