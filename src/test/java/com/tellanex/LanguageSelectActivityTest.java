/*
 * Opens the voice list and checks its 41 rows and their names. It also checks the selected marker,
 * which must sit on the row of the voice stored under "countryAlias" in the default shared
 * preferences.
 */
package com.tellanex;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.panyamalfa.mp3ringtonemixer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LanguageSelectActivityTest {

	/** The positions of the rows that show the marker of the chosen voice. */
	private static String marked(ListView list) {
		// Rows are built fresh from the adapter, so rows off screen count too. The result lists
		// the marked positions separated by spaces, such as "0" or "0 3".
		String marked = "";
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (row.findViewById(R.id.ivSelectedItem).getVisibility() == View.VISIBLE) {
				marked += i + " ";
			}
		}
		return marked.trim();
	}

	@Test
	public void listsVoicesAndMarksTheChosenOne() {
		LanguageSelectActivity screen = Robolectric.buildActivity(LanguageSelectActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.lvSelectRingTone);
		ListAdapter adapter = list.getAdapter();
		assertEquals(41, adapter.getCount());
		View ukMale = adapter.getView(3, null, list);
		assertEquals("UK English Male", ((TextView) ukMale.findViewById(R.id.tvCountryName)).getText().toString());
		assertEquals("Canadian French Male", ((TextView) adapter.getView(40, null, list).findViewById(R.id.tvCountryName)).getText().toString());
		// With nothing stored yet, row 0 alone is marked.
		assertEquals("0", marked(list));

		// Clicking row 3 stores its alias and moves the marker to that row alone.
		list.performItemClick(ukMale, 3, 3);
		assertEquals("ukenglishmale", PreferenceManager.getDefaultSharedPreferences(screen).getString("countryAlias", null));
		assertEquals(View.VISIBLE, ukMale.findViewById(R.id.ivSelectedItem).getVisibility());
		assertEquals("3", marked(list));
	}
}
