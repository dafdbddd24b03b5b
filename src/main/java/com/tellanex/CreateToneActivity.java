/*
 * Speaks typed text with a speech synthesis engine and can save the spoken text as an mp3 file.
 * onCreate binds the views, wires the play and save buttons and the repeat box, loads an ad, reads
 * the voice preference and prepares the engine. Play needs non-empty text and a connected mobile
 * or Wi-Fi network, then speaks once or, with repeat checked, starts a chain of background tasks
 * that each speak once. Save stops speech, locks the repeat box and asks for a file name; on OK a
 * worker thread downloads the audio bytes, writes them to external storage and reports back on the
 * UI thread.
 */
package com.tellanex;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.panyamalfa.mp3ringtonemixer.R;
import com.rey.material.app.Dialog;
import com.rey.material.widget.CheckBox;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.ispeech.SpeechSynthesis;
import org.ispeech.SpeechSynthesisEvent;
import org.ispeech.error.BusyException;
import org.ispeech.error.InvalidApiKeyException;
import org.ispeech.error.NoNetworkException;

public class CreateToneActivity extends Activity implements CompoundButton.OnCheckedChangeListener {
	private static final String TAG = "iSpeech SDK Sample";
	EditText edtRingText;
	CheckBox chkRepeat;
	SpeechSynthesis synthesis;
	String countryAlias;
	ProgressDialog progressDialog;
	/**
	 * check is true while the repeat box is checked; the play listener and
	 * AsyncCaller.onPostExecute read it to decide whether to keep repeating.
	 */
	boolean connected = false, check = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_tone);
		// Lookup id and find view
		bindView();
		addListener();
		loadAd();
		// Read only here, so a voice chosen elsewhere takes effect when this screen is created
		// again.
		countryAlias = PreferenceManager.getDefaultSharedPreferences(this).getString("countryAlias", "usenglishfemale");
		prepareTTSEngine();
		// Must follow prepareTTSEngine, which is where synthesis is assigned. Without an engine the
		// screen has been finished there.
		if (synthesis != null) {
			synthesis.setStreamType(AudioManager.STREAM_MUSIC);
		}
	}

	/**
	 * Must run before addListener, which sets a listener on chkRepeat.
	 */
	private void bindView() {
		edtRingText = (EditText) findViewById(R.id.edtRingtext);
		chkRepeat = (CheckBox) findViewById(R.id.chkRepeat);
	}

	private void addListener() {
		findViewById(R.id.playBTN).setOnClickListener(new OnSpeakListener());
		findViewById(R.id.saveBTN).setOnClickListener(new OnSaveListener());
		chkRepeat.setOnCheckedChangeListener(this);
	}

	private void loadAd() {
		AdView ad = (AdView) findViewById(R.id.adView);
		AdRequest request = new AdRequest.Builder().build();
		ad.loadAd(request);
	}

	/**
	 * The event callbacks only log. An invalid API key is reported with a toast, and the screen
	 * closes, as it can't speak without the engine.
	 */
	private void prepareTTSEngine() {
		try {

			// getInstance may throw InvalidApiKeyException, caught below; synthesis then stays
			// unassigned.
			synthesis = SpeechSynthesis.getInstance(this);
			synthesis.setSpeechSynthesisEvent(new SpeechSynthesisEvent() {

				@Override
				public void onPlaySuccessful() {
					Log.i(TAG, "onPlaySuccessful");
				}

				@Override
				public void onPlayStopped() {
					Log.i(TAG, "onPlayStopped");

				}

				@Override
				public void onPlayFailed(Exception e) {
					Log.e(TAG, "onPlayFailed");

				}

				@Override
				public void onPlayStart() {
					Log.i(TAG, "onPlayStart");
				}

				@Override
				public void onPlayCanceled() {
					Log.i(TAG, "onPlayCanceled");
				}
			});
		} catch (InvalidApiKeyException e) {
			Log.e(TAG, "Invalid API key\n" + e.getStackTrace());
			Toast.makeText(getApplicationContext(), "ERROR: Invalid API key", Toast.LENGTH_LONG).show();
			finish();
		}
	}

	// Stop Speak when pause the activity.
	@Override
	protected void onPause() {

		// Stop Speak
		synthesis.stop();
		super.onPause();
	}

	// Alert dialog when Network is disconnected.
	private void alertDialogNetwork() {

		// All the alert dialogs follow this shape: a custom layout on a transparent window, a
		// message from string resources, and an OK button that only dismisses.
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.custome_dialog_layout);
		TextView tv = (TextView) dialog.findViewById(R.id.tvMsg);
		tv.setText(getResources().getString(R.string.networkUnavailable));
		dialog.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	// Alert dialog when text is empty.
	private void alertDialogTextIsEmpty() {

		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.custome_dialog_layout);
		TextView tv = (TextView) dialog.findViewById(R.id.tvMsg);
		tv.setText(getResources().getString(R.string.textIsEmpty));
		dialog.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void deviceBusyDialog() {
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.custome_dialog_layout);
		TextView tv = (TextView) dialog.findViewById(R.id.tvMsg);
		tv.setText(getResources().getString(R.string.deviceBusy));
		dialog.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void alertDialogconnecttoInternet() {
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.custome_dialog_layout);
		TextView tv = (TextView) dialog.findViewById(R.id.tvMsg);
		tv.setText(getResources().getString(R.string.connecttoInternet));
		dialog.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	// Dialog asking for a file name, then downloads the spoken text and saves it as mp3.
	
	@TargetApi(9)
	private void alertDialogSaveFileName() {
		final Dialog fileNameDialog = new Dialog(this, R.style.dialog);
		fileNameDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		fileNameDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		fileNameDialog.setContentView(R.layout.custome_dialog_save_file_name_layout);
		fileNameDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Runs on every dismissal (OK, cancel or back), undoing the lock set in
				// OnSaveListener.
				chkRepeat.setClickable(true);
			}
		});
		final com.rey.material.widget.EditText edtFileName = (com.rey.material.widget.EditText) fileNameDialog.findViewById(R.id.edtFileName);
		fileNameDialog.findViewById(R.id.btnCancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fileNameDialog.dismiss();
			}
		});
		fileNameDialog.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {

			@SuppressLint("NewApi")
			@TargetApi(9)
			@Override
			public void onClick(View v) {
				fileNameDialog.dismiss();
				// Only an exactly empty name is rejected; a name of spaces passes through to the
				// file path.
				if (edtFileName.getText().toString().equalsIgnoreCase("")) {
					alertDialogTextIsEmpty();
				} else {
					ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
					NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
					// Offline means neither mobile nor Wi-Fi is connected; a null NetworkInfo,
					// where the device lacks that network type, counts as not connected.
					if ((mobile == null || mobile.getState() != NetworkInfo.State.CONNECTED)
							&& (wifi == null || wifi.getState() != NetworkInfo.State.CONNECTED)) {
						connected = false;
						alertDialogconnecttoInternet();
					} else {
						connected = true;
						fileNameDialog.dismiss();
						progressDialog = new ProgressDialog(CreateToneActivity.this);
						progressDialog.setMessage("Downloading...");
						progressDialog.show();
						// The download is a network call, so it runs off the UI thread; the
						// progress dialog stays up until the final runOnUiThread block below.
						new Thread(new Runnable() {
							public void run() {
								boolean saved = false;
								try {

									String ttsText = edtRingText.getText().toString();
									// setThreadPolicy applies to the calling thread, so permitAll
									// relaxes StrictMode for this worker thread only.
									StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
									StrictMode.setThreadPolicy(policy);
									final byte[] mp3Bytes = synthesis.downloadByteArray(ttsText);
									if (mp3Bytes != null) {

										Log.d("DEBUG", "SUCESSSSSSSS!!!!!");
										// The folder sits at the root of external storage; mkdir's
										// result is ignored, so an existing folder is simply
										// reused.
										File storageDir = new File(Environment.getExternalStorageDirectory(), "/TellaNex");
										storageDir.mkdir();

										// The name is used as typed plus ".mp3", e.g. "alarm"
										// gives TellaNex/alarm.mp3; FileOutputStream truncates any
										// existing file of that name.
										File mp3File = new File(storageDir + "/" + edtFileName.getText().toString() + ".mp3");
										Log.i("directory", "" + mp3File);
										FileOutputStream fos = new FileOutputStream(mp3File);
										try {
											fos.write(mp3Bytes);
										} finally {
											// Closing in finally releases the stream even if write
											// throws; that IOException then reaches the catch
											// below with saved still false.
											fos.close();
										}
										// Set only after the bytes were written and the stream
										// closed without error.
										saved = true;
									} else {
										Log.d("DEBUG", "FAILURE :( ");

									}
								} catch (BusyException e) {
									Log.e(TAG, "SDK is busy");
									e.printStackTrace();
									// Toasts must be shown on the UI thread
									runOnUiThread(new Runnable() {
										public void run() {
											Toast.makeText(getApplicationContext(), "ERROR: SDK is busy", Toast.LENGTH_LONG).show();
										}
									});
								} catch (NoNetworkException e) {
									Log.e(TAG, "Network is not available\n" + e.getStackTrace());
									runOnUiThread(new Runnable() {
										public void run() {
											Toast.makeText(getApplicationContext(), "ERROR: Network is not available", Toast.LENGTH_LONG).show();
										}
									});
								} catch (IOException e) {
									// Covers failures to open, write or close the file; the shared
									// block below then reports that the file was not saved.
									e.printStackTrace();
								}
								// Reached on every path, including a null result or a caught
								// exception, so the progress dialog always closes. Success is shown
								// only when the file was written.
								final boolean done = saved;
								runOnUiThread(new Runnable() {
									public void run() {
										progressDialog.dismiss();
										if (done) {
											successDialog();
										} else {
											Toast.makeText(getApplicationContext(), "ERROR: File not saved", Toast.LENGTH_LONG).show();
										}
									}
								});
							}
						}).start();
					}
				}
			}
		});
		fileNameDialog.show();
	}

	/**
	 * Same dialog pattern, with a layout holding its own message and only an OK button.
	 */
	private void successDialog() {
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.custome_dialog_success_layout);
		dialog.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	// Listener to allow play repeatedly.
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			check = true;
		} else {
			check = false;
			// Stops the current utterance; a task already running still finishes, but its
			// onPostExecute sees check false and starts no further round.
			synthesis.stop();
		}
	}

	private class OnSpeakListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			try {
				if (edtRingText.getText().toString().equalsIgnoreCase("")) {
					alertDialogTextIsEmpty();
				} else {
					ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
					NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
					NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
					if ((mobile == null || mobile.getState() != NetworkInfo.State.CONNECTED)
							&& (wifi == null || wifi.getState() != NetworkInfo.State.CONNECTED)) {
						connected = false;
						alertDialogNetwork();
					} else {
						connected = true;
						// Repeated playback runs in the background
						if (check) {
							// AsyncCaller speaks off the UI thread and reschedules itself for each
							// repeat.
							new AsyncCaller().execute();
						} else {
							// Speak
							synthesis.setVoiceType(countryAlias);
							synthesis.speak(edtRingText.getText().toString());
						}
					}
				}
			} catch (BusyException e) {
				Log.e(TAG, "SDK is busy");
				e.printStackTrace();
				// This listener runs on the UI thread, so the toast can be shown directly, unlike
				// in the download thread.
				Toast.makeText(getApplicationContext(), "ERROR: SDK is busy", Toast.LENGTH_LONG).show();
			} catch (NoNetworkException e) {
				Log.e(TAG, "Network is not available\n" + e.getStackTrace());
				Toast.makeText(getApplicationContext(), "ERROR: Network is not available", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Each task speaks once, then onPostExecute starts a new task while check is still true. The
	 * loop ends when the box is unchecked, when the screen finishes, or when speaking fails: a
	 * cancelled task skips onPostExecute.
	 */
	private class AsyncCaller extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Apply the selected voice type.
			synthesis.setVoiceType(countryAlias);
			try {
				synthesis.speak(edtRingText.getText().toString());
			} catch (BusyException e) {
				e.printStackTrace();
				// cancel(false) marks the task cancelled without interrupting it, so onPostExecute
				// is skipped and the repeat chain ends.
				cancel(false);
			} catch (NoNetworkException e) {
				e.printStackTrace();
				cancel(false);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Runs on the UI thread, so check is read there, where onCheckedChanged also changes
			// it. A screen that is finishing queues no more rounds.
			if (check && !isFinishing()) {
				// A new instance is needed because an AsyncTask can be executed only once.
				new AsyncCaller().execute();
			}
		}
	}

	// Save Button clicked Listener
	
	public class OnSaveListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			if (edtRingText.getText().toString().equalsIgnoreCase("")) {
				alertDialogTextIsEmpty();
			} else {
				// Stops any speech, which also halts a repeat round in progress, before the save
				// dialog opens.
				synthesis.stop();
				// The file name dialog makes the repeat box clickable again when it closes.
				chkRepeat.setClickable(false);
				// The download uses the current text of edtRingText, read when the worker thread
				// starts.
				alertDialogSaveFileName();
			}
		}
	}
}
