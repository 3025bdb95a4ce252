/*
 * Lists the weapon subtypes (item_subtype rows with item_type_id 24) and opens Weapons for the
 * tapped one, passing its name and id. The static ListViewHelper.db is set before the helper is
 * built and runs the query. Each row's image is loaded in the adapter's get-view hook.
 */
package com.pelmerio.mh4uinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.pelmerio.database.SQLiteHelper;
import com.pelmerio.util.AppTools;
import com.pelmerio.widget.ListViewHelper;
import com.pelmerio.widget.SearchableAdapter;

import java.util.HashMap;

public class WeaponType extends Activity {
	public final static String WEAPONS_IMG_DIR = "imgs/weapons/";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weapon_type);
		
		ListView listView = (ListView) findViewById(R.id.ListView);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter,
				View view, int position, long id) {
				
				// Map keys are the query's column names, so "name" and "item_subtype_id" must stay
				// in the select list.
				HashMap<String, String> map = 
					(HashMap<String, String>) adapter.getItemAtPosition(position);
					
				Intent intent = new Intent(WeaponType.this, Weapons.class);
				
				intent.putExtra("item_subtype", map.get("name"));
				intent.putExtra("item_subtype_id", map.get("item_subtype_id"));
				
				startActivity(intent);
			}
		});
		
		// Must be assigned before loadFromDatabase runs, since the helper reads this static field.
		ListViewHelper.db = SQLiteHelper.getDatabase(this);
		
		ListViewHelper lvh = new ListViewHelper(listView, R.layout.image_list_item_1,
			new String[] {"name"}, new int[] {R.id.TVTitle});
		
		SearchableAdapter adapter = lvh.loadFromDatabase(
			"select item_subtype_id, name, identifier "+
			"from item_subtype where item_type_id = 24 "+
			"order by item_subtype_id");
		
		adapter.setOnGetView(new SearchableAdapter.OnGetViewListener() {
			@Override
			public View onGetView(int position, View view, HashMap<String, String> map) {
				// Uses the rarity-1 image, matching the identifier-plus-rarity names WeaponDetail
				// builds, e.g. "imgs/weapons/X1.png".
				String img = WEAPONS_IMG_DIR+map.get("identifier")+"1.png";
				
				AppTools.loadImageViewFromAssets(
					(ImageView) view.findViewById(R.id.IVPicture), img, 0);
				
				return view;
			}
		});
	}

	public void onBTBackClick(View view) {
		finish();
	}
}
