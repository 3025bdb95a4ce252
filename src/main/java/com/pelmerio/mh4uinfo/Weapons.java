/*
 * Shows one weapon subtype's list: the Intent from the previous screen supplies both the title
 * text and the subtype id the WeaponAdapter is built for. Tapping a row starts WeaponDetail with
 * that row's weapon id, and every edit of the keyword box re-runs the adapter's filter. The list
 * and the text watcher share one adapter, so it is created before either is wired.
 */
package com.pelmerio.mh4uinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmerio.widget.WeaponAdapter;

/**
 * Lists the weapons of the subtype chosen in WeaponType as a derivation tree, filtered by a name
 * keyword.
 */
public class Weapons extends Activity {
	private ListView listView;
	private EditText etKeyword;
	private WeaponAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weapons);

		Intent intent = getIntent();
		((TextView) findViewById(R.id.BTTitle)).setText(intent.getStringExtra("item_subtype"));

		adapter = new WeaponAdapter(this, intent.getStringExtra("item_subtype_id"));

		listView = (ListView) findViewById(R.id.ListView);
		listView.setEmptyView(findViewById(R.id.TVEmptyListView));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The cast holds only while the adapter's items are WeaponData objects; their
				// weaponID is passed on as the weapon_id extra.
				WeaponAdapter.WeaponData weaponData = (WeaponAdapter.WeaponData) parent.getItemAtPosition(position);
				Intent intent = new Intent(Weapons.this, WeaponDetail.class);
				intent.putExtra("weapon_id", weaponData.weaponID);
				startActivity(intent);
			}
		});

		etKeyword = (EditText) findViewById(R.id.ETKeyword);
		etKeyword.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Filter.filter works off the UI thread and publishes later, so the list changes
				// after this returns; the whole current text is passed on each keystroke.
				adapter.getFilter().filter(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});
	}

	public void onBTBackClick(View view) {
		finish();
	}
}
