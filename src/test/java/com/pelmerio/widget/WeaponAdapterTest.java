/*
 * Checks that WeaponAdapter rebinds a recycled row completely. One row view is passed back as
 * convertView across five adapters, and each result must match a row built from scratch in its
 * texts and in its sharpness bar visibility. The first pass gets null, so it compares two fresh
 * rows.
 */
package com.pelmerio.widget;

import static com.pelmerio.mh4uinfo.AppRunner.texts;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.pelmerio.mh4uinfo.AppRunner;
import com.pelmerio.mh4uinfo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeaponAdapterTest {

	@Test
	public void reusedRowKeepsNothingOfThePreviousWeapon() throws Exception {
		Activity main = AppRunner.start();
		ListView parent = new ListView(main);
		View row = null;
		// Light Bowgun (recoil, reload, deviation), Bow (arc shot), Great Swords with and
		// without affinity (sharpness), Light Bowgun again (no sharpness).
		String[][] weapons = {{"11", "0"}, {"12", "0"}, {"6", "3"}, {"6", "0"}, {"11", "0"}};
		for (String[] w : weapons) {
			WeaponAdapter adapter = new WeaponAdapter(main, w[0]);
			// w[0] goes to the adapter constructor as given, and w[1] is the row position.
			int position = Integer.parseInt(w[1]);
			View fresh = adapter.getView(position, null, parent);
			row = adapter.getView(position, row, parent);
			assertEquals(texts(fresh), texts(row));
			assertEquals(fresh.findViewById(R.id.SharpnessBar).getVisibility(),
				row.findViewById(R.id.SharpnessBar).getVisibility());
		}
	}
}
