/*
 * Home screen that checks permissions, shows a banner and an interstitial ad, and routes button
 * taps to the tone-making, voice-choice and saved-tone screens, the store and the privacy page.
 * For the three navigation buttons, onClick records the button id in a field, then either shows a
 * loaded interstitial or opens the screen at once. When a shown ad is closed, its listener reads
 * that field to open the screen and requests the next ad. On first start it also writes the
 * default voice alias that the voice-choice screen reads, and a back press asks for confirmation
 * before leaving to the launcher.
 */
package com.tellanex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.panyamalfa.mp3ringtonemixer.R;
import com.rey.material.app.Dialog;

public class MainActivity extends Activity implements View.OnClickListener {

	private Animation rotation;
	private InterstitialAd interstitial;
	/**
	 * The last navigation button tapped, set in onClick before an ad is shown and read in
	 * onAdClosed; its initial 0 matches no case, so closing an ad without a prior tap opens
	 * nothing.
	 */
	private int id;
	/**
	 * The store package id read from the tapped app icon's view tag.
	 */
	private String tag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		PermissionModelUtil.checkPermission(this);
		loadAd();
		addListener();

		String countryAlias = PreferenceManager.getDefaultSharedPreferences(
				MainActivity.this).getString("countryAlias", "");
		// getString returns "" when the key is absent, so only a missing or empty value gets the
		// default and an existing choice is kept.
		if (countryAlias.equalsIgnoreCase("")) {
			PreferenceManager.getDefaultSharedPreferences(MainActivity.this)
					.edit().putString("countryAlias", "usenglishfemale")
					.commit();
		}
	}

	private void addListener() {
		// One Animation instance is started on all four icons, so they share its timing.
		rotation = AnimationUtils.loadAnimation(this, R.anim.rotate_my);
		findViewById(R.id.imgApp1).startAnimation(rotation);
		findViewById(R.id.imgApp2).startAnimation(rotation);
		findViewById(R.id.imgApp3).startAnimation(rotation);
		findViewById(R.id.imgApp4).startAnimation(rotation);

		findViewById(R.id.createtoneBTN).setOnClickListener(this);
		findViewById(R.id.langselectBTN).setOnClickListener(this);
		findViewById(R.id.mytoneBTN).setOnClickListener(this);
		findViewById(R.id.tvPolicy).setOnClickListener(this);
		findViewById(R.id.imgGetMore).setOnClickListener(this);
		findViewById(R.id.imgApp1).setOnClickListener(this);
		findViewById(R.id.imgApp2).setOnClickListener(this);
		findViewById(R.id.imgApp3).setOnClickListener(this);
		findViewById(R.id.imgApp4).setOnClickListener(this);
	}

	// =========== Load Banner Ad and interstitial ad ========
	private void loadAd() {
		AdView ad = (AdView) findViewById(R.id.adView);
		AdRequest request = new AdRequest.Builder().build();
		ad.loadAd(request);

		interstitial = new InterstitialAd(MainActivity.this);
		interstitial.setAdUnitId(getString(R.string.admob_inter));
		AdRequest interstitialRequest = new AdRequest.Builder().build();
		interstitial.loadAd(interstitialRequest);
		// onAdClosed fires only after show(), so for a tap gated by an ad, the screen is opened
		// here rather than in onClick.
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				switch (id) {
				case R.id.createtoneBTN:
					loadCreateToneActivity();
					break;
				case R.id.langselectBTN:
					loadLanguageSelectActivity();
					break;
				case R.id.mytoneBTN:
					loadRingToneActivity();
					break;

				default:
					break;
				}
				// A new request is made after every close so that a later tap can show an ad
				// again; until it loads, isLoaded is false and taps open the screen directly.
				requestNewInterstial();
			}
		});
	}

	private void requestNewInterstial() {
		AdRequest interstitialRequest = new AdRequest.Builder().build();
		interstitial.loadAd(interstitialRequest);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgGetMore:
			loadGetMore();
			break;
		case R.id.createtoneBTN:
			id = R.id.createtoneBTN;
			// If no ad has finished loading, the screen opens immediately and the id just stored
			// is not needed.
			if (interstitial != null && interstitial.isLoaded()) {
				interstitial.show();
			} else {
				loadCreateToneActivity();
			}
			break;
		case R.id.langselectBTN:
			id = R.id.langselectBTN;
			if (interstitial != null && interstitial.isLoaded()) {
				interstitial.show();
			} else {
				loadLanguageSelectActivity();
			}
			break;
		case R.id.mytoneBTN:
			id = R.id.mytoneBTN;
			if (interstitial != null && interstitial.isLoaded()) {
				interstitial.show();
			} else {
				loadRingToneActivity();
			}
			break;
		case R.id.tvPolicy:
			loadPrivacy();
			break;
		case R.id.imgApp1:
		case R.id.imgApp2:
		case R.id.imgApp3:
		case R.id.imgApp4:
			tag = (String) v.getTag();
			Intent intentR = new Intent(Intent.ACTION_VIEW);
			intentR.setData(Uri.parse("market://details?id=" + tag));
			// If the device has no app that handles market: links, startActivity throws
			// ActivityNotFoundException.
			startActivity(intentR);
			break;
		default:
			break;
		}
	}

	private void loadRingToneActivity() {
		Intent ringIntent = new Intent(MainActivity.this, RingToneActivity.class);
		startActivity(ringIntent);
	}

	private void loadLanguageSelectActivity() {
		Intent langIntent = new Intent(MainActivity.this, LanguageSelectActivity.class);
		startActivity(langIntent);
	}

	
	private void loadCreateToneActivity() {
			Intent in=new Intent(MainActivity.this, CreateToneActivity.class);
			startActivity(in);
		}
	
	private void loadPrivacy() {
		Intent intentR = new Intent(Intent.ACTION_VIEW);
		intentR.setData(Uri.parse(Utils.Privacy_policy));
		startActivity(intentR);

	}

	private void loadGetMore() {
		Intent intentG = new Intent(Intent.ACTION_VIEW);
		// Opens a store search for apps listed under the publisher name held in Utils.
		intentG.setData(Uri.parse("market://search?q=pub:"
				+ Utils.DEV_ACC_NAME));
		startActivity(intentG);

	}
	/**
	 * Builds a new confirmation dialog on each back press; Cancel only dismisses it.
	 */
	private void exitDialog() {
		final Dialog exitDialog = new Dialog(this, R.style.dialog);
		exitDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		exitDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		exitDialog.setContentView(R.layout.custome_exit_dialog_layout);
		exitDialog.findViewById(R.id.btnCancle).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						exitDialog.dismiss();
					}
				});
		exitDialog.findViewById(R.id.btnOk).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						exitDialog.dismiss();

						// OK sends a home intent, which brings the launcher forward, and finish
						// then removes this screen.
						Intent intent = new Intent(Intent.ACTION_MAIN);
						intent.addCategory(Intent.CATEGORY_HOME);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();

					}
				});
		exitDialog.show();
	}
	@Override
	public void onBackPressed() {
		// super is not called, so back never closes this screen directly; only the dialog's OK
		// does.
		exitDialog();
	}
}
