/*
 * Main menu screen: onCreate calls SQLiteHelper.checkDatabase before any button can open a screen
 * that reads the database, then loads an ad into the RLAdMob view, and each button handler starts
 * one catalogue activity or, for About, builds a dialog showing the app's version name.
 */
package com.pelmerio.mh4uinfo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelmerio.app.AdvancedDialog;
import com.pelmerio.database.SQLiteHelper;
import com.pelmerio.util.AdsBuilder;

public class MainActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// Database
		new SQLiteHelper(this).checkDatabase();

		// Ads
		AdsBuilder ads = new AdsBuilder(this, R.id.RLAdMob, getString(R.string.admob_unit_id));
		ads.load();
	}

	/**
	 * MainActivity is not finished here, so Back from the started screen returns to this menu.
	 */
	public void onBTItemsClick(View view) {
		startActivity(new Intent(this, Items.class));
	}

	public void onBTWeaponsClick(View view) {
		startActivity(new Intent(this, WeaponType.class));
	}

	public void onBTMonstersClick(View view) {
		startActivity(new Intent(this, Monsters.class));
	}

	public void onBTArmorsClick(View view) {
		startActivity(new Intent(this, Armors.class));
	}

	public void onBTAboutClick(View view) {
		AdvancedDialog.Builder ab = new AdvancedDialog.Builder(this);
		ab.setTitle(getString(R.string.about));

		View v = LayoutInflater.from(this).inflate(R.layout.about, null);

		// Versão do aplicativo
		try {
			// Looks up this app's own package; if the lookup throws, the trace is printed and
			// TVAppVersion keeps the text from the about layout.
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			((TextView) v.findViewById(R.id.TVAppVersion)).setText(String.format(getString(R.string.version), pInfo.versionName));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		ab.setContentView(v);
		ab.setNeutralButton(getString(R.string.ok), null);
		ab.create().show();
	}
}
