/*
 * Lists armor pieces in a searchable list, filtered by an armor subtype chosen from a menu dialog
 * and by a typed keyword on the name column. createMenu builds the menu from the subtypes with
 * item_type_id 23. Picking one stores its id in itemSubtypeID, clears the keyword and calls load
 * again. Tapping a row starts ArmorDetail with that row's armor_id.
 */
package com.pelmerio.mh4uinfo;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.pelmerio.app.MenuDialog;
import com.pelmerio.database.SQLiteHelper;
import com.pelmerio.util.AppTools;
import com.pelmerio.widget.ListViewHelper;
import com.pelmerio.widget.MenuAdapter;
import com.pelmerio.widget.MenuAdapter.MenuItem;
import com.pelmerio.widget.SearchableAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class Armors extends Activity
{
	public static final String ARMORS_IMG_DIR = "imgs/armors/";
	
	/**
	 * Used by createMenu and load, and given to ListViewHelper through its static db field.
	 */
	private SQLiteDatabase db = null;
	private ListView listView;
	private EditText etKeyword;
	private MenuDialog menuDialog;
	/**
	 * 0 means no subtype filter. It matches the tag of the all-armors menu entry.
	 */
	private int itemSubtypeID = 0;
	private ListViewHelper lvh;
	
	@Override
    protected void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.armors);

        db = SQLiteHelper.getDatabase(this);
        listView = (ListView) findViewById(R.id.ListView);
        listView.setEmptyView(findViewById(R.id.TVEmptyListView));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
                // Rows are column-name maps from the list query, so armor_id is one of its
                // selected columns.
                HashMap<String, String> item = (HashMap<String, String>) parent.getItemAtPosition(position);
                Intent intent = new Intent(Armors.this, ArmorDetail.class);
                intent.putExtra("armor_id", item.get("armor_id"));
                startActivity(intent);
			}
        });
        
        etKeyword = (EditText) findViewById(R.id.ETKeyword);
        etKeyword.addTextChangedListener(new TextWatcher()
        {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// The cast assumes the list's current adapter is a SearchableAdapter. The filter
				// is applied to the name column.
				SearchableAdapter adapter = (SearchableAdapter) listView.getAdapter();
				adapter.getFilter().filter(s.toString(), "name");
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
        });
		
        createMenu();

    	// The static db is assigned before lvh is built and before load calls it.
    	ListViewHelper.db = db;
    	lvh = new ListViewHelper(listView, R.layout.image_list_item_2, new String[] { "name", "subtype" }, new int[] { R.id.TVTitle, R.id.TVDescription });
        
        load();
	}
	
	private void load()
	{
		String filter = "";
        // itemSubtypeID 5 appends "where i.item_subtype_id = 5". With 0 nothing is appended and
        // every armor is queried. Since the value is an int, only digits are added to the SQL.
        if(itemSubtypeID > 0)
        	filter = "where i.item_subtype_id = "+itemSubtypeID;

		SearchableAdapter adapter = lvh.loadFromDatabase("select a.armor_id, i.rarity, i.name, ist.identifier, ist.name as subtype from armors as a inner join items as i using(item_id) inner join item_subtype as ist using(item_subtype_id) "+filter, null);
		adapter.setOnGetView(new SearchableAdapter.OnGetViewListener()
		{
			@Override
			public View onGetView(int position, View v, HashMap<String, String> map)
			{
				// Uses the same identifier-plus-rarity image path as ArmorDetail.
				AppTools.loadImageViewFromAssets((ImageView) v.findViewById(R.id.IVPicture), ARMORS_IMG_DIR+map.get("identifier")+map.get("rarity")+".png", R.drawable.unknown);
				return v;
			}
		});
	}
	
	private void createMenu()
	{
		ArrayList<MenuItem> items = new ArrayList<MenuAdapter.MenuItem>();

		// Each subtype identifier is also looked up as a drawable name. getIdentifier returns 0
		// when there is no such drawable.
		Cursor c = db.rawQuery("select item_subtype_id, identifier, name from item_subtype where item_type_id = 23", null);

		// Built while itemSubtypeID is still 0, so this entry's tag is 0, which load treats as no
		// filter.
		items.add(new MenuAdapter.MenuItem(getString(R.string.all_armors), 0, itemSubtypeID));
		while(c.moveToNext())
		{
			int icon = getResources().getIdentifier(c.getString(c.getColumnIndex("identifier")), "drawable", getPackageName());
			items.add(new MenuAdapter.MenuItem(c.getString(c.getColumnIndex("name")), icon, c.getInt(c.getColumnIndex("item_subtype_id"))));
		}
		c.close();
		
		menuDialog = new MenuDialog(this);
		menuDialog.setItems(items);
		menuDialog.setTitle(getString(R.string.armor_type));
		menuDialog.setShowRadioButton(true);
		menuDialog.setOnItemClickListener(new MenuDialog.OnItemClickListener()
		{
			@Override
			public void onItemClick(MenuItem item, int position, View v)
			{
		        // Clearing the keyword fires onTextChanged with an empty string before the new
		        // subtype is stored and load runs.
		        etKeyword.setText("");
		        
		        // Tags are Integers, set from item_subtype_id, or 0 for the all-armors entry.
		        itemSubtypeID = (Integer) item.tag;
		        load();
			}
		});
		// Created once here. onBTMenuClick shows the same dialog each time.
		menuDialog.create();
	}

	public void onBTMenuClick(View view) {
		menuDialog.show();
	}
	
	public void onBTBackClick(View view) {
		finish();
	}
}
