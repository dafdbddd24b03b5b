/*
 * Shows a list of voice choices, each with a display label, a flag image and a short alias code,
 * and saves the tapped row's alias under the shared preference key "countryAlias". onCreate fills
 * three parallel lists in matching order, joins them by index into one string map per row, and
 * hands those maps to LazyAdapter for the ListView. A row tap reads the alias from the row's own
 * view rather than from the lists. It stores that alias, then reads it back to decide whether to
 * show the row's selection mark.
 */
package com.tellanex;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.briterix.ringtone.adapter.LazyAdapter;
import com.panyamalfa.mp3ringtonemixer.R;

import java.util.ArrayList;
import java.util.HashMap;

public class LanguageSelectActivity extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * One map per row with the keys CountryName, CountryIcon and CountryAlias; this is the list
	 * LazyAdapter displays.
	 */
	ArrayList<HashMap<String, String>> arrData;
	/**
	 * arrCountry, arrCountryImage and arrCountryAlias are parallel lists: entry i of each
	 * describes the same row, so an entry added to one needs a matching entry at the same place in
	 * the other two.
	 */
	ArrayList<String> arrCountry;
	ArrayList<Integer> arrCountryImage;
	ArrayList<String> arrCountryAlias;
	/**
	 * Scratch reference to the map being built in the loop; after the loop it holds only the last
	 * row.
	 */
	HashMap<String, String> hm;

	ListView lv;
	/**
	 * The alias read back from preferences in onItemClick; it is used only there.
	 */
	String countryAlias;

	LazyAdapter adapter;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actvity_language_select_layout);
		// init must run before the additions below because it creates the lists they add to;
		// bindView must run before addListener and setAdapter, which both use lv.
		loadAd();
		init();
		bindView();
		addListener();

		// These are 41 labels. Index 0 "US English Female" pairs with the alias "usenglishfemale"
		// and the image R.drawable.us, and index 9 "Hong Kong Cantonese Female" pairs with
		// "hkchinesefemale" and R.drawable.hongkong.
		arrCountry.add("US English Female");
		arrCountry.add("US English Male");
		arrCountry.add("UK English Female");
		arrCountry.add("UK English Male");
		arrCountry.add("Australian English Female");

		arrCountry.add("US Spanish Female");
		arrCountry.add("US Spanish Male");

		arrCountry.add("Chinese Female");
		arrCountry.add("Chinese Male");
		arrCountry.add("Hong Kong Cantonese Female");
		arrCountry.add("Japanese Female");
		arrCountry.add("Japanese Male");

		arrCountry.add("Korean Female");
		arrCountry.add("Korean Male");

		arrCountry.add("Canadian English Female");
		arrCountry.add("Hungarian Female");

		arrCountry.add("Brazilian Portuguese Female");

		arrCountry.add("European Portuguese Female");
		arrCountry.add("European Portuguese Male");
		arrCountry.add("European Spanish Female");
		arrCountry.add("European Spanish Male");
		arrCountry.add("European Catalan Female");
		arrCountry.add("European Czech Female");
		arrCountry.add("European Danish Female");
		arrCountry.add("European Finnish Female");
		arrCountry.add("European French Female");
		arrCountry.add("European French Male");
		arrCountry.add("European Norwegian Female");
		arrCountry.add("European Dutch Female");
		arrCountry.add("European Polish Female");
		arrCountry.add("European Italian Female");
		arrCountry.add("European Italian Male");
		arrCountry.add("European Turkish Female");
		arrCountry.add("European Turkish Male");
		arrCountry.add("European German Female");
		arrCountry.add("European German Male");

		arrCountry.add("Russian Female");
		arrCountry.add("Russian Male");

		arrCountry.add("Swedish Female");

		arrCountry.add("Canadian French Female");
		arrCountry.add("Canadian French Male");
		
		
		
		// The aliases are what gets saved, so their order must follow the labels above exactly; a
		// shift here would save a different voice than the tapped label shows.
		arrCountryAlias.add("usenglishfemale");
		arrCountryAlias.add("usenglishmale");

		arrCountryAlias.add("ukenglishfemale");
		arrCountryAlias.add("ukenglishmale");
		arrCountryAlias.add("auenglishfemale");

		arrCountryAlias.add("usspanishfemale");
		arrCountryAlias.add("usspanishmale");

		arrCountryAlias.add("chchinesefemale");
		arrCountryAlias.add("chchinesemale");
		arrCountryAlias.add("hkchinesefemale");
		arrCountryAlias.add("jpjapanesefemale");
		arrCountryAlias.add("jpjapanesemale");
		arrCountryAlias.add("krkoreanfemale");
		arrCountryAlias.add("krkoreanmale");
		arrCountryAlias.add("caenglishfemale");
		arrCountryAlias.add("huhungarianfemale");
		arrCountryAlias.add("brportuguesefemale");
		arrCountryAlias.add("eurportuguesefemale");
		arrCountryAlias.add("eurportuguesemale");
		arrCountryAlias.add("eurspanishfemale");
		arrCountryAlias.add("eurspanishmale");
		arrCountryAlias.add("eurcatalanfemale");
		arrCountryAlias.add("eurczechfemale");
		arrCountryAlias.add("eurdanishfemale");
		arrCountryAlias.add("eurfinnishfemale");
		arrCountryAlias.add("eurfrenchfemale");
		arrCountryAlias.add("eurfrenchmale");
		arrCountryAlias.add("eurnorwegianfemale");
		arrCountryAlias.add("eurdutchfemale");
		arrCountryAlias.add("eurpolishfemale");
		arrCountryAlias.add("euritalianfemale");
		arrCountryAlias.add("euritalianmale");
		arrCountryAlias.add("eurturkishfemale");
		arrCountryAlias.add("eurturkishmale");
		arrCountryAlias.add("eurgermanfemale");
		arrCountryAlias.add("eurgermanmale");
		arrCountryAlias.add("rurussianfemale");
		arrCountryAlias.add("rurussianmale");
		arrCountryAlias.add("swswedishfemale");
		arrCountryAlias.add("cafrenchfemale");
		arrCountryAlias.add("cafrenchmale");
		
		
		

		// Image resource ids in label order; several voices share one image, for example both US
		// English rows use R.drawable.us.
		arrCountryImage.add(R.drawable.us);
		arrCountryImage.add(R.drawable.us);
		arrCountryImage.add(R.drawable.uk);
		arrCountryImage.add(R.drawable.uk);
		arrCountryImage.add(R.drawable.australian_english);

		arrCountryImage.add(R.drawable.us_spanish);
		arrCountryImage.add(R.drawable.us_spanish);

		arrCountryImage.add(R.drawable.chinese);
		arrCountryImage.add(R.drawable.chinese);
		arrCountryImage.add(R.drawable.hongkong);
		arrCountryImage.add(R.drawable.japanese);
		arrCountryImage.add(R.drawable.japanese);
		arrCountryImage.add(R.drawable.korean);
		arrCountryImage.add(R.drawable.korean);
		arrCountryImage.add(R.drawable.canadian_english);

		arrCountryImage.add(R.drawable.hungarian);

		arrCountryImage.add(R.drawable.brazilian_portugese);

		arrCountryImage.add(R.drawable.european_portuguese);
		arrCountryImage.add(R.drawable.european_portuguese);

		arrCountryImage.add(R.drawable.european_spanish);
		arrCountryImage.add(R.drawable.european_spanish);
		arrCountryImage.add(R.drawable.european_catalan);
		arrCountryImage.add(R.drawable.european_czech);
		arrCountryImage.add(R.drawable.european_danish);
		arrCountryImage.add(R.drawable.european_finnish);
		arrCountryImage.add(R.drawable.european_french);

		arrCountryImage.add(R.drawable.european_french);
		arrCountryImage.add(R.drawable.european_norwegian);
		arrCountryImage.add(R.drawable.european_dutch);
		arrCountryImage.add(R.drawable.european_polish);
		arrCountryImage.add(R.drawable.european_italian);
		arrCountryImage.add(R.drawable.european_italian);
		arrCountryImage.add(R.drawable.european_turkish);
		arrCountryImage.add(R.drawable.european_turkish);
		arrCountryImage.add(R.drawable.european_german);
		arrCountryImage.add(R.drawable.european_german);
		arrCountryImage.add(R.drawable.russian);
		arrCountryImage.add(R.drawable.russian);
		arrCountryImage.add(R.drawable.swedish);
		arrCountryImage.add(R.drawable.canadian_french);
		arrCountryImage.add(R.drawable.canadian_french);

		// The loop runs to arrCountry.size() and reads the other two lists with the same i, so a
		// shorter image or alias list throws IndexOutOfBoundsException here.
		for (int i = 0; i < arrCountry.size(); i++) {
			// A fresh map is needed for each row; reusing one map would make every entry in
			// arrData the same object, all showing the last row.
			hm = new HashMap<String, String>();
			hm.put("CountryName", arrCountry.get(i));
			// The resource id is stored as decimal text because the map holds only strings.
			hm.put("CountryIcon", arrCountryImage.get(i).toString());
			hm.put("CountryAlias", arrCountryAlias.get(i));
			arrData.add(hm);
		}

		adapter = new LazyAdapter(LanguageSelectActivity.this, arrData);
		lv.setAdapter(adapter);
	}

	private void bindView() {
		lv = (ListView) findViewById(R.id.lvSelectRingTone);
	}

	private void addListener() {
		lv.setOnItemClickListener(this);

	}

	private void loadAd() {
		AdView ad = (AdView) findViewById(R.id.adView);
		AdRequest request = new AdRequest.Builder().build();
		ad.loadAd(request);

	}

	private void init() {
		arrData = new ArrayList<HashMap<String, String>>();
		arrCountry = new ArrayList<String>();
		arrCountryImage = new ArrayList<Integer>();
		arrCountryAlias = new ArrayList<String>();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Both views come from the tapped row's layout, so the alias is taken from what the
		// adapter put on screen, not looked up in arrData by position.
		ImageView iv = (ImageView) view.findViewById(R.id.ivSelectedItem);
		TextView tvCountryAlias = (TextView) view
				.findViewById(R.id.tvCountryAlias);

		SharedPreferences prefCountryAlias = PreferenceManager
				.getDefaultSharedPreferences(LanguageSelectActivity.this);
		// commit writes synchronously before the read below; "countryAlias" is the same key that
		// MainActivity seeds on first start.
		prefCountryAlias.edit().putString("countryAlias",
				tvCountryAlias.getText().toString()).commit();

		// The fallback "usenglishfemale" matches the default that MainActivity writes, so a
		// missing key still resolves to the first row's voice.
		countryAlias = PreferenceManager.getDefaultSharedPreferences(
				LanguageSelectActivity.this).getString("countryAlias",
				"usenglishfemale");

		// The stored alias is compared, ignoring case, with the row's alias; on a match the row's
		// mark is shown and notifyDataSetChanged asks the adapter to redraw the rows.
		if (countryAlias.equalsIgnoreCase(tvCountryAlias.getText().toString())) {
			iv.setVisibility(View.VISIBLE);
			adapter.notifyDataSetChanged();
		} else {
			iv.setVisibility(View.INVISIBLE);
		}

	}

}
