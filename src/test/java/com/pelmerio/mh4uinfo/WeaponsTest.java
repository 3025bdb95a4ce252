/*
 * Walks the weapon screens as a user would: main menu, weapon type list, the weapon list of one
 * type, then a weapon's detail, and checks the texts and widgets each screen shows. The click
 * helper keeps the type list activity in a field, so within one test every path starts from the
 * same screen. detail(type, weapon) chains two row clicks by position. rows renders each list row
 * with its connector tags, so the shape of the tree can be compared as one string.
 */
package com.pelmerio.mh4uinfo;

import static com.pelmerio.mh4uinfo.AppRunner.text;
import static com.pelmerio.mh4uinfo.AppRunner.texts;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pelmerio.view.SharpnessBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeaponsTest {
	/**
	 * Opened on the first call to click and reused after that. JUnit creates a new instance for
	 * each test method, so each test opens it once.
	 */
	private Activity types;

	/** Clicks a row of the given screen's list (null: the weapon types, opened once from the main menu). */
	private <T extends Activity> T click(Activity from, int row, Class<T> cls) throws Exception {
		if (types == null) {
			types = AppRunner.openFromMainMenu("Weapons", WeaponType.class);
		}
		// A null source stands for the weapon type list.
		if (from == null) from = types;
		shadowOf((ListView) from.findViewById(R.id.ListView)).performItemClick(row);
		return AppRunner.follow(from, cls);
	}

	private WeaponDetail detail(int type, int weapon) throws Exception {
		return click(click(null, type, Weapons.class), weapon, WeaponDetail.class);
	}

	/** Each row as "name[connector tags]". */
	private static String rows(ListView list) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			ViewGroup join = (ViewGroup) row.findViewById(R.id.LLJoinBox);
			s.append(text(row, R.id.TVName)).append('[');
			// Appends the tag of each view inside LLJoinBox, each followed by a space. A row with
			// no connectors prints "[]"; "Ember Cleaver+[empty empty join_bottom ]" has three.
			for (int j = 0; j < join.getChildCount(); j++) s.append(join.getChildAt(j).getTag()).append(' ');
			s.append("] ");
		}
		return s.toString();
	}

	private static View view(Activity a, int id) {
		return a.findViewById(id);
	}

	@Test
	public void typeOpensWeaponTreeAndKeywordFiltersIt() throws Exception {
		Weapons weapons = click(null, 0, Weapons.class);
		ListView list = (ListView) view(weapons, R.id.ListView);
		// Type row 0 titles its weapon list "Great Sword".
		assertEquals("Great Sword", text(weapons, R.id.BTTitle));
		assertEquals("Bone Cleaver[] Bone Cleaver+[empty join ] Ember Cleaver[empty join_bottom ] "
			+ "Ember Cleaver+[empty empty join_bottom ] Frost Slab[] ", rows(list));

		// The leading space and the capitals still match the four Cleaver weapons, and Frost Slab
		// drops out. In the filtered list the rows lose their connector tags.
		AppRunner.type(weapons, " CLEAVER");
		assertEquals("Bone Cleaver[] Bone Cleaver+[] Ember Cleaver[] Ember Cleaver+[] ", rows(list));
		// The row of Ember Cleaver+ (affinity, two elements) reused for Bone Cleaver (none).
		View reused = list.getAdapter().getView(0, list.getAdapter().getView(3, null, list), list);
		// Nothing of the Ember Cleaver+ row may remain. The assertion lists all four texts of the
		// reused row, ending in "---" and an empty text.
		assertEquals(asList("Bone Cleaver", "Atk: 480", "---", ""), texts(reused));
	}

	@Test
	public void detailShowsStatsElementsSharpnessAndMaterials() throws Exception {
		WeaponDetail d = detail(0, 3);
		assertEquals(asList("Weapon detail", "Ember Cleaver+", "Great Sword", "Attack", "624", "Rarity", "4",
			"Defense", "10", "Affinity", "10%", "Slots", "oo-"), texts(view(d, R.id.TVName).getRootView()).subList(1, 14));
		assertEquals(asList("Element", "300", "120"), texts(view(d, R.id.LLElementBox)));
		// The normal and +1 arrays differ only at index 5, which is 8 in the normal bar and 12 in
		// the +1 bar.
		assertArrayEquals(new int[] {4, 8, 10, 14, 16, 8, 0}, ((SharpnessBar) view(d, R.id.SharpnessBar)).getValues());
		assertArrayEquals(new int[] {4, 8, 10, 14, 16, 12, 0}, ((SharpnessBar) view(d, R.id.SharpnessBarPlus1)).getValues());
		assertEquals(View.VISIBLE, view(d, R.id.LLSharpnessBox).getVisibility());

		d = detail(0, 4);
		// Weapon 4 of the same type shows its element value between "(" and ")", and these come as
		// three separate texts.
		assertEquals(asList("Element", "(", "270", ")"), texts(view(d, R.id.LLElementBox)));

		d = detail(0, 0);
		assertEquals("-", text(d, R.id.TVAffinity));
		// Without an element the whole box is GONE, rather than showing an empty row.
		assertEquals(View.GONE, view(d, R.id.LLElementBox).getVisibility());

		d = detail(0, 2);
		ViewGroup materials = (ViewGroup) view(d, R.id.LLCraftingMaterials);
		assertEquals(asList("Create:", "3000z", "Emberfang Claw", "2", "Iron Nugget", "4",
			"Upgrade:", "1500z", "Emberfang Claw", "1", "Stoneshell Scale", "2"), texts(materials));
		// The started activity is only read from the shadow, so the test checks its item_id extra
		// and does not follow it.
		materials.getChildAt(2).performClick();
		assertEquals("11", shadowOf(d).getNextStartedActivity().getStringExtra("item_id"));
	}

	@Test
	public void detailShowsHornChargesCoatingsSpecificFieldsAndAmmo() throws Exception {
		WeaponDetail d = detail(2, 0);
		assertEquals(3, ((ViewGroup) view(d, R.id.LLHornNotes)).getChildCount());
		ViewGroup songs = (ViewGroup) view(d, R.id.LLRecitalNotes);
		assertEquals(asList("+", "Effect 1: Self-Improvement", "Effect 2: Movement Speed Up",
			"+", "+", "Effect 1: Attack Up (S)", "Effect 2: -"), texts(songs).subList(0, 7));
		// The first song row holds three children in its LLSong box, matching the three children
		// of LLHornNotes above.
		assertEquals(3, ((ViewGroup) songs.getChildAt(0).findViewById(R.id.LLSong)).getChildCount());

		d = detail(3, 0);
		assertEquals(asList("Shelling", "Normal Lv3"), texts(view(d, R.id.LLSpecificFields)));

		d = detail(6, 0);
		assertEquals(asList("Lv1", "Lv1 Rapid", "Lv2", "Lv2 Spread", "Lv3", "-", "Lv4", "-"),
			texts(view(d, R.id.LLCharges)));
		assertEquals(asList("Coatings", "Power, Poison"), texts(view(d, R.id.LLCoatings)));
		assertEquals(asList("Arc shot", "Wide"), texts(view(d, R.id.LLSpecificFields)));

		d = detail(5, 0);
		assertEquals(asList("Reload speed", "Fast", "Recoil", "Some", "Deviation", "None"),
			texts(view(d, R.id.LLSpecificFields)));
		assertEquals(asList("Supported ammo", "Pellet Shot", "6", "Pierce Bolt", "4", "Spread Pellet", "3"),
			texts(view(d, R.id.LLAmmoBox)));
	}
}
