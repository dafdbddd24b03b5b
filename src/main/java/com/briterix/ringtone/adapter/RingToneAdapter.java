/*
 * Feeds a list view one row per map in the list it is given, and each row shows that map's
 * "RingToneName" value in tvRingToneName. getView inflates a row only when no recycled row is
 * offered. It keeps the row's TextView in the row's tag, so a recycled row skips the lookup.
 */
package com.briterix.ringtone.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.panyamalfa.mp3ringtonemixer.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists saved tones from maps keyed "RingToneName".
 */
public class RingToneAdapter extends BaseAdapter {

	LayoutInflater inflater = null;
	/**
	 * The caller's list itself is kept, so the count and the row texts follow any later change to
	 * it.
	 */
	private ArrayList<HashMap<String, String>> data;

	public RingToneAdapter(Activity a, ArrayList<HashMap<String, String>> alParsingData) {
		this.data = alParsingData;
		inflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Both getItem and getItemId return the position, not the row's map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder viewHolder;

		if (vi == null) {
			vi = inflater.inflate(R.layout.ringtone_list_item_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.tvRingToneName = (TextView) vi.findViewById(R.id.tvRingToneName);
			vi.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) vi.getTag();
		}

		viewHolder.tvRingToneName.setText(data.get(position).get("RingToneName"));
		return vi;
	}

	static class ViewHolder {
		TextView tvRingToneName;
	}

}
