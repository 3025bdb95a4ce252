/*
 * Lists the default monsters from the database with name, type and icon, and opens MonsterDetail
 * with the tapped row's monster_id. A size menu sets the size field and calls load again, which
 * rebuilds the query and the adapter. Typing in the keyword box filters the list's current adapter
 * by name. The image folder constant here is also used by the detail screen.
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
import android.widget.ImageView;
import android.widget.ListView;

import com.pelmerio.app.MenuDialog;
import com.pelmerio.database.SQLiteHelper;
import com.pelmerio.util.AppTools;
import com.pelmerio.widget.ListViewHelper;
import com.pelmerio.widget.MenuAdapter;
import com.pelmerio.widget.SearchableAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class Monsters extends Activity {	
 
	/**
	 * Asset path prefix joined to each row's icon column, both here and in MonsterDetail.
	 */
	public static final String MONSTERS_IMG_DIR = "imgs/monsters/";
	private EditText etKeyword;
	private ListView listView;
	private ListViewHelper lvh;
	private MenuDialog menuDialog;
	/**
	 * Holds one of the menu tags: all, small or large. The value all drops the size condition from
	 * the query.
	 */
	private String size = "all";
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.monsters);
        
        listView = (ListView) findViewById(R.id.ListView);
        listView.setEmptyView(findViewById(R.id.TVEmptyListView));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each row item is a map keyed by column name, so monster_id is read under its
				// query column name.
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) parent.getItemAtPosition(position);
				
				Intent intent = new Intent(Monsters.this , MonsterDetail.class);
				intent.putExtra("monster_id", map.get("monster_id"));
				startActivity(intent);
			}		
		});
        
        createMenu();
        
        etKeyword = (EditText) findViewById(R.id.ETKeyword);	
		
		etKeyword.addTextChangedListener(new TextWatcher() { 
		    @Override 
		    public void onTextChanged(CharSequence s, int start, int before, int count) {				
				// Filters on the name column of whichever adapter the list holds at the moment.
				SearchableAdapter adapter = (SearchableAdapter) listView.getAdapter();
				adapter.getFilter().filter(s.toString(), "name");
		    }
		    
		    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }		    
		    @Override public void afterTextChanged(Editable s) { }
		});		
				
		// Set before the helper is built and before load runs its first query.
		ListViewHelper.db = SQLiteHelper.getDatabase(this);		
		
		lvh = new ListViewHelper(listView, R.layout.image_list_item_2,		
				new String[] { "name", "type" }, 
				new int[] { R.id.TVTitle, R.id.TVDescription }			
		);		
		
		load();
    }    
	
	private void load() {
		// The size value is concatenated into the SQL, and it only ever holds a menu tag. For
		// small, the clause reads "and m.size = 'small'". Results are sorted by size, then by
		// sort_name.
		String query = "select m.monster_id, m.name, m.icon, mt.name as type " +
				"from monsters as m inner join monster_type as mt using(monster_type_id) " +
				"where m.is_default " + 
				(!size.equals("all") ? "and m.size = '" + size + "'" : "" ) +
				" order by m.size, m.sort_name";
		
		SearchableAdapter adapter = lvh.loadFromDatabase(query, null);
		
		// Each row view gets its monster icon from assets, with the unknown drawable as fallback.
		adapter.setOnGetView(new SearchableAdapter.OnGetViewListener() {
			@Override
			public View onGetView(int position, View view, HashMap<String, String> item) {				
				String filename = MONSTERS_IMG_DIR + item.get("icon");	
				ImageView iv = (ImageView) view.findViewById(R.id.IVPicture);
				AppTools.loadImageViewFromAssets(iv, filename, R.drawable.unknown);	
				
				return view;
			}
		});
	}
	
	private void createMenu() {				
		menuDialog = new MenuDialog(this);
		// The tags are exactly the values load expects in size.
		menuDialog.setItems(new ArrayList<MenuAdapter.MenuItem>() { {
			add(new MenuAdapter.MenuItem(getString(R.string.all_size), 0, "all"));
			add(new MenuAdapter.MenuItem(getString(R.string.small), 0, "small"));
			add(new MenuAdapter.MenuItem(getString(R.string.large), 0, "large"));			
		} });
		menuDialog.setTitle(getString(R.string.monster_size));
		menuDialog.setShowRadioButton(true);
		menuDialog.setOnItemClickListener(new MenuDialog.OnItemClickListener() {
			@Override
			public void onItemClick(MenuAdapter.MenuItem item, int position, View view) {				
				// The keyword is cleared before reloading so the search box does not show a term
				// the reloaded list is not filtered by.
				etKeyword.setText("");
				size = item.tag.toString();
				load();
			}
		});
		menuDialog.create();
	}

	/**
	 * Opens the size menu that was built once in onCreate.
	 */
	public void onBTMenuClick(View v) {
		menuDialog.show();
	}
	
	public void onBTBackClick(View v) {
		finish();
	}
}
