/*
 * Launches the home screen under Robolectric and checks what launch does and where each control
 * leads. Launch stores the default alias "usenglishfemale" when none is stored, and it requests
 * storage permissions only when they are not granted. When the write-settings app op is denied,
 * launch opens that settings screen. Buttons and links start their intents, and back opens an exit
 * dialog. Tests that click first read off any intent started during launch, so each later read
 * returns the one the click started.
 */
package com.tellanex;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.panyamalfa.mp3ringtonemixer.R;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private static MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static String storedAlias(Application app) {
		return PreferenceManager.getDefaultSharedPreferences(app).getString("countryAlias", null);
	}

	/**
	 * Returns the next intent the activity started after the click, or null when it started none.
	 */
	private static Intent clickAndGetStarted(MainActivity home, int id) {
		home.findViewById(id).performClick();
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void firstLaunchStoresDefaultVoiceAndAsksForStorage() {
		MainActivity home = start();
		assertEquals("usenglishfemale", storedAlias(home.getApplication()));
		// containsAll lets the request hold the two permissions in any order, with other
		// permissions beside them.
		assertTrue(Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions)
				.containsAll(Arrays.asList(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)));
	}

	@Test
	public void laterLaunchKeepsStoredVoiceAndAsksNothingGranted() {
		Application app = RuntimeEnvironment.getApplication();
		// commit writes before the launch, so the activity finds an alias and must leave it as it
		// is. With both permissions granted, nothing is requested or started.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("countryAlias", "ukenglishmale").commit();
		shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
		MainActivity home = start();
		assertEquals("ukenglishmale", storedAlias(app));
		assertNull(shadowOf(home).getLastRequestedPermission());
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void launchWithoutWriteSettingsOpensItsSettingsScreen() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
		// Denying the write-settings app op leaves the app without that right, so launch opens the
		// manage screen with this package's "package:" URI.
		shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
				Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
		Intent started = shadowOf(start()).getNextStartedActivity();
		assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, started.getAction());
		assertEquals("package:" + app.getPackageName(), started.getDataString());
	}

	@Test
	public void mainButtonsOpenTheirScreensOnceTheAdCloses() {
		MainActivity home = start();
		shadowOf(home).getNextStartedActivity();
		// Create tone is clicked first and last, so it must still open its screen after the other
		// buttons have been used.
		assertEquals(CreateToneActivity.class.getName(), clickAndGetStarted(home, R.id.createtoneBTN).getComponent().getClassName());
		assertEquals(LanguageSelectActivity.class.getName(), clickAndGetStarted(home, R.id.langselectBTN).getComponent().getClassName());
		assertEquals(RingToneActivity.class.getName(), clickAndGetStarted(home, R.id.mytoneBTN).getComponent().getClassName());
		assertEquals(CreateToneActivity.class.getName(), clickAndGetStarted(home, R.id.createtoneBTN).getComponent().getClassName());
	}

	@Test
	public void linksOpenPolicyStoreSearchAndAppPages() {
		MainActivity home = start();
		shadowOf(home).getNextStartedActivity();
		Intent policy = clickAndGetStarted(home, R.id.tvPolicy);
		assertEquals(Intent.ACTION_VIEW, policy.getAction());
		assertEquals(Utils.Privacy_policy, policy.getDataString());
		// The store search queries "pub:" with the developer account name. An app tile's tag holds
		// the id used in its details link.
		assertEquals("market://search?q=pub:" + Utils.DEV_ACC_NAME, clickAndGetStarted(home, R.id.imgGetMore).getDataString());
		String tag = (String) home.findViewById(R.id.imgApp3).getTag();
		assertEquals("market://details?id=" + tag, clickAndGetStarted(home, R.id.imgApp3).getDataString());
	}

	@Test
	public void backAsksBeforeLeaving() {
		MainActivity home = start();
		shadowOf(home).getNextStartedActivity();
		home.onBackPressed();
		Dialog exit = ShadowDialog.getLatestDialog();
		exit.findViewById(R.id.btnCancle).performClick();
		// Idling a second lets any work posted by cancel run before the test checks that the
		// dialog closed and the screen stayed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(exit.isShowing());
		assertFalse(home.isFinishing());
		assertNull(shadowOf(home).getNextStartedActivity());

		home.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
		// OK starts the home launcher with ACTION_MAIN and CATEGORY_HOME, and it finishes the
		// activity.
		Intent launcher = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, launcher.getAction());
		assertTrue(launcher.hasCategory(Intent.CATEGORY_HOME));
		assertTrue(home.isFinishing());
	}
}
