/*
 * Drives the app's first screen under Robolectric through AppRunner and checks what a user sees
 * after start: the menu labels, the database preload dialog, the copied database file and the ad
 * banner, and separately the About dialog. Each test starts its own activity. Dialogs are reached
 * through ShadowDialog.getLatestDialog, so the assertions depend on which dialog was opened last.
 */
package com.pelmerio.mh4uinfo;

import static com.pelmerio.mh4uinfo.AppRunner.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.ads.AdView;
import com.pelmerio.database.SQLiteHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startShowsMenuCopiesDatabaseAndShowsAdBanner() throws Exception {
		Activity main = AppRunner.start();

		assertTrue(texts(main.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("Items", "Weapons", "Monsters", "Armors", "About")));

		Dialog preloader = ShadowDialog.getLatestDialog();
		assertTrue(texts(preloader.getWindow().getDecorView()).contains("Updating database"));
		assertFalse(preloader.isShowing());

		File db = main.getDatabasePath(SQLiteHelper.DB_FILENAME);
		try (InputStream asset = main.getAssets().open(SQLiteHelper.DB_FILENAME)) {
			// The copy in the app's database folder must match the bundled asset byte for byte.
			assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(db.toPath()));
		}

		LinearLayout ads = (LinearLayout) main.findViewById(R.id.RLAdMob);
		assertEquals(View.VISIBLE, ads.getVisibility());
		assertTrue(ads.getChildAt(0) instanceof AdView);
	}

	@Test
	public void aboutShowsManifestVersionAndOkCloses() throws Exception {
		Activity main = AppRunner.start();
		// The versionName is read from the package info, so the expected label follows the
		// manifest instead of a fixed string.
		String version = main.getPackageManager().getPackageInfo(main.getPackageName(), 0).versionName;

		AppRunner.buttonWithText(main, "About").performClick();
		Dialog about = ShadowDialog.getLatestDialog();
		assertTrue(about.isShowing());
		assertEquals("Version " + version, AppRunner.text(about.getWindow().getDecorView(), R.id.TVAppVersion));

		Button ok = (Button) about.findViewById(R.id.BTNeutral);
		assertEquals("OK", ok.getText().toString());
		ok.performClick();
		assertFalse(about.isShowing());
	}
}
