/*
 * Binds a list of Alarm records to recycled rows that show time, label, repeat days and an on/off
 * switch. Flipping a switch writes the new state both into the Alarm in the list and, through
 * DatabaseHandler.setAlarmStat, into the database. Tapping a row plays the scale animation and
 * opens CreateAlarmActivity with the alarm id passed as the string extra "openId". Each row keeps
 * its views in a ViewHolder stored as the view's tag, so the views are looked up only when a row
 * is first inflated.
 */
package com.alvomex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.obnerix.database.Alarm;
import com.obnerix.database.DatabaseHandler;
import com.obnerix.alvomex.CreateAlarmActivity;
import com.obnerix.alvomex.R;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.List;

public class AlarmListAdapter extends BaseAdapter {

	private Activity activity;
	/**
	 * Static, so every constructor call replaces it for all instances.
	 */
	private static LayoutInflater inflater = null;
	private List<Alarm> data;
	/**
	 * Holds the row built by the latest getView call and is overwritten on each call.
	 */
	View vi;
	Animation buttonClickAnimation;
	private DatabaseHandler db;

	public AlarmListAdapter(Activity context, List<Alarm> alarms) {

		this.activity = context;
		this.data = alarms;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		db = new DatabaseHandler(activity);

		buttonClickAnimation = AnimationUtils.loadAnimation(activity,
				R.anim.animation_scale);

	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		// Returns the position itself, not the Alarm at that position.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		vi = convertView;

		final ViewHolder holder;
		if (convertView == null) {
			vi = inflater.inflate(R.layout.list_item_alarm, parent, false);
			holder = new ViewHolder();

			holder.AlarmTime = vi.findViewById(R.id.tvTime);
			holder.AlarmLable = vi.findViewById(R.id.tvLable);
			holder.AlarmRepeat = vi.findViewById(R.id.tvRepeat);
			holder.AlarmOnOff = vi.findViewById(R.id.tbOnOff);

			vi.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		String time = data.get(position).get_alarm_time();
		// Spaces are removed and the AM/PM marker is lower-cased with one space before it, so
		// "7:30 PM" becomes "7:30 pm".
		if (time != null && !time.equals("")) {
			holder.AlarmTime.setText(time.replace(" ", "")
					.replace("PM", " pm").replace("AM", " am"));
		} else {
			holder.AlarmTime.setText("");
		}

		String lable = data.get(position).get_alarm_lable();
		if (lable != null && !lable.equals("")) {
			holder.AlarmLable.setText(lable);
		} else {
			// Rows without a label show the default text "Alarm".
			holder.AlarmLable.setText("Alarm");
		}

		String repeat = data.get(position).get_repeat_days();
		if (repeat != null && !repeat.equals("")) {
			holder.AlarmRepeat.setText(repeat);
		} else {
			holder.AlarmRepeat.setText("");
		}

		// A recycled row still holds the listener of the alarm it showed before; it is dropped
		// so that setting this alarm's state below writes nothing.
		holder.AlarmOnOff.setOnCheckedChangeListener(null);
		String onOffString = data.get(position).get_alarm_stat();
		if (onOffString != null && !onOffString.equals("")) {
			// Only the exact string "1" counts as on; null, empty or any other value shows the
			// switch off.
			if (onOffString.equals("1")) {
				holder.AlarmOnOff.setChecked(true);
			} else {
				holder.AlarmOnOff.setChecked(false);
			}
		} else {
			holder.AlarmOnOff.setChecked(false);
		}

		holder.AlarmOnOff
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						Log.e("OnCheckChanged", "Into CheckChanged");
						// The listener captures this call's position and is replaced each time the
						// row is rebound, so it updates the alarm the row currently shows.
						if (holder.AlarmOnOff.isChecked()) {
							data.get(position).set_alarm_stat("1");
							db.setAlarmStat(data.get(position).get_id(), true);
						} else {
							data.get(position).set_alarm_stat("0");
							db.setAlarmStat(data.get(position).get_id(), false);
						}
					}
				});

		vi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				v.startAnimation(buttonClickAnimation);

				Intent updateAlarm = new Intent(activity,
						CreateAlarmActivity.class);
				// The id is sent as a String, so the receiving activity must read "openId" as a
				// string extra.
				String alarmID = String.valueOf(data.get(position).get_id());

				updateAlarm.putExtra("openId", alarmID);
				activity.startActivity(updateAlarm);

			}
		});
		return vi;
	}

	public static class ViewHolder {
		public TextView AlarmLable;
		public TextView AlarmTime;
		public TextView AlarmRepeat;
		public SwitchButton AlarmOnOff;
	}

}
