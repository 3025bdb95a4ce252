/*
 * Opens the monster list and monster detail screens from the main menu and checks their texts
 * against the app's bundled data. The list test compares the texts of every adapter row while the
 * keyword box and the size menu change the filter. The detail tests open a row by position, then
 * switch tabs by header index and read each tab body. Positions refer to the unfiltered default
 * order, so row 1 is Tidecrusher and row 3 is Scalebeak.
 */
package com.pelmerio.mh4uinfo;

import static com.pelmerio.mh4uinfo.AppRunner.texts;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MonstersTest {

	@Test
	public void listShowsDefaultMonstersFilteredBySizeAndKeyword() throws Exception {
		Monsters monsters = AppRunner.openFromMainMenu("Monsters", Monsters.class);
		ListView list = (ListView) monsters.findViewById(R.id.ListView);
		// Each row gives two texts, a name then a type, so these eight entries are four monsters.
		// Herbivore appears twice because two small monsters share it, and large monsters come
		// first.
		List<String> large = asList("Cinderwing", "Flying Wyvern", "Tidecrusher", "Leviathan");
		List<String> small = asList("Young Mossback", "Herbivore", "Scalebeak", "Herbivore");
		List<String> all = new ArrayList<String>(large);
		all.addAll(small);
		assertEquals(all, rows(list));

		// The keyword is matched regardless of case: "TIDE" keeps only the Tidecrusher row.
		AppRunner.type(monsters, "TIDE");
		EditText keyword = (EditText) monsters.findViewById(R.id.ETKeyword);
		assertEquals(asList("Tidecrusher", "Leviathan"), rows(list));

		assertEquals(small, size(monsters, 1));
		assertEquals("", keyword.getText().toString());
		assertEquals(large, size(monsters, 2));
		// Position 0 of the size menu brings back all eight entries.
		assertEquals(all, size(monsters, 0));
	}

	@Test
	public void detailShowsRankHpCrownsHabitatsTablesAndDropTabs() throws Exception {
		MonsterDetail detail = openDetail(1);
		assertEquals(asList("Back", "Monster detail", "Tidecrusher", "Leviathan", "Base HP", "1001",
				"HP low rank", "1501", "HP G rank", "2252", "Crown sizes", "Small <0.88", "King >1.2",
				"Habitats", "Frozen Shelf, Sunken Marsh", "Damage data", "Raw hitzone", "Element hitzone",
				"Status", "Hitzone", "Cut", "Impact", "Shot", "Head", "60", "55", "50", "Body", "35", "40",
				"30", "Tail", "45", "30", "40", "Item drops", "Low rank", "High rank", "G rank",
				"Stoneshell Scale", "Body Carve", "1", "45%", "Frostmoss", "Capture", "2", "20%"),
				texts(detail.getWindow().getDecorView()));

		// The first tab of each table, raw hitzone and low rank drops, is already part of the
		// screen texts above. Header index 1 and 2 reach the other tabs, and each call reads only
		// that tab's body.
		assertEquals(asList("Hitzone", "Head", "20", "0", "10", "25", "5", "Body", "10", "0", "5", "15",
				"5", "Tail", "15", "0", "10", "20", "5"), tab(detail, R.id.TLDamageData, 1, R.id.LLTabElementHitzone));
		assertEquals(asList("Status", "Initial", "Increase", "Max", "Duration", "Dmg", "Poison", "180",
				"100", "580", "20", "140", "Paralysis", "150", "100", "550", "10", "0", "Sleep", "120", "80",
				"440", "30", "0"), tab(detail, R.id.TLDamageData, 2, R.id.LLTabStatus));
		assertEquals(asList("Stoneshell Scale", "Body Carve", "2", "40%", "Tide Fin", "Break Head", "1", "15%"),
				tab(detail, R.id.TLItemDrops, 1, R.id.LLTabHRank));
		assertEquals(asList("Deep Pearl", "Tail Carve", "1", "8%", "Tide Fin", "Body Carve", "2", "30%"),
				tab(detail, R.id.TLItemDrops, 2, R.id.LLTabGRank));

		// Clicks child 1 of the first child of the G rank body. Robolectric only records the
		// intent here, so the test checks its target class and item_id and stays on this activity.
		ViewGroup gRank = (ViewGroup) ((ViewGroup) detail.findViewById(R.id.LLTabGRank)).getChildAt(0);
		gRank.getChildAt(1).performClick();
		Intent intent = shadowOf(detail).getNextStartedActivity();
		assertEquals(ItemDetail.class.getName(), intent.getComponent().getClassName());
		assertEquals("7", intent.getStringExtra("item_id"));
	}

	@Test
	public void detailWithoutDataShowsDashAndNoInformation() throws Exception {
		// Scalebeak has no habitats, no hitzone or status data and no high rank drops. The screen
		// shows "-" and "No information" in their place, and it has no HP rank or crown rows at
		// all.
		MonsterDetail detail = openDetail(3);
		assertEquals(asList("Back", "Monster detail", "Scalebeak", "Herbivore", "Base HP", "80",
				"Habitats", "-", "Damage data", "Raw hitzone", "Element hitzone", "Status", "No information",
				"Item drops", "Low rank", "High rank", "G rank", "Iron Nugget", "Body Carve", "1", "100%"),
				texts(detail.getWindow().getDecorView()));
		assertEquals(asList("No information"), tab(detail, R.id.TLItemDrops, 1, R.id.LLTabHRank));
	}

	/**
	 * Each call opens a fresh Monsters screen from the main menu, so the position always refers to
	 * the unfiltered list.
	 */
	private static MonsterDetail openDetail(int position) throws Exception {
		Monsters monsters = AppRunner.openFromMainMenu("Monsters", Monsters.class);
		shadowOf((ListView) monsters.findViewById(R.id.ListView)).performItemClick(position);
		return AppRunner.follow(monsters, MonsterDetail.class);
	}

	/** Picks a row of the size menu and returns the list's rows. */
	private static List<String> size(Monsters monsters, int position) {
		// The click goes to the size menu that AppRunner.menu returns. AppRunner.idle runs before
		// the rows are read.
		shadowOf(AppRunner.menu(monsters)).performItemClick(position);
		AppRunner.idle();
		return rows((ListView) monsters.findViewById(R.id.ListView));
	}

	/** Clicks the tab header at the index, then returns the texts of the tab body. */
	private static List<String> tab(Activity activity, int tabLayout, int index, int body) {
		AppRunner.clickTab(activity, tabLayout, index);
		return texts(activity.findViewById(body));
	}

	private static List<String> rows(ListView list) {
		List<String> texts = new ArrayList<String>();
		// Passing null as convertView asks the adapter for a new view for every row, so the texts
		// do not depend on recycling or on which rows are on screen.
		for (int i = 0; i < list.getAdapter().getCount(); i++) texts.addAll(texts(list.getAdapter().getView(i, null, list)));
		return texts;
	}
}
