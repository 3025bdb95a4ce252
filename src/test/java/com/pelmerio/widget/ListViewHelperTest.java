/*
 * Checks how ListViewHelper loads SQL rows into a SearchableAdapter, and checks the adapter's
 * filter options. ListViewHelper reads its database from the static field db, so the test sets
 * that field before loading. The helper binds the "name" column to text1 and installs the adapter
 * on the list.
 */
package com.pelmerio.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import com.pelmerio.mh4uinfo.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class ListViewHelperTest {
	/**
	 * One ListView per test instance serves as the helper's target and as the adapter's context.
	 */
	private final ListView listView = new ListView(RuntimeEnvironment.getApplication());

	private static String names(SearchableAdapter adapter) {
		ArrayList<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) names.add(adapter.getItem(i).get("name"));
		return names.toString();
	}

	private static HashMap<String, String> row(String name) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("name", name);
		return map;
	}

	@Test
	public void defaultItemsGoFirstOrLastAndListenerChangesRowsBeforeStored() {
		// create(null) gives an in-memory database, which is gone after close.
		SQLiteDatabase db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE m (name TEXT, rank TEXT)");
		db.execSQL("INSERT INTO m VALUES ('Mossback', 'low'), ('Cinderwing', 'high'), ('Scalebeak', 'low')");
		// The field is static, so it stays set for any later use of ListViewHelper in the same
		// run.
		ListViewHelper.db = db;
		ListViewHelper helper = new ListViewHelper(listView, android.R.layout.simple_list_item_1,
			new String[] { "name" }, new int[] { android.R.id.text1 });
		helper.addDefaultItem(row("All"));
		// The listener changes only rows read from the cursor: "All" stays as given, while
		// Mossback becomes MOSSBACK.
		helper.setOnAddItemListener((item, cursor, database) -> item.put("name", item.get("name").toUpperCase()));

		String sql = "SELECT name FROM m WHERE rank = ? ORDER BY name";
		SearchableAdapter adapter = helper.loadFromDatabase(sql, new String[] { "low" });
		assertSame(adapter, listView.getAdapter());
		// The rank condition leaves out Cinderwing, and by default the default item comes first.
		assertEquals("[All, MOSSBACK, SCALEBEAK]", names(adapter));
		helper.defaultItemsPos = ListViewHelper.POSITION_END;
		// Reloading keeps both the default item and the listener; only the position of "All"
		// changes.
		assertEquals("[MOSSBACK, SCALEBEAK, All]", names(helper.loadFromDatabase(sql, new String[] { "low" })));
		db.close();
	}

	private static void filter(SearchableAdapter adapter, String query, String expected) throws Exception {
		// The filter result arrives later. The loop polls for up to 5 s until the names match, and
		// the assertion after it fails with both lists if they never do.
		adapter.getFilter().filter(query, "name");
		long end = System.currentTimeMillis() + 5000;
		while (!names(adapter).equals(expected) && System.currentTimeMillis() < end) {
			Thread.sleep(10);
			AppRunner.idle();
		}
		assertEquals(expected, names(adapter));
	}

	@Test
	public void searchableAdapterFiltersByWholeFieldAndCaseAndRemovesRows() throws Exception {
		ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
		for (String name : new String[] { "Great Sword", "Sword", "Long Bow" }) data.add(row(name));
		SearchableAdapter adapter = new SearchableAdapter(listView.getContext(), data, android.R.layout.simple_list_item_1,
			new String[] { "name" }, new int[] { android.R.id.text1 });
		SearchableAdapter.ItemFilter filter = adapter.getFilter();
		// Surrounding spaces and case are ignored by default, so a substring match keeps both
		// swords and drops Long Bow.
		filter(adapter, " sword ", "[Great Sword, Sword]");
		filter.setWholeWords(true);
		// Whole words compares the whole field: "Great Sword" contains the word but no longer
		// matches.
		filter(adapter, "SWORD", "[Sword]");
		filter.setCaseSensitive(true);
		// With the whole field and case both enforced, "sword" matches nothing.
		filter(adapter, "sword", "[]");
		filter.setWholeWords(false);
		filter(adapter, "Sword", "[Great Sword, Sword]");
		// remove works on the filtered rows: index 0 is Great Sword, which leaves [Sword].
		adapter.remove(0);
		assertEquals("[Sword]", names(adapter));
	}
}
