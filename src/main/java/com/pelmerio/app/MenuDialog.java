/*
 * Presents a list of MenuItem entries in an AdvancedDialog and reports the tapped item. create()
 * builds the adapter, list view and dialog from the current fields. show() calls it only the first
 * time, so items, title or radio-button mode changed afterwards do not reach the dialog unless
 * create() is called again.
 */
package com.pelmerio.app;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelmerio.globallib.R;
import com.pelmerio.widget.MenuAdapter;
import com.pelmerio.widget.MenuAdapter.MenuItem;

import java.util.ArrayList;

public class MenuDialog {
	public interface OnItemClickListener {
		public void onItemClick(MenuItem item, int position, View view);
	}
	
	private Context context;
	private String title;
	
	private MenuItem[] items = null;
	private MenuAdapter adapter;
	private OnItemClickListener onItemClickListener = null;
	private AdvancedDialog advancedDialog = null;
	private Boolean showRadioButton = false;
	private Boolean created = false;
	
	public MenuDialog(Context context) {
		this.context = context;
	}
	
	public MenuItem[] getItems() {
        return items;
    }

    public void setItems(MenuItem[] items) {
        this.items = items;
    }
    
    public void setItems(ArrayList<MenuItem> items) {
        // Copies the list into a new array, so later changes to the list are not seen.
        this.items = items.toArray(new MenuItem[items.size()]);
    }

	public OnItemClickListener getOnItemClickListener() {
		return onItemClickListener;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Boolean getShowRadioButton() {
		return showRadioButton;
	}

	public void setShowRadioButton(Boolean showRadioButton) {
		this.showRadioButton = showRadioButton;
	}

	public MenuAdapter getAdapter() {
		return adapter;
	}

	public MenuDialog create() {
		// The adapter receives the items array held at this moment.
		adapter = new MenuAdapter(context, R.layout.menu_dialog_list_item, R.id.TVText, R.id.TVDescription, items);
		AdvancedDialog.Builder adBuilder = new AdvancedDialog.Builder(context);
		ListView listView = new ListView(context);
		
		// With radio buttons enabled, the adapter is given the radio view id found in each row
		// layout.
		if(showRadioButton)
			adapter.setRadioButtonResID(R.id.RBCheckItem);
		
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The selection is recorded even without a listener. The dialog only closes when a
				// listener is set, and only after that listener has run.
				adapter.setSelectedPosition(position);
				
				if(onItemClickListener!=null) {
					// items[position] is the element the adapter was built from, as long as
					// setItems has not replaced the array since create().
					onItemClickListener.onItemClick(items[position], position, view);
					advancedDialog.dismiss();
				}
			}
		});
		
		listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		adBuilder.setContentView(listView);
		adBuilder.setTitle(title);
		advancedDialog = adBuilder.create();
		
		created = true;
		
		return this;
	}
	
	public void show() {
		if(!created) {
			create();
		}
		
		advancedDialog.show();
	}
	
	public void dismiss() {
		advancedDialog.dismiss();
	}
}
