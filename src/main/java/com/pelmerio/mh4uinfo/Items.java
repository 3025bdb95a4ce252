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
import com.pelmerio.widget.SearchableAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * ITENS
 * 
 * Exibe uma lista contendo os itens de acordo com a categoria selecionada pelo
 * usuário.
 */
public class Items extends Activity {
	/** Gerenciador do banco de dados. */
	private SQLiteDatabase db = null;

	/** Gerenciador de listas. */
	private ListViewHelper lvh;

	/** Lista de itens. */
	private ListView listView;

	/** Caixa de texto para realização de buscas. */
	private EditText etKeyword;

	/** Diretório dos ícones dos itens. */
	public static final String ITEMS_IMG_DIR = "imgs/items/";

	/** Categoria selecionada pelo usuário. */
	private int itemTypeID = 0;

	/** Caixa de menus. */
	private MenuDialog menuDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.items);

		// Referência a base de dados.
		this.db = SQLiteHelper.getDatabase(this);

		// Obtém as referências de alguns elementos.
		listView = (ListView) findViewById(R.id.ListView);
		// The empty view is shown whenever the adapter, including a filtered one, has no rows.
		listView.setEmptyView(findViewById(R.id.TVEmptyListView));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each row is a map keyed by the columns selected in load(), so "item_id" must
				// stay in that query.
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) parent.getItemAtPosition(position);
				Intent intent = new Intent(Items.this, ItemDetail.class);
				intent.putExtra("item_id", map.get("item_id"));
				startActivity(intent);
			}
		});
		createMenu();

		// Caixa de texto de busca.
		etKeyword = (EditText) findViewById(R.id.ETKeyword);
		// Re-filters the current adapter on the "name" column at every keystroke. The cast relies
		// on load() having installed a SearchableAdapter.
		etKeyword.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				((SearchableAdapter) listView.getAdapter()).getFilter().filter(s.toString(), "name");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Obtém todos os itens encontrados.
		ListViewHelper.db = this.db;
		// The static db is assigned before the helper is created, so the helper's database queries
		// run against this activity's database.
		lvh = new ListViewHelper(listView, R.layout.image_list_item_1, new String[] { "name" }, new int[] { R.id.TVTitle });

		load();
	}

	private void createMenu() {
		ArrayList<MenuAdapter.MenuItem> menuItems = new ArrayList<MenuAdapter.MenuItem>();
		// Types 23 and 24 are left out here and in load(), which keeps the menu and the list in
		// step.
		Cursor cursorMenu = db.rawQuery("select * from item_type where item_type_id not in (23, 24) order by item_type_id", null);

		// The "all items" entry is tagged with itemTypeID, which is still 0 here. load() treats 0
		// as "no type filter".
		menuItems.add(new MenuAdapter.MenuItem(getString(R.string.all_items), 0, itemTypeID));
		while (cursorMenu.moveToNext()) {
			menuItems.add(new MenuAdapter.MenuItem(cursorMenu.getString(cursorMenu.getColumnIndex("name")), 0, cursorMenu.getInt(cursorMenu.getColumnIndex("item_type_id"))));
		}
		cursorMenu.close();

		menuDialog = new MenuDialog(this);
		menuDialog.setItems(menuItems);
		menuDialog.setTitle(getString(R.string.item_type));
		menuDialog.setShowRadioButton(true);
		menuDialog.setOnItemClickListener(new MenuDialog.OnItemClickListener() {
			@Override
			public void onItemClick(MenuAdapter.MenuItem item, int position, View view) {
				// Clears the keyword before reloading, so the search box never shows a filter that
				// is not applied to the new list.
				etKeyword.setText("");
				// Every tag is an int boxed in createMenu, so the Integer cast holds.
				itemTypeID = (Integer) item.tag;
				load();
			}
		});
		menuDialog.create();
	}

	/** Carrega os dados dos itens. */
	private void load() {
		// Obtém todos os itens encontrados.
		String extraFilter = "";
		// Only a positive int is appended, so the SQL gains digits only. For example, 5 gives "...
		// not in (23, 24) and item_type_id = 5"; the base query's trailing space separates the two
		// parts.
		if (itemTypeID > 0)
			extraFilter = "and item_type_id = " + itemTypeID;

		SearchableAdapter adapter = lvh.loadFromDatabase("select item_id, name, icon from items where item_type_id not in (23, 24) " + extraFilter, null);

		// Define o objeto que será responsável por montar os itens.
		adapter.setOnGetView(new SearchableAdapter.OnGetViewListener() {
			@Override
			public View onGetView(int position, View view, HashMap<String, String> item) {
				// Imagem do item
				String filename = ITEMS_IMG_DIR + item.get("icon");
				AppTools.loadImageViewFromAssets((ImageView) view.findViewById(R.id.IVPicture), filename, R.drawable.unknown);
				return view;
			}
		});
	}

	public void onBTMenuClick(View view) {
		menuDialog.show();
	}

	public void onBTBackClick(View view) {
		finish();
	}
}
