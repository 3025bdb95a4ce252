/*
 * Builds a MenuDialog with two items, sets the adapter's icon position and single-line mode before
 * showing it, then inflates rows straight from the adapter to check their views. The first item
 * has an icon and a description and the second only text, so the two rows show which parts get
 * hidden. A simulated tap checks that the listener gets the item and its position and that the
 * dialog closes.
 */
package com.pelmerio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmerio.mh4uinfo.R;
import com.pelmerio.widget.MenuAdapter;
import com.pelmerio.widget.MenuAdapter.MenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuDialogTest {

	@Test
	public void rightIconDescriptionSingleLineAndTapReportsItemAndCloses() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The first item carries an icon, an id and a description; the second has only its text.
		MenuItem[] items = { new MenuItem("Rarity", R.drawable.star, "r", "Highest first"), new MenuItem("Name") };
		MenuDialog menu = new MenuDialog(activity);
		menu.setTitle("Sort");
		menu.setItems(items);
		// create() gives access to the adapter, so its icon position and line mode can be set
		// before show.
		MenuAdapter adapter = menu.create().getAdapter();
		adapter.setIconPosition(MenuAdapter.POSITION_RIGHT);
		adapter.setSingleLine(true);
		Object[] tapped = new Object[2];
		// A lambda can only capture effectively final locals, so the results go into an array
		// slot.
		menu.setOnItemClickListener((item, position, view) -> { tapped[0] = item; tapped[1] = position; });
		menu.show();

		Dialog dialog = ShadowDialog.getLatestDialog();
		// The menu's ListView is the first child of the dialog's content layout.
		ListView list = (ListView) ((ViewGroup) dialog.findViewById(R.id.LLContent)).getChildAt(0);
		// A null convertView makes the adapter inflate a new row, so each call checks a fresh
		// view.
		View row = adapter.getView(0, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.IVIconRight).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.IVIconLeft).getVisibility());
		TextView description = (TextView) row.findViewById(R.id.TVDescription);
		assertEquals("Highest first", description.getText().toString());
		assertEquals(View.VISIBLE, description.getVisibility());
		TextView text = (TextView) row.findViewById(R.id.TVText);
		assertEquals("Rarity", text.getText().toString());
		assertTrue(text.isSingleLine());
		assertEquals(TextUtils.TruncateAt.END, text.getEllipsize());
		// The second item has no description and no icon, so both stay GONE.
		row = adapter.getView(1, null, list);
		assertEquals(View.GONE, row.findViewById(R.id.TVDescription).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.IVIconRight).getVisibility());

		shadowOf(list).performItemClick(1);
		assertEquals(items[1], tapped[0]);
		assertEquals(1, tapped[1]);
		assertFalse(dialog.isShowing());
	}
}
