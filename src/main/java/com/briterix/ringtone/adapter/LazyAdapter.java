/*
 * Binds a list of string maps to list rows, one map per row, showing a name, an alias and an icon
 * whose resource id is stored as a decimal string. A marker image is visible only on the row whose
 * "CountryAlias" equals the stored "countryAlias" preference, ignoring case, with
 * "usenglishfemale" as the default. Rows are recycled by keeping a ViewHolder of looked-up child
 * views as each row's tag.
 */
package com.briterix.ringtone.adapter;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.panyamalfa.mp3ringtonemixer.R;

import java.util.ArrayList;
import java.util.HashMap;

public class LazyAdapter extends BaseAdapter {

	private Activity activity;
	LayoutInflater inflater = null;
	/**
	 * Held by reference, so getCount follows later changes to the same list; each map should carry
	 * the keys "CountryName", "CountryAlias" and "CountryIcon".
	 */
	private ArrayList<HashMap<String, String>> data;

	public LazyAdapter(Activity a, ArrayList<HashMap<String, String>> alParsingData) {
		this.activity = a;
		this.data = alParsingData;
		inflater = (LayoutInflater) activity .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder viewHolder;

		// Check if we can recycle a view
		if (vi == null) {
			// No parent is passed, so the row comes back unattached and the list attaches the
			// returned view itself.
			vi = inflater.inflate(R.layout.activity_chooser_view_list_item_layout, null);

			// Set up the tag
			viewHolder = new ViewHolder();
			viewHolder.ivCountryImage = (ImageView) vi.findViewById(R.id.ivCountyIcon);
			viewHolder.tvCountryName = (TextView) vi.findViewById(R.id.tvCountryName);
			viewHolder.ivSelectImage = (ImageView) vi .findViewById(R.id.ivSelectedItem);
			viewHolder.tvCountryAlias = (TextView) vi.findViewById(R.id.tvCountryAlias);
			
			// Storing the holder as the tag lets a recycled row skip the four findViewById lookups
			// in the else branch.
			vi.setTag(viewHolder);
		} else {
		 // Get the tag
			viewHolder = (ViewHolder) vi.getTag();
		}

		// Set the data
		viewHolder.tvCountryName.setText(data.get(position).get("CountryName"));
		viewHolder.tvCountryAlias.setText(data.get(position).get("CountryAlias"));

		// Country icon
		// "CountryIcon" must hold a decimal resource id. A null or non-numeric value makes
		// parseInt throw while the row is drawn.
		viewHolder.ivCountryImage.setImageResource(Integer.parseInt(data.get(position).get("CountryIcon")));

		// selection image
		String countryAlias = PreferenceManager.getDefaultSharedPreferences(activity).getString("countryAlias", "usenglishfemale");
		// The preference is read for every row drawn, so a new choice shows after the list
		// redraws; a stored "USEnglishFemale" marks the row with alias "usenglishfemale", and a
		// null alias never matches.
		if (countryAlias.equalsIgnoreCase(data.get(position).get("CountryAlias"))) {
			viewHolder.ivSelectImage.setVisibility(View.VISIBLE);
		} else {
			// Both branches set visibility because a recycled row may still show the marker from
			// its previous position.
			viewHolder.ivSelectImage.setVisibility(View.INVISIBLE);
		}
		return vi;

	}
	

	/**
	 * Caches a row's child views; one instance is made per inflated row.
	 */
	static class ViewHolder {
		ImageView ivCountryImage;
		ImageView ivSelectImage;
		TextView tvCountryName;
		TextView tvCountryAlias;
	}

}
