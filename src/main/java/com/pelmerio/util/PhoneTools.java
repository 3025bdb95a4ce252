/*
 * Reads phone contacts. ReadContactsTask queries the device contacts on a background thread, keeps
 * those with a phone number and gathers their numbers into ContactInfo records. It sorts them by
 * name and hands them to the callback on the main thread through onPostExecute. getSIMContacts
 * reads SIM entries synchronously into name and phone maps.
 */
package com.pelmerio.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class PhoneTools {

	private static class ContactInfoComparator implements
		Comparator<ContactInfo> {

		@Override
		public int compare(ContactInfo lhs, ContactInfo rhs) {
			// Plain String comparison, so capitals sort before lowercase letters.
			return lhs.name.compareTo(rhs.name);
		}
	}

	private static class ReadContactsTask extends
		AsyncTask<Void, Void, ArrayList<ContactInfo>> {

		private Context context;
		private ContactListCallback callback = null;

		public ReadContactsTask(Context context, ContactListCallback callback) {
			this.context = context;
			this.callback = callback;
		}

		/**
		 * Runs one extra phone query for each contact kept, so cost grows with the number of
		 * contacts.
		 */
		protected ArrayList<ContactInfo> doInBackground(Void... params) {
			ArrayList<ContactInfo> contactsInfos = null;
			Cursor cur = null;

			try {
				ContentResolver cr = context.getContentResolver();
				cur = cr.query(ContactsContract.Contacts.CONTENT_URI,
					null, null, null, null);

				contactsInfos = new ArrayList<ContactInfo>();
				ArrayList<String> namesAdded = new ArrayList<String>();

				while (cur.moveToNext()) {
					// Contacts whose phone-number flag is zero or less are skipped.
					if (Integer
						.parseInt(cur
							.getString(cur
								.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) <= 0) {
						continue;
					}

					String name = cur
						.getString(
							cur
								.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME))
						.trim();
					String id = cur.getString(cur
						.getColumnIndex(ContactsContract.Contacts._ID));

					// Names are compared after trimming, and only the first contact with a given
					// name is kept, even when a later one has a different id.
					if (namesAdded.contains(name)) {
						continue;
					}

					// The id is passed as a bound argument for the "?" placeholder, not pasted
					// into the selection.
					Cursor phoneCur = cr
						.query(
							ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
							null,
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID
								+ " = ?", new String[] {
								id }, null);

					ArrayList<String> contactPhones = new ArrayList<String>();

					while (phoneCur.moveToNext()) {
						contactPhones
							.add(phoneCur
								.getString(phoneCur
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
					}

					phoneCur.close();

					namesAdded.add(name);
					contactsInfos.add(new ContactInfo(name, id, contactPhones));
				}

				cur.close();

				Collections.sort(contactsInfos, new ContactInfoComparator());

			} catch (Exception e) {
				e.printStackTrace();
				if (cur != null) {
					cur.close();
				}
				return null;
			}

			return contactsInfos;
		}

		protected void onPostExecute(ArrayList<ContactInfo> result) {
			// Runs on the main thread; without a callback the result is dropped.
			if (callback != null) {
				callback.onComplete(result);
			}
		}

	}

	public static interface ContactListCallback {
		void onComplete(ArrayList<ContactInfo> contactsInfos);
	}

	/**
	 * Immutable holder whose phones list may be empty when the phone query returns no rows.
	 */
	public static class ContactInfo {
		public final String name;
		public final String id;
		public final ArrayList<String> phones;

		public ContactInfo(String name, String id, ArrayList<String> phones) {
			this.name = name;
			this.id = id;
			this.phones = phones;
		}
	}

	public static String SIM_URI = "content://icc/adn";

	public static ArrayList<HashMap<String, String>> getSIMContacts(
		Context context) {

		Cursor cursor = null;

		try {
			Uri simUri = Uri.parse(SIM_URI);
			cursor = context.getContentResolver().query(simUri, null, null,
				null, null);

			ArrayList<HashMap<String, String>> itemList = new ArrayList<HashMap<String, String>>();

			while (cursor.moveToNext()) {
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String phone = cursor
					.getString(cursor.getColumnIndex("number"));

				HashMap<String, String> map = new HashMap<String, String>();
				// Only the name is trimmed; the number is stored exactly as read.
				map.put("name", name.trim());
				map.put("phone", phone);
				itemList.add(map);
			}

			cursor.close();

			// Sorted with a comparator built for the "name" key.
			Collections.sort(itemList,
				new HashMapComparator("name"));
			return itemList;

		} catch (Exception e) {
			e.printStackTrace();
			if (cursor != null) {
				cursor.close();
			}
			// Returns null on any failure, so callers must check before use.
			return null;
		}
	}

	/**
	 * Returns at once; the contact list arrives later through cb.
	 */
	public static void readContacts(Context context, ContactListCallback cb) {
		ReadContactsTask task = new ReadContactsTask(context, cb);
		task.execute();
	}
}
