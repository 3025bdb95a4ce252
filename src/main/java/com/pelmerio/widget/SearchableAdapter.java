/*
 * List adapter over rows of string maps that binds chosen keys to text views and can filter rows
 * by one field. It keeps the full list and a current list, which start as the same list. Filtering
 * builds a new list from the full one and swaps it in as current. Count, item lookup, removal and
 * getData all act on the current list. An optional callback may replace each returned row view.
 */
package com.pelmerio.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchableAdapter extends BaseAdapter implements Filterable {
	
	private ArrayList<HashMap<String, String>> originalData = null;
	private ArrayList<HashMap<String, String>> filteredData = null;
	private LayoutInflater inflater;
	private OnGetViewListener onGetViewListener = null;
	private ItemFilter filter = new ItemFilter();
	private int layout;
	private String[] from;
	private int[] to;
 
	public SearchableAdapter(Context context, ArrayList<HashMap<String, String>> data, int layout, String[] from, int[] to) {
		// Both fields refer to the caller's list. Removing a row before any filter also removes it
		// from the full list; after filtering, it only drops from the current list, so the row can
		// return on the next filter.
		filteredData = data;
		originalData = data;
		this.layout = layout;
		this.from = from;
		this.to = to;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return filteredData.size();
	}

	@Override
	public HashMap<String, String> getItem(int position) {
		return filteredData.get(position);
	}
	
	public void remove(int position) {
		filteredData.remove(position);
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		// Position serves as the ID, so IDs shift after removal or filtering.
		return position;
	}
	
	/**
	 * Define um método de callback, para ser executado após getView.
	 * Retornar o view que ficará como item da lista
	 */
	public void setOnGetView(OnGetViewListener onGetViewListener) {
		this.onGetViewListener = onGetViewListener;
	}
	
	/**
	 * Retorna os dados atuais do adaptador
	 */
	public ArrayList<HashMap<String, String>> getData() {
		return filteredData;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(layout, null);
		}
		
		HashMap<String,String> item =  filteredData.get(position);
		TextView text = null;
		// from and to are paired by index. A key absent from the map yields null, which TextView
		// shows as empty text.
		for (int i = 0; i < from.length; i ++) {
			text = (TextView)convertView.findViewById(to[i]);
			text.setText(item.get(from[i]));
		}
		
		// Retorno
		return (onGetViewListener != null ? onGetViewListener.onGetView(position, convertView, item) : convertView);
	}

    @Override
    public ItemFilter getFilter() {
        return filter;
    }
    
    public interface OnGetViewListener {
    	public View onGetView(int position, View convertView, HashMap<String,String> item);
    }

	public class ItemFilter extends Filter {
		
		private String fieldMatch = "";
		private Boolean caseSensitive = false;
		private Boolean wholeWords = false;
		
		/**
		 * Stores the field, then starts Filter's asynchronous run on the trimmed query:
		 * performFiltering runs on a worker thread and publishResults on the UI thread.
		 */
		public void filter(String charSequence, String fieldMatch) {
			this.fieldMatch = fieldMatch;
			
			super.filter(charSequence.trim());
		}
		
		public String getFieldMatch() {
			return fieldMatch;
		}
		
		public void setFieldMatch(String fieldMatch) {
			this.fieldMatch = fieldMatch;
		}
		
		public Boolean getCaseSensitive() {
			return caseSensitive;
		}
		
		public void setCaseSensitive(Boolean caseSensitive) {
			this.caseSensitive = caseSensitive;
		}
		
		public Boolean getWholeWords() {
			return wholeWords;
		}
		
		public void setWholeWords(Boolean wholeWords) {
			this.wholeWords = wholeWords;
		}
 
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// When case-insensitive, both sides are lowercased, so query "Ab" matches field "xaBc"
			// in contains mode.
			String filterString = (caseSensitive ? constraint.toString() : constraint.toString().toLowerCase()); 
			FilterResults results = new FilterResults();
			final ArrayList<HashMap<String, String>> list = originalData;
 
			int count = list.size();
			final ArrayList<HashMap<String, String>> nlist = new ArrayList<HashMap<String, String>>();
 
			String filterableString;
			for (int i = 0; i < count; i++) {
				// Every row must contain fieldMatch, which defaults to "", so set the field before
				// filtering.
				filterableString = list.get(i).get(fieldMatch);
				if (!caseSensitive)
					filterableString = filterableString.toLowerCase();
				// wholeWords compares the whole field: query "ab" matches only a field equal to
				// "ab", not "ab cd".
				if (wholeWords) {
					if (filterableString.equals(filterString)) {
						nlist.add(list.get(i));
					}
				}
				else {
					if (filterableString.contains(filterString)) {
						nlist.add(list.get(i));
					}
				}
			}
 
			results.values = nlist;
			results.count = nlist.size();
			return results;
		}
 
		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Only the current list is replaced. An empty query later restores every row, because
			// every string contains the empty string.
			filteredData = (ArrayList<HashMap<String, String>>) results.values;
			notifyDataSetChanged();
		}
	}
}
