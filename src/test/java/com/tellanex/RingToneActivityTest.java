/*
 * Puts empty files into the TellaNex folder of external storage, opens My Tones, and checks its
 * list and tone types. A long press on a row opens a dialog, titled with the file name, that
 * offers Ring, Message and Alarm tone. Picking a type inserts the file into the media store with
 * that type's flag, sets the file as the default and shows a toast. A refused insert leaves the
 * default alone, and a missing folder or a plain file in its place gives an empty list.
 */
package com.tellanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.panyamalfa.mp3ringtonemixer.R;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowContentResolver.InsertStatement;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RingToneActivityTest {

	/**
	 * The files stay for the rest of the test, so a later call sees the earlier files as well as
	 * its own.
	 */
	private static RingToneActivity withTones(String... names) throws IOException {
		File folder = new File(Environment.getExternalStorageDirectory(), "TellaNex");
		folder.mkdirs();
		for (String name : names) {
			new File(folder, name).createNewFile();
		}
		return Robolectric.buildActivity(RingToneActivity.class).setup().get();
	}

	/** Long-presses the row of the tone named, as the list does, and returns the dialog it opens. */
	private static Dialog longPress(RingToneActivity screen, String name) {
		ListView list = (ListView) screen.findViewById(R.id.lvRingToneList);
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (((TextView) row.findViewById(R.id.tvRingToneName)).getText().toString().equals(name)) {
				// Calls the long-click listener directly with the row built here, passing the
				// position as both position and id. Each matching row is pressed, and the latest
				// dialog is returned.
				list.getOnItemLongClickListener().onItemLongClick(list, row, i, i);
			}
		}
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * The media store records what the activity puts into it: Robolectric's fake media provider
	 * models scoped storage, which refuses the _data column that apps up to SDK 28 write.
	 */
	private static ContentValues choose(RingToneActivity screen, String type) {
		// With no provider under the media authority, the shadow resolver records each insert. The
		// last recorded insert holds what the pick wrote.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
		pick(screen, type);
		List<InsertStatement> inserts = shadowOf(screen.getContentResolver()).getInsertStatements();
		return inserts.get(inserts.size() - 1).getContentValues();
	}

	private static void pick(RingToneActivity screen, String type) {
		// Always long-presses the hello.mp3 row. It then clicks the type whose adapter item equals
		// the label.
		ListView types = (ListView) longPress(screen, "hello.mp3").findViewById(R.id.lvToneset);
		for (int i = 0; i < types.getCount(); i++) {
			if (types.getAdapter().getItem(i).equals(type)) {
				types.performItemClick(types.getAdapter().getView(i, null, types), i, i);
			}
		}
	}

	@Test
	public void listsSavedTonesAndOffersTheirTypes() throws IOException {
		RingToneActivity screen = withTones("hello.mp3", "bye.mp3");
		ListView list = (ListView) screen.findViewById(R.id.lvRingToneList);
		// Row order is not checked, which is why longPress finds rows by name.
		assertEquals(2, list.getCount());
		Dialog dialog = longPress(screen, "bye.mp3");
		assertEquals("bye.mp3", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
		ListView types = (ListView) dialog.findViewById(R.id.lvToneset);
		assertEquals(3, types.getCount());
		assertEquals("Ring Tone", types.getAdapter().getItem(0));
		assertEquals("Message Tone", types.getAdapter().getItem(1));
		assertEquals("Alarm Tone", types.getAdapter().getItem(2));
		// The negative button closes the dialog without choosing a type.
		dialog.findViewById(R.id.btnNagative).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void ringToneGoesIntoTheMediaStore() throws IOException {
		RingToneActivity screen = withTones("hello.mp3");
		ContentValues values = choose(screen, "Ring Tone");
		File tone = new File(Environment.getExternalStorageDirectory(), "TellaNex/hello.mp3");
		// The insert carries the file's absolute path, its name as the title, "audio/mp3" as the
		// type and the ring tone flag. Afterwards a default ring tone is set and the type dialog
		// is closed.
		assertEquals(tone.getAbsolutePath(), values.getAsString(MediaStore.MediaColumns.DATA));
		assertEquals("hello.mp3", values.getAsString(MediaStore.MediaColumns.TITLE));
		assertEquals("audio/mp3", values.getAsString(MediaStore.MediaColumns.MIME_TYPE));
		assertTrue(values.getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
		assertEquals("Set Ring Tone Successfull", ShadowToast.getTextOfLatestToast());
		assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(screen, RingtoneManager.TYPE_RINGTONE));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void messageAndAlarmTonesHaveTheirOwnFlags() throws IOException {
		ContentValues message = choose(withTones("hello.mp3"), "Message Tone");
		assertTrue(message.getAsBoolean(MediaStore.Audio.Media.IS_NOTIFICATION));
		// Each type sets only its own flag, and the other flags are absent rather than false.
		assertNull(message.get(MediaStore.Audio.Media.IS_RINGTONE));
		assertEquals("Set Message Tone Successfull", ShadowToast.getTextOfLatestToast());

		// No names are passed, so the call opens a new screen on which hello.mp3 from the step
		// above is still present.
		ContentValues alarm = choose(withTones(), "Alarm Tone");
		assertTrue(alarm.getAsBoolean(MediaStore.Audio.Media.IS_ALARM));
		assertNull(alarm.get(MediaStore.Audio.Media.IS_NOTIFICATION));
		assertEquals("Set Alarm Tone Successfull", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refusedInsertKeepsTheDefaultAndSaysSo() throws IOException {
		RingToneActivity screen = withTones("hello.mp3");
		Uri before = Uri.parse("content://media/internal/audio/media/1");
		RingtoneManager.setActualDefaultRingtoneUri(screen, RingtoneManager.TYPE_RINGTONE, before);
		// With a provider whose insert returns null, the earlier default must stay and the failure
		// toast must show.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
			public boolean onCreate() { return true; }
			public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) { return null; }
			public String getType(Uri uri) { return null; }
			public Uri insert(Uri uri, ContentValues values) { return null; }
			public int delete(Uri uri, String where, String[] args) { return 0; }
			public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
		});
		pick(screen, "Ring Tone");
		assertEquals(before, RingtoneManager.getActualDefaultRingtoneUri(screen, RingtoneManager.TYPE_RINGTONE));
		assertEquals("Set Tone Failed", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void opensWithEmptyListWithoutFolderOrWhenItCannotBeListed() throws IOException {
		RingToneActivity screen = Robolectric.buildActivity(RingToneActivity.class).setup().get();
		assertEquals(0, ((ListView) screen.findViewById(R.id.lvRingToneList)).getCount());
		// createNewFile makes TellaNex a plain file rather than a folder, so it holds no tones to
		// list, and the screen must still open with no rows.
		new File(Environment.getExternalStorageDirectory(), "TellaNex").createNewFile();
		screen = Robolectric.buildActivity(RingToneActivity.class).setup().get();
		assertEquals(0, ((ListView) screen.findViewById(R.id.lvRingToneList)).getCount());
	}
}
