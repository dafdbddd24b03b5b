package com.tellanex;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.util.ArrayList;

/**
 * Asks, on Android 6 and later, for what the runtime permission model holds back: the storage
 * permissions (Create Tone saves to and My Tones reads from the TellaNex folder) and the right to
 * write system settings (My Tones sets the default tones).
 */
public class PermissionModelUtil {

	public static void checkPermission(Activity activity) {
		// Below Android 6 these permissions come with the install, and Settings.System.canWrite
		// does not exist.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return;
		}
		ArrayList<String> missing = new ArrayList<String>();
		for (String permission : new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE }) {
			if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			}
		}
		if (!missing.isEmpty()) {
			activity.requestPermissions(missing.toArray(new String[missing.size()]), 0);
		}
		// Writing system settings can't be asked for through requestPermissions; only its settings
		// screen grants it, so each call opens that screen until then.
		if (!Settings.System.canWrite(activity)) {
			Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
			intent.setData(Uri.parse("package:" + activity.getPackageName()));
			activity.startActivity(intent);
		}
	}
}
