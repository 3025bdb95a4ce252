/*
 * Opens the Items screen through AppRunner and checks it against the app's own database. Item
 * names are read from the adapter's Map rows under "name". The tests check the keyword filter and
 * empty view, and that choosing from the type menu clears the keyword and reloads the list. They
 * also check an item's detail page and its three How to get tabs, whose rows can start
 * MonsterDetail.
 */
package com.pelmerio.mh4uinfo;

import static com.pelmerio.mh4uinfo.AppRunner.text;
import static com.pelmerio.mh4uinfo.AppRunner.texts;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.pelmerio.database.SQLiteHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ItemsTest {

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		// Each adapter item is a Map, and only its name value is read.
		for (int i = 0; i < list.getAdapter().getCount(); i++) names.add(((Map<?, ?>) list.getAdapter().getItem(i)).get("name").toString());
		return names;
	}

	@Test
	public void listHidesArmorAndWeaponItemsAndKeywordFilters() throws Exception {
		Items items = AppRunner.openFromMainMenu("Items", Items.class);
		ListView list = (ListView) items.findViewById(R.id.ListView);
		List<String> expected = new ArrayList<String>();
		// The expected names come straight from the database, excluding Armor and Weapon items, in
		// the order the query returns them; try-with-resources closes the cursor and the database.
		try (SQLiteDatabase db = SQLiteHelper.getDatabase(items); Cursor c = db.rawQuery("select i.name from items i join item_type t using(item_type_id) where t.name not in ('Armor', 'Weapon')", null)) {
			while (c.moveToNext()) expected.add(c.getString(0));
		}
		assertEquals(13, expected.size());
		assertEquals(expected, names(list));

		int glowcap = expected.indexOf("Glowcap Mushroom");
		View row = list.getAdapter().getView(glowcap, null, list);
		assertEquals("Glowcap Mushroom", text(row, R.id.TVTitle));
		// Glowcap Mushroom has no picture of its own, so the row shows R.drawable.unknown.
		assertEquals(R.drawable.unknown, shadowOf(((ImageView) row.findViewById(R.id.IVPicture)).getDrawable()).getCreatedFromResId());

		// Matching ignores case, and the leading space matches the space before Tonic in both
		// names.
		AppRunner.type(items, " TONIC");
		assertEquals(asList("Healing Tonic", "Mega Tonic"), names(list));
		// The empty view is hidden while rows exist and shown once none match.
		assertEquals(View.GONE, items.findViewById(R.id.TVEmptyListView).getVisibility());
		AppRunner.type(items, "dragonite");
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, items.findViewById(R.id.TVEmptyListView).getVisibility());
	}

	@Test
	public void typeMenuReloadsOneTypeThenAll() throws Exception {
		Items items = AppRunner.openFromMainMenu("Items", Items.class);
		ListView list = (ListView) items.findViewById(R.id.ListView);
		// A keyword is typed first so the test can see the type menu clear it.
		AppRunner.type(items, "dragonite");
		// Position 3 is the Ammo row, which then gets the check mark.
		ListView menu = pickType(items, 3);
		assertEquals(asList("All items", "Consumable", "Material", "Ammo *"), rows(menu));
		assertEquals("", ((EditText) items.findViewById(R.id.ETKeyword)).getText().toString());
		assertEquals(asList("Pellet Shot", "Spread Pellet", "Pierce Bolt"), names(list));
		pickType(items, 0);
		// Going back to All items moves the check mark and reloads all 13 items.
		assertEquals("All items *", rows(menu).get(0));
		assertEquals(13, list.getAdapter().getCount());
	}

	/** Opens the type menu, clicks a row and returns the menu's list once the dialog has closed. */
	private static ListView pickType(Activity items, int position) {
		// The dialog is taken right after the menu opens, before the click closes it.
		ListView menu = AppRunner.menu(items);
		Dialog dialog = ShadowDialog.getLatestDialog();
		shadowOf(menu).performItemClick(position);
		// Idling runs what the click posted to the main looper before the dialog is checked.
		AppRunner.idle();
		assertFalse(dialog.isShowing());
		return menu;
	}

	/** The menu's row texts, " *" marking the row whose radio button is checked. */
	private static List<String> rows(ListView menu) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			View row = menu.getAdapter().getView(i, null, menu);
			// The check mark is read from each row's RadioButton.
			rows.add(text(row, R.id.TVText) + (((RadioButton) row.findViewById(R.id.RBCheckItem)).isChecked() ? " *" : ""));
		}
		return rows;
	}

	@Test
	public void detailShowsFieldsCombosAndEachTabItsOwnRows() throws Exception {
		Items items = AppRunner.openFromMainMenu("Items", Items.class);
		ItemDetail glowcap = openDetail(items, "Glowcap Mushroom");
		// Every visible text on the page in layout order, covering the fields, one combination
		// with its success rate and the How to get tabs.
		assertEquals(asList("Back", "Item detail", "Glowcap Mushroom", "Material", "Rarity", "Carry", "Buy", "Sell", "2", "99", "0z", "8z", "Description", "-", "Combinations",
				"95%", "Bitterleaf", "+", "Glowcap Mushroom", "=", "Healing Tonic", "How to get", "Monsters", "Quests", "Maps", "No information"), texts(glowcap.getWindow().getDecorView()));

		ItemDetail scale = openDetail(items, "Stoneshell Scale");
		// Tidecrusher appears twice, so each source row is listed separately rather than once per
		// monster.
		assertEquals(asList("Tidecrusher", "Tidecrusher", "Cinderwing"), tab(scale, 0, R.id.LLTabMonsters));
		// Quest rows carry stars; Scales by the Shore has 2 and Tide Turner 5.
		assertEquals(asList("Scales by the Shore *2", "Tide Turner *5"), tab(scale, 1, R.id.LLTabQuests));
		assertEquals(asList("Sunken Marsh", "Frozen Shelf"), tab(scale, 2, R.id.LLTabMaps));

		((ViewGroup) ((ViewGroup) scale.findViewById(R.id.LLTabMonsters)).getChildAt(0)).getChildAt(2).performClick();
		// The earlier click on the third Monsters row, Cinderwing, must start MonsterDetail with
		// monster_id 3.
		Intent intent = shadowOf(scale).getNextStartedActivity();
		assertEquals(MonsterDetail.class.getName(), intent.getComponent().getClassName());
		assertEquals("3", intent.getStringExtra("monster_id"));
	}

	private static ItemDetail openDetail(Items items, String name) {
		ListView list = (ListView) items.findViewById(R.id.ListView);
		// The click goes to the row whose name matches, using the adapter's order.
		shadowOf(list).performItemClick(names(list).indexOf(name));
		return AppRunner.follow(items, ItemDetail.class);
	}

	/** Clicks the tab's header and lists its rows' names, " *n" giving a quest's star count. */
	private static List<String> tab(Activity detail, int index, int bodyID) {
		// Tabs are clicked by index and the chosen body must turn visible before its rows are
		// read.
		AppRunner.clickTab(detail, R.id.TLHowToGet, index);
		ViewGroup rows = (ViewGroup) ((ViewGroup) detail.findViewById(bodyID)).getChildAt(0);
		assertEquals(View.VISIBLE, ((View) rows.getParent()).getVisibility());
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			ViewGroup stars = (ViewGroup) rows.getChildAt(i).findViewById(R.id.LLStars);
			// Rows without an LLStars layout get no star suffix; quest rows add their star count.
			names.add(text(rows.getChildAt(i), R.id.TVName) + (stars == null ? "" : " *" + stars.getChildCount()));
		}
		return names;
	}
}
