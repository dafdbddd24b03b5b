/*
 * Scans a fixed folder on external storage once at creation and shows one row per file. A long
 * press opens a dialog that registers the chosen file with MediaStore and makes it the default
 * ring, message or alarm tone. The file name picked by the long press is kept in a field, which
 * the dialog's item handler later uses to rebuild the path. The dialog's labels come from
 * arrRingSetType, filled during the scan; both the MediaStore flag and the RingtoneManager type
 * are chosen by comparing the tapped label's text.
 */
package com.tellanex;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.briterix.ringtone.adapter.RingToneAdapter;
import com.panyamalfa.mp3ringtonemixer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists files in the TellaNex folder on external storage; a long press offers to set one as
 * ring, message or alarm tone.
 */
public class RingToneActivity extends Activity implements
		AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {

	ListView lvRingTone;
	/**
	 * The name of the long-pressed file, set before the dialog opens and read when a type is
	 * chosen.
	 */
	String name;
	RingToneAdapter adapter;
	String ringName;
	HashMap<String, String> hm;
	/**
	 * Dialog labels in the order Ring Tone, Message Tone, Alarm Tone, so dialog positions 0, 1 and
	 * 2 map to those types.
	 */
	ArrayList<String> arrRingSetType;
	ArrayList<HashMap<String, String>> arrData;
	Dialog ringSetDialog;
	/**
	 * Array copy of arrRingSetType, made each time the dialog opens; onItemClick indexes it by the
	 * tapped position.
	 */
	String[] ringSetTypes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ringtone_list_layout);
		loadAd();

		init();
		bindView();
		// addListener also creates arrData, so it must run before the scan below adds rows; init
		// creates only the label list.
		addListener();
		File sdCardRoot = Environment.getExternalStorageDirectory();
		File toneDir = new File(sdCardRoot, "/TellaNex");
		// listFiles is null when the folder can't be listed, e.g. without the storage permission.
		File[] files = toneDir.listFiles();
		Log.i("viewlistfile1001", files + "::");
		if (toneDir.exists() && files != null) {
			// Only files get a row; subfolders and other entries are skipped.
			for (File f : files) {
				if (f.isFile()) {
					ringName = f.getName();
					hm = new HashMap<String, String>();
					hm.put("RingToneName", ringName);
					arrData.add(hm);
				}

				Log.i("viewTotalData1001", arrData.size() + "::");

			}
			for (int i = 0; i < arrData.size(); i++) {
				Log.i("ringName", arrData.get(i).toString());
			}
			// The labels are added only inside this branch, so when the folder is missing the
			// label list stays empty.
			arrRingSetType.add("Ring Tone");
			arrRingSetType.add("Message Tone");
			arrRingSetType.add("Alarm Tone");
			// The adapter is only attached when the folder exists and can be listed, so otherwise
			// the list stays empty.
			adapter = new RingToneAdapter(RingToneActivity.this, arrData);
			lvRingTone.setAdapter(adapter);
		}
	}

	private void init() {
		arrRingSetType = new ArrayList<String>();
	}

	private void bindView() {
		lvRingTone = (ListView) findViewById(R.id.lvRingToneList);
	}

	private void loadAd() {
		AdView ad = (AdView) findViewById(R.id.adView);
		AdRequest request = new AdRequest.Builder().build();
		ad.loadAd(request);

	}

	private void addListener() {
		arrData = new ArrayList<HashMap<String, String>>();
		// The file list gets only a long-press listener, so this activity's onItemClick is reached
		// from the dialog list alone.
		lvRingTone.setOnItemLongClickListener(this);
		findViewById(R.id.imgGetMore).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						loadGetMore();
					}
				});
	}

	private void loadGetMore() {
		Intent intentG = new Intent(Intent.ACTION_VIEW);
		intentG.setData(Uri.parse("market://search?q=pub:"
				+ Utils.DEV_ACC_NAME));
		startActivity(intentG);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		TextView tvSongName = (TextView) view.findViewById(R.id.tvRingToneName);
		// The name is read from the row's text view rather than from arrData; it is the plain file
		// name, later joined to the folder path.
		name = tvSongName.getText().toString();
		customeDialogRingSet();
		// Returning true consumes the long press.
		return true;
	}

	public void customeDialogRingSet() {
		// Rebuilt each time the dialog opens, so the array follows the current label list.
		ringSetTypes = new String[arrRingSetType.size()];

		for (int i = 0; i < arrRingSetType.size(); i++) {
			ringSetTypes[i] = arrRingSetType.get(i);
		}

		for (int i = 0; i < ringSetTypes.length; i++) {
			Log.i("lll", ringSetTypes[i]);
		}

		ringSetDialog = new Dialog(this, R.style.AppDialog);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_song_set_ringtone_layout,
				null);

		ListView lv = (ListView) view.findViewById(R.id.lvToneset);
		TextView tvSongName = (TextView) view.findViewById(R.id.dialog_title);
		tvSongName.setText("" + name);
		Button btnCancel = (Button) view.findViewById(R.id.btnNagative);
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.setring_list_detail_layout, R.id.tvSongRingType, ringSetTypes);
		lv.setAdapter(adapter);
		ringSetDialog.setContentView(view);
		ringSetDialog.show();
		// This activity also receives the dialog's item clicks; position indexes ringSetTypes, built
		// from the label list just above.
		lv.setOnItemClickListener(this);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ringSetDialog.dismiss();

			}
		});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		TextView ringTypeView = (TextView) view
				.findViewById(R.id.tvSongRingType);

		// The path is rebuilt from the folder and the saved name; for example, the name "a.mp3"
		// gives TellaNex/a.mp3 under the external storage root.
		File toneFile = new File(Environment.getExternalStorageDirectory()
				+ "/TellaNex", "/" + name);
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, toneFile.getAbsolutePath());
		values.put(MediaStore.MediaColumns.TITLE, "" + name);
		// Every file is registered with the audio/mp3 type, whatever its extension.
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
		// Example: position 2 is "Alarm Tone", so IS_ALARM is set here and TYPE_ALARM is chosen
		// below.
		if (ringSetTypes[position].equalsIgnoreCase("Ring Tone")) {
			values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
		} else if (ringSetTypes[position].equalsIgnoreCase("Alarm Tone")) {
			values.put(MediaStore.Audio.Media.IS_ALARM, true);
		} else if (ringSetTypes[position].equalsIgnoreCase("Message Tone")) {
			values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
		}
		// getContentUriForPath picks the external or internal audio table based on the path.
		Uri uri = MediaStore.Audio.Media.getContentUriForPath(toneFile
				.getAbsolutePath());
		// Deleting any row that already holds this path means setting the same file again replaces
		// its entry instead of adding another.
		getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?",
				new String[] { toneFile.getAbsolutePath() });
		Uri newUri = getContentResolver().insert(uri, values);

		// Only the flag matching the chosen type is set, and the same type then becomes the system
		// default. A refused insert (null) leaves the defaults as they are.
		if (newUri == null) {
			Toast.makeText(getApplicationContext(), "Set Tone Failed", Toast.LENGTH_LONG).show();
		} else if (ringSetTypes[position].equalsIgnoreCase("Ring Tone")) {
			RingtoneManager.setActualDefaultRingtoneUri(RingToneActivity.this,
					RingtoneManager.TYPE_RINGTONE, newUri);
			Toast.makeText(getApplicationContext(),
					"Set Ring Tone Successfull", Toast.LENGTH_LONG).show();

		} else if (ringSetTypes[position].equalsIgnoreCase("Message Tone")) {
			RingtoneManager.setActualDefaultRingtoneUri(RingToneActivity.this,
					RingtoneManager.TYPE_NOTIFICATION, newUri);
			Toast.makeText(getApplicationContext(),
					"Set Message Tone Successfull", Toast.LENGTH_LONG).show();
		} else if (ringSetTypes[position].equalsIgnoreCase("Alarm Tone")) {
			RingtoneManager.setActualDefaultRingtoneUri(RingToneActivity.this,
					RingtoneManager.TYPE_ALARM, newUri);
			Toast.makeText(getApplicationContext(), "Set Alarm Tone Successfull", Toast.LENGTH_LONG).show();
		}
		// The dialog is dismissed whether or not the insert succeeded.
		ringSetDialog.dismiss();
	}

}
