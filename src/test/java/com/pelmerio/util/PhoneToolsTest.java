/*
 * Registers Rows under the contacts and SIM authorities and checks how PhoneTools reads, trims,
 * deduplicates and sorts what these providers return. Rows chooses its table by URI path: "/adn"
 * gives SIM entries, "/contacts" gives contacts, and any other path gives the phone numbers of one
 * contact.
 */
package com.pelmerio.util;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.pelmerio.mh4uinfo.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PhoneToolsTest {

	/** Stands in for the device's contacts and SIM providers. */
	public static class Rows extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			String path = uri.getPath();
			MatrixCursor c;
			if (path.equals("/adn")) {
				c = new MatrixCursor(new String[] { "name", "number" });
				c.addRow(new Object[] { " Zed ", "903" });
				c.addRow(new Object[] { "Ann", "901" });
			} else if (path.equals("/contacts")) {
				c = new MatrixCursor(new String[] { "_id", "display_name", "has_phone_number" });
				c.addRow(new Object[] { 1, "Bob", 1 });
				c.addRow(new Object[] { 2, "Cid", 0 });
				// The padded name checks trimming, and the second "Bob" checks that a repeated
				// name is dropped.
				c.addRow(new Object[] { 3, " Ann ", 1 });
				c.addRow(new Object[] { 4, "Bob", 1 });
			} else {
				c = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER });
				for (String row : new String[] { "1:111", "1:112", "3:331", "4:441" }) {
					// The contact id arrives as args[0]. The row "1:111" matches id 1, and
					// substring(2) leaves "111", which holds only for one-digit ids.
					if (row.startsWith(args[0] + ":")) c.addRow(new Object[] { row.substring(2) });
				}
			}
			return c;
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void readContactsDeliversContactsWithPhonesOnePerNameSorted() throws Exception {
		Robolectric.setupContentProvider(Rows.class, ContactsContract.AUTHORITY);
		ArrayList<String> got = new ArrayList<String>();
		// readContacts reports through a callback, so the loop below waits for the list to fill.
		PhoneTools.readContacts(RuntimeEnvironment.getApplication(), contacts -> {
			for (PhoneTools.ContactInfo contact : contacts) got.add(contact.name + contact.id + contact.phones);
		});
		long end = System.currentTimeMillis() + 10000;
		while (got.isEmpty() && System.currentTimeMillis() < end) {
			Thread.sleep(10);
			AppRunner.idle();
		}
		// Cid is missing because has_phone_number is 0. The second Bob, id 4 with 441, is dropped
		// because the name Bob already appears. " Ann " is trimmed and sorts before Bob.
		assertEquals("[Ann3[331], Bob1[111, 112]]", got.toString());
	}

	@Test
	public void simContactsAreTrimmedAndSortedByName() {
		// SIM entries are read under the authority "icc", where Rows answers the "/adn" path.
		Robolectric.setupContentProvider(Rows.class, "icc");
		assertEquals("[{phone=901, name=Ann}, {phone=903, name=Zed}]",
			PhoneTools.getSIMContacts(RuntimeEnvironment.getApplication()).toString());
	}
}
