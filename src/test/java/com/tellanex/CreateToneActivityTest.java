/*
 * Drives the Create Tone screen under Robolectric by typing text into edtRingtext and pressing
 * play or save. Results are read from log lines under the tag "iSpeech SDK Sample", from dialogs
 * and toasts, and from the saved file. Speech work runs off the main thread, so waitFor alternates
 * idling the main looper with short sleeps until a condition holds.
 */
package com.tellanex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.panyamalfa.mp3ringtonemixer.R;
import com.rey.material.widget.CheckBox;

import java.io.File;
import java.nio.file.Files;

import org.ispeech.SpeechSynthesis;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CreateToneActivityTest {

	private static CreateToneActivity open(String text) {
		CreateToneActivity screen = Robolectric.buildActivity(CreateToneActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.edtRingtext)).setText(text);
		return screen;
	}

	/**
	 * Counts the entries under that tag whose message equals the text exactly. These counts only
	 * grow within a test, so checks compare running totals.
	 */
	private static long logged(String message) {
		return ShadowLog.getLogsForTag("iSpeech SDK Sample").stream().filter(log -> log.msg.equals(message)).count();
	}

	/** Runs the main looper until the condition holds, while the speech threads work. */
	private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
		// Runs up to 600 rounds of 100 ms, about a minute. Idling lets callbacks posted from the
		// speech threads run, and the last assert fails the test if the condition never came true.
		for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		assertTrue(condition.getAsBoolean());
	}

	/**
	 * Save opens a name dialog, where the name is typed and confirmed. Any later message shows in
	 * a newer dialog, which message() reads.
	 */
	private static void save(CreateToneActivity screen, String fileName) {
		screen.findViewById(R.id.saveBTN).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((com.rey.material.widget.EditText) dialog.findViewById(R.id.edtFileName)).setText(fileName);
		dialog.findViewById(R.id.btnOk).performClick();
	}

	private static String message() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvMsg)).getText().toString();
	}

	private static boolean shows(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return true;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (shows(((ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void playSpeaksTheText() {
		open("Hello there").findViewById(R.id.playBTN).performClick();
		// The counts are asserted right after the click with no waiting, so play has reached its
		// end by the time performClick returns.
		assertEquals(1, logged("onPlayStart"));
		assertEquals(1, logged("onPlaySuccessful"));
	}

	/** Checks that no more speech starts, once the round that plays has ended. */
	private static void assertSilent() throws InterruptedException {
		// The first pause lets a round already under way finish. Equal counts on either side of
		// the second pause show that no new round began.
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		long spoken = logged("onPlayStart");
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(spoken, logged("onPlayStart"));
	}

	@Test
	public void repeatSpeaksAgainUntilUncheckedOrLeft() throws InterruptedException {
		CreateToneActivity screen = open("Again");
		CheckBox repeat = (CheckBox) screen.findViewById(R.id.chkRepeat);
		repeat.setChecked(true);
		screen.findViewById(R.id.playBTN).performClick();
		// With repeat checked, play starts round after round. Three ends prove it repeats, and
		// once repeat is unchecked no new round may begin.
		waitFor(() -> logged("onPlaySuccessful") >= 3);
		repeat.setChecked(false);
		assertSilent();

		repeat.setChecked(true);
		screen.findViewById(R.id.playBTN).performClick();
		// Totals carry over from the first part, so reaching four ends means at least one new
		// round started before back is pressed.
		waitFor(() -> logged("onPlaySuccessful") >= 4);
		screen.onBackPressed();
		assertSilent();
	}

	@Test
	public void saveWritesMp3OfTheTypedText() throws Exception {
		CreateToneActivity screen = open("Good morning");
		save(screen, "greeting");
		String saved = screen.getString(R.string.tone_saved);
		waitFor(() -> shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), saved));
		byte[] mp3 = Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "TellaNex/greeting.mp3").toPath());
		// An mp3 frame header begins with the byte 0xFF. The file must also equal a fresh encoding
		// of the same text, so synthesis has to give the same bytes each time.
		assertEquals((byte) 0xFF, mp3[0]);
		assertArrayEquals(SpeechSynthesis.getInstance(screen).downloadByteArray("Good morning"), mp3);
	}

	@Test
	public void saveThatCannotWriteShowsNoSuccess() throws InterruptedException {
		// The slashes put the name inside folders that do not exist, so the write fails.
		save(open("Good morning"), "no/such/folder");
		Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(() -> !progress.isShowing());
		// The progress dialog must still be the latest one after it closes, so no success dialog
		// opened, and the failure comes as a toast instead.
		assertSame(progress, ShadowDialog.getLatestDialog());
		assertEquals("ERROR: File not saved", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyTextOrNameAndNoNetworkShowTheirMessages() {
		CreateToneActivity screen = open("");
		screen.findViewById(R.id.playBTN).performClick();
		assertEquals(screen.getString(R.string.textIsEmpty), message());
		screen.findViewById(R.id.saveBTN).performClick();
		assertEquals(screen.getString(R.string.textIsEmpty), message());
		((EditText) screen.findViewById(R.id.edtRingtext)).setText("Hi");
		save(screen, "");
		assertEquals(screen.getString(R.string.textIsEmpty), message());

		ShadowConnectivityManager network = shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE));
		// With no network info for mobile or wifi, the screen sees no connection. Play and save
		// then show different messages, and no speech ever starts.
		network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		screen.findViewById(R.id.playBTN).performClick();
		assertEquals(screen.getString(R.string.networkUnavailable), message());
		save(screen, "hi");
		assertEquals(screen.getString(R.string.connecttoInternet), message());
		assertEquals(0, logged("onPlayStart"));
	}
}
