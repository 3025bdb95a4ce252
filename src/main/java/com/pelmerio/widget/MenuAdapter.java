/*
 * Adapts an array of menu items to list rows. ArrayAdapter inflates each row and writes the item's
 * toString, its text, into the text view. getView then adjusts the row: an optional radio button
 * checked only at the selected position, an optional description line, end or middle ellipsizing,
 * and an icon shown in the left or right image view according to iconPosition. The selection and
 * single-line setters call notifyDataSetChanged so visible rows are rebuilt. The radio button and
 * icon position setters do not, so those changes appear only as rows are next drawn.
 */
package com.pelmerio.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelmerio.globallib.R;

public class MenuAdapter extends ArrayAdapter<MenuAdapter.MenuItem>{
	
	public static final int POSITION_LEFT = 1;
	public static final int POSITION_RIGHT = 2;
	
	/**
	 * Kept alongside the superclass copy so getView can read each item's icon and description by
	 * row position.
	 */
	private MenuItem[] items;
	private Context context;
	/**
	 * Row index whose radio button is checked; starts at the first row.
	 */
	private int selectedPosition = 0;
	private int textResID;
	/**
	 * Stays zero when the four-argument constructor is used.
	 */
	private int descriptionResID;
	/**
	 * Zero means the radio button is left as the layout declares it; any positive ID must name a
	 * RadioButton in the row layout.
	 */
	private int radioButtonResID;
	private Boolean singleLine = false;
	private int iconPosition = POSITION_LEFT;
			
	public MenuAdapter(Context context, int resource, int textViewResourceId, MenuItem[] objects) {
		super(context, resource, textViewResourceId, objects);
		this.context = context;
		this.textResID = textViewResourceId;
		this.items = objects;
	}
	
	public MenuAdapter(Context context, int resource, int textViewResourceId, int descriptionResourceId, MenuItem[] objects) {
		super(context, resource, textViewResourceId, objects);
		this.context = context;
		this.textResID = textViewResourceId;
		this.descriptionResID = descriptionResourceId;
		this.items = objects;
	}
	
	/**
	 * Obtém o índice selecionado dentro das opções.
	 * @return O índice do item selecionado.
	 */
	public int getSelectedPosition() {
		return selectedPosition;
	}
	
	/**
	 * Seleciona uma das opções pelo índice da lista.
	 * @param selectedPosition Índice do item selecionado.
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		notifyDataSetChanged();
	}

	public int getRadioButtonResID() {
		return radioButtonResID;
	}

	public void setRadioButtonResID(int radioButtonResID) {
		this.radioButtonResID = radioButtonResID;
	}
	
	public Boolean getSingleLine() {
		return singleLine;
	}

	/**
	 * Habilita ou não o modo de uma única linha, truncando qualquer texto longo.
	 * @param singleLine Boolean
	 */
	public void setSingleLine(Boolean singleLine) {
		this.singleLine = singleLine;
		notifyDataSetChanged();
	}
	
	public int getIconPosition() {
		return iconPosition;
	}

	public void setIconPosition(int iconPosition) {
		this.iconPosition = iconPosition;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Instanciar o layout em cada linha da lista
		View view = super.getView(position, convertView, parent);
		// Agora altere o conteúdo dessa linha como você desejar
		if (radioButtonResID > 0) {
			RadioButton rdButton = (RadioButton) view.findViewById(radioButtonResID);
			rdButton.setVisibility(View.VISIBLE);
			rdButton.setChecked((position == selectedPosition));			
		}
		
		// Descrição
		TextView tvDescription = (TextView)view.findViewById(descriptionResID);
		if (tvDescription != null) {
			// A null or empty description hides the view. The other branch sets it back to VISIBLE
			// because rows are recycled.
			if (items[position].description == null || items[position].description.equals("")) {
				tvDescription.setVisibility(View.GONE);
			}
			else {
				tvDescription.setText(items[position].description);
				tvDescription.setSingleLine(singleLine);
				// Single-line mode cuts text at the end; otherwise the ellipsis goes in the
				// middle.
				tvDescription.setEllipsize(singleLine ? TextUtils.TruncateAt.END : TextUtils.TruncateAt.MIDDLE);
				tvDescription.setVisibility(View.VISIBLE);
			}
		}
		
		// Texto
		TextView tvText = (TextView)view.findViewById(textResID);
		// The main text follows the same single-line and ellipsis rule as the description, and
		// every row layout must contain it.
		tvText.setSingleLine(singleLine);
		tvText.setEllipsize(singleLine ? TextUtils.TruncateAt.END : TextUtils.TruncateAt.MIDDLE);
		
		// Ícone
		if (items[position].icon > 0) {
			ImageView ivIcon = null;
			switch (iconPosition) {
				case POSITION_LEFT: ivIcon = (ImageView) view.findViewById(R.id.IVIconLeft); break;
				case POSITION_RIGHT: ivIcon = (ImageView) view.findViewById(R.id.IVIconRight); break;
			}
			ivIcon.setImageDrawable(context.getResources().getDrawable(items[position].icon));
			ivIcon.setVisibility(View.VISIBLE);
		}
		else {
			// With no icon, both sides are hidden, which also clears an icon left visible by a
			// recycled row.
			view.findViewById(R.id.IVIconLeft).setVisibility(View.GONE);
			view.findViewById(R.id.IVIconRight).setVisibility(View.GONE);
		}
		
		return view;
	}
	
	/**
	 * Immutable entry. The shorter constructors set icon to 0, which getView treats as no icon,
	 * and leave tag and description null.
	 */
	public static class MenuItem {
        public final String text;
        public final int icon;
        public final Object tag;
        public final String description;
               
        public MenuItem(String text, int icon, Object tag, String description) {
        	this.text = text;
        	this.icon = icon;
        	this.tag = tag;
        	this.description = description;
        }
        
        public MenuItem(String text, int icon, Object tag) {
        	this.text = text;
        	this.icon = icon;
        	this.tag = tag;
        	this.description = null;
        }
        
        public MenuItem(String text, int icon) {
        	this.text = text;
        	this.icon = icon;
        	this.tag = null;
        	this.description = null;
        }
        
        public MenuItem(String text) {
        	this.text = text;
        	this.icon = 0;
        	this.tag = null;
        	this.description = null;
        }

		@Override
		public String toString() {
			// ArrayAdapter writes this string into the row's text view, so it is the visible
			// label.
			return text;
		}		
    }

}
