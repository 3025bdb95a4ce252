package com.pelmerio.widget;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

public class ListViewHelper {

	public static final int POSITION_START = 1;
	public static final int POSITION_END = 2;

	private ListView listView;
	private ArrayList<HashMap<String, String>> defaultItems = null;
	private int layout;
	private String[] from;
	private int[] to;
	private OnAddItemListener onAddItemListener = null;
	/**
	 * Static and shared by every helper; it must be set before any loadFromDatabase call.
	 */
	public static SQLiteDatabase db = null; // Shared database objects
	public int defaultItemsPos = POSITION_START;

	public ListViewHelper(ListView listView, int layout, String[] from, int[] to) {
		defaultItems = new ArrayList<HashMap<String, String>>();
		this.listView = listView;
		this.layout = layout;
		this.from = from;
		this.to = to;
	}
	
	/**
	 * Remove todos os itens KeyValue previamente adicionados como padrão.
	 */
	public void clearDefaultItems() {
		defaultItems.clear();
	}
	
	/**
	 * Adiciona um item KeyValue padrão que será inserido na posição definida por defaultItemsPos.
	 * Útil sempre que se deseja que todas as listas tenham um item padrão.
	 * 
	 * @param map Objeto KeyValue
	 */
	public void addDefaultItem(HashMap<String, String> map) {
		defaultItems.add(map);
	}

	public ListView getListView() {
		return listView;
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	public OnAddItemListener getOnAddItemListener() {
		return onAddItemListener;
	}
	
	/**
	 * Estabelece uma função callback, que será chamada a cada novo item adicionado.
	 * @param onAddItemListener Objeto "OnAddItemListener"
	 */
	public void setOnAddItemListener(OnAddItemListener onAddItemListener) {
		this.onAddItemListener = onAddItemListener;
	}
	
	/**
	 * Carrega uma lista de dados diretamente de um banco de dados local.
	 * 
	 * @param query Consulta SQL a ser utilizada
	 * @return Objeto "SearchableAdapter" adicionado à lista
	 */
	public SearchableAdapter loadFromDatabase(String query) {
		return loadFromDatabase(query, null);
	}
	
	/**
	 * Carrega uma lista de dados diretamente de um banco de dados local, com parâmetros (?)
	 * 
	 * @param query Consulta SQL a ser utilizada
	 * @param params Array de parâmetros. Os itens devem ser obrigatoriamente Strings!
	 * @return Objeto "SearchableAdapter"
	 */
	public SearchableAdapter loadFromDatabase(String query, String[] params) {
		ArrayList<HashMap<String,String>> data = new ArrayList<HashMap<String,String>>();
		Context context = listView.getContext();
		Cursor c = null;		
		
		// Iniciar a consulta e adicionar os dados a uma matriz
		c = db.rawQuery(query, params);
		final int numColumns = c.getColumnCount();
		while (c.moveToNext()) {
			HashMap<String, String> map = new HashMap<String, String>();
			for (int i = 0; i < numColumns; i++) {
				// SQL NULL becomes an empty string, so every row map holds a key for every column.
				map.put(c.getColumnName(i), (c.isNull(i) ? "" : c.getString(i)));
			}
			if (onAddItemListener != null) {
				// The listener may change the map before it is stored; default items are added
				// afterwards and never pass through it.
				onAddItemListener.onBeforeAddItem(map, c, db);
			}
			data.add(map);
		}
		// The cursor is closed before the adapter exists; rows are kept only as string maps.
		c.close();
			
		// Adicionar itens padrões
		if (defaultItems.size() > 0) {
			// Any value other than POSITION_START or POSITION_END leaves the default items out.
			switch (defaultItemsPos) {
				case POSITION_START:
					// The same map instances go into every list built by this helper, so editing
					// one shows in all of them.
					data.addAll(0, defaultItems); break;
				case POSITION_END:
					data.addAll(defaultItems); break;
			}
		}
				
		// Criar o adaptador e associá-lo à lista
		SearchableAdapter adapter = new SearchableAdapter(context, data, layout, from, to);
		listView.setAdapter(adapter);
		
		return adapter;
	}
	
	public interface OnAddItemListener {
		public void onBeforeAddItem(HashMap<String, String> item, Cursor c, SQLiteDatabase db);
	}

}
