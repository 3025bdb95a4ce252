/*
 * Backs a list of the weapons of one item subtype, read from the SQLite database and laid out as a
 * derivation tree. loadData queries the rows, then setupWeaponData walks them from the roots
 * (parent ID 0) depth first, appending each weapon to originalData in tree order with its depth
 * and the indentation layouts that draw its connector lines. getView renders filteredData, which
 * starts as the very same list as originalData. ItemFilter swaps in a list of name matches and
 * sets searchMode, which hides the connectors because matches no longer sit under their parents.
 */
package com.pelmerio.widget;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmerio.database.SQLiteHelper;
import com.pelmerio.mh4uinfo.R;
import com.pelmerio.util.AppTools;
import com.pelmerio.view.SharpnessBar;

import java.util.ArrayList;

public class WeaponAdapter extends BaseAdapter {
	
	private Context context;
	
	private LayoutInflater inflater;
	
	/**
	 * Weapons in depth-first tree order; the filter only reads this list.
	 */
	private ArrayList<WeaponData> originalData = new ArrayList<>(); // Dados originais (sem filtro)
	
	/**
	 * What the list shows: either the same object as originalData or a list built by ItemFilter.
	 */
	private ArrayList<WeaponData> filteredData = new ArrayList<>(); // Dados filtrados
	
	private ItemFilter filter = new ItemFilter();
	
	/**
	 * Bound as the only argument of the weapon query.
	 */
	private String itemSubtypeID;
	
	/**
	 * True while the last filter text, once trimmed, is non-empty; getView then skips the tree
	 * connectors.
	 */
	private Boolean searchMode  = false;
	
	public WeaponAdapter(Context context, String itemSubtypeID) {
		this.context = context;
		this.itemSubtypeID = itemSubtypeID;
		inflater = LayoutInflater.from(context);
		loadData();
	}
	
	/**
	 * Rebuilds originalData from the database and points filteredData back at it, which drops any
	 * filter result. The constructor calls it, so the adapter is filled before it is first shown.
	 */
	public void loadData() {
		
		ArrayList<WeaponData> data = new ArrayList<>();
		
		SQLiteDatabase db = SQLiteHelper.getDatabase(context);
		
		// Recuperando todas as armas com o sub-tipo passado.
		
		Cursor c = db.rawQuery(
				"select w.weapon_id, w.item_parent_id, w.item_id," +
				" ist.identifier, i.rarity, i.name, w.attack, w.sharpness," +
				" w.affinity, w.recoil, w.reload_speed, w.arc_shot, w.num_slots," +
				" w.element, w.element_attack, w.element_2, w.element_2_attack," +
				" w.awaken, w.awaken_attack, w.deviation" +
				" from weapons as w" +
				" inner join items as i" +
				" using(item_id)" +
				" inner join item_subtype as ist" +
				" using(item_subtype_id)" +
				" where ist.item_subtype_id = ?" +
				" order by w.weapon_id",
			new String[] { itemSubtypeID }
		);
		
		while (c.moveToNext()) {
			WeaponData weaponData = new WeaponData();
			weaponData.weaponID = c.getString(c.getColumnIndex("weapon_id"));
			weaponData.itemID = c.getInt(c.getColumnIndex("item_id"));
			weaponData.numSlots = c.getInt(c.getColumnIndex("num_slots"));
			weaponData.itemParentID = c.getInt(c.getColumnIndex("item_parent_id"));
			weaponData.name = c.getString(c.getColumnIndex("name"));
			weaponData.subtype = c.getString(c.getColumnIndex("identifier"));
			weaponData.attack = c.getString(c.getColumnIndex("attack"));
			weaponData.rarity = c.getString(c.getColumnIndex("rarity"));
			weaponData.element = c.getString(c.getColumnIndex("element"));
			weaponData.elementAttack = c.getString(c.getColumnIndex("element_attack"));
			weaponData.element2 = c.getString(c.getColumnIndex("element_2"));
			weaponData.element2Attack = c.getString(c.getColumnIndex("element_2_attack"));
			weaponData.awaken = c.getString(c.getColumnIndex("awaken"));
			weaponData.awakenAttack = c.getString(c.getColumnIndex("awaken_attack"));
			weaponData.affinity = c.getString(c.getColumnIndex("affinity"));
			weaponData.recoil = c.getString(c.getColumnIndex("recoil"));
			weaponData.reloadSpeed = c.getString(c.getColumnIndex("reload_speed"));
			weaponData.arcShot = c.getString(c.getColumnIndex("arc_shot"));
			weaponData.deviation = c.getString(c.getColumnIndex("deviation"));
			String sharpness = c.getString(c.getColumnIndex("sharpness"));
			// Only the part before the first '|' is kept and split on commas, so "10,20,30|40,50"
			// gives ["10","20","30"]. Null or empty text leaves null, which hides the bar in
			// getView.
			weaponData.sharpness = (sharpness == null || sharpness.equals("")) ? null : sharpness.split("\\|")[0].split(",");
			data.add(weaponData);
		}
		
		c.close();
		db.close();
		
		// setupWeaponData only appends, so without this a reload would list every weapon twice.
		originalData.clear();
		
		// Roots are rows whose item_parent_id is 0, and the stack of indentation layouts starts
		// empty.
		setupWeaponData(data, 0, 0, new ArrayList<Integer>());
		
		// Shares the object rather than copying it, so the unfiltered view always shows
		// originalData.
		filteredData = originalData;
	}
	
	// Organiza os dados das armas.
	
	private void setupWeaponData(ArrayList<WeaponData> inputList, int parentID, int depth, ArrayList<Integer> indentationViews) {

		// Scans the whole input for children of parentID and places each one before recursing into
		// its children, which yields pre-order. indentationViews is a shared stack: each placed
		// weapon pushes one column and pops it after its subtree, so on return the stack holds
		// what it held on entry.
		for (WeaponData weaponData : inputList) {
			if (weaponData.itemParentID == parentID) {
				for (WeaponData auxWeaponData : inputList) {
					// hasSibling means a sibling with a larger itemID exists, i.e. this is not the
					// last child by itemID; isParent means at least one row names it as parent.
					if (auxWeaponData.itemID > weaponData.itemID && auxWeaponData.itemParentID == weaponData.itemParentID) {
						weaponData.hasSibling = true;
					}
					if (auxWeaponData.itemParentID == weaponData.itemID) {
						weaponData.isParent = true;
					}
					if (weaponData.isParent && weaponData.hasSibling) {
						break;
					}
				}
				
				// Copies the ancestors' columns, so later pushes to the shared stack leave this
				// weapon's list unchanged.
				for (int resID : indentationViews) {
					weaponData.indentationViews.add(resID);
				}
				
				// The last child among its siblings ends its row with join_bottom; a child with a
				// later sibling ends with join instead, added below.
				if (depth > 0 && weaponData.hasSibling == false) {
					weaponData.indentationViews.add( R.layout.weapon_indentation_join_bottom );
				}
				// Descendants of a weapon below the roots that has a later sibling get a vertical
				// line at this level. Otherwise that column is blank, and the roots' level always
				// stays blank. Example: a root pushes empty, and its child B, which has a sibling,
				// becomes [empty, join]. B's own children then start from [empty, join_line].
				if (weaponData.hasSibling && depth > 0) {
					indentationViews.add( R.layout.weapon_indentation_join_line );
					weaponData.indentationViews.add( R.layout.weapon_indentation_join );
				} else {
					indentationViews.add( R.layout.weapon_indentation_empty );
				}
				
				// Roots get 0, and getView draws connectors only for depth above 0.
				weaponData.depth = depth;
				
				originalData.add(weaponData);
				setupWeaponData(inputList, weaponData.itemID, depth + 1, indentationViews);
				
				// Pops the column pushed above for this weapon, restoring the stack for its next
				// sibling.
				if (indentationViews.size() > 0) {
					indentationViews.remove( indentationViews.size() - 1 );
				}
				
				// Once the child with no larger-itemID sibling has been placed, the scan of this
				// parent's children ends.
				if (weaponData.hasSibling == false) {
					break;
				}
			}
		}
	}
	
	@Override
	public int getCount() {
		return filteredData.size();
	}
	
	@Override
	public Object getItem(int position) {
		return filteredData.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Rebuilds the element row: up to three views, for the first element, the second and the
	 * awakened one, each added only when its name is non-empty. Only the awaken view passes true
	 * as the last argument.
	 */
	private void createElementAttackViews(View view, WeaponData weaponData) {
		
		LinearLayout llElementAttack = (LinearLayout)view.findViewById(R.id.LLElementAttack);
		// Emptied first because a recycled row still holds the element views of its previous
		// weapon.
		llElementAttack.removeAllViews();
		
		if (weaponData.element != null && !weaponData.element.equals("")) {
			llElementAttack.addView(
					AppTools.createElementAttackView(context, weaponData.element, weaponData.elementAttack, false)
			);
		}
		if (weaponData.element2 != null && !weaponData.element2.equals("")) {
			llElementAttack.addView(
					AppTools.createElementAttackView(context, weaponData.element2, weaponData.element2Attack, false)
			);
		}
		if (weaponData.awaken != null && !weaponData.awaken.equals("")) {
			llElementAttack.addView(
					AppTools.createElementAttackView(context, weaponData.awaken, weaponData.awakenAttack, true)
			);
		}	
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
		// A recycled row keeps the previous weapon's child views and visibility, so every part
		// below is reset on each call.
		if (view == null) {
			view = inflater.inflate(R.layout.weapon_list_item, null);
		}	
		
		WeaponData weaponData = filteredData.get(position);
		
		LinearLayout llJoinBox = (LinearLayout)view.findViewById(R.id.LLJoinBox);
		// Emptied first because a recycled row still holds the connector views of the weapon it
		// showed before.
		llJoinBox.removeAllViews();
		
		// Carregando a imagem da arma.
		
		String filename = "imgs/weapons/" + weaponData.subtype + weaponData.rarity + ".png";
    	// The file name joins the subtype identifier and rarity, so identifier "gs" with rarity
    	// "3" gives imgs/weapons/gs3.png; R.drawable.unknown is passed to the loader as well.
    	AppTools.loadImageViewFromAssets( (ImageView)view.findViewById(R.id.IVPicture), filename, R.drawable.unknown );
		
    	// Se a arma for derivada de outra e não estiver em modo de busca,
    	// mostra o indentador (linhas verticais e seta).
    	
    	if (weaponData.depth > 0 && searchMode == false) {
	    	// Inflated left to right in the order setupWeaponData stored them: ancestor columns
	    	// first, then this weapon's own join.
	    	for (int resID : weaponData.indentationViews) {
	    		llJoinBox.addView( inflater.inflate(resID, null) );
			}
    	}
    	
		((TextView)view.findViewById(R.id.TVName)).setText(weaponData.name);
		((TextView)view.findViewById(R.id.TVAttack)).setText(context.getString(R.string.atk) + ": " + weaponData.attack);
		((TextView)view.findViewById(R.id.TVNumSlots)).setText(AppTools.getNumSlotsText(weaponData.numSlots));

		// Carregando valores de afinidade...
		
		if (weaponData.affinity != null && !weaponData.affinity.equals("")) {
			((TextView)view.findViewById(R.id.TVAffinity)).setText(weaponData.affinity + "%");
		} else {
			((TextView)view.findViewById(R.id.TVAffinity)).setText("");
		}

		// Carregando valores de elementos e efeitos...
		
		createElementAttackViews(view, weaponData);
		
		// Exibindo as demais informações...
		
		if (weaponData.recoil != null && !weaponData.recoil.equals("")) {
			TextView textView = (TextView)view.findViewById(R.id.TVRecoil);
			textView.setText(context.getString(R.string.rec) + ": " + weaponData.recoil);
			textView.setVisibility(View.VISIBLE);
		} else {
			// GONE takes the row out of the layout; the other branch sets VISIBLE explicitly
			// because a recycled row may still be GONE from a previous weapon.
			view.findViewById(R.id.TVRecoil).setVisibility(View.GONE);
		}
		
		if (weaponData.reloadSpeed != null && !weaponData.reloadSpeed.equals("")) {
			TextView textView = (TextView)view.findViewById(R.id.TVReloadSpeed);
			textView.setText(context.getString(R.string.rel) + ": " + weaponData.reloadSpeed);
			textView.setVisibility(View.VISIBLE);
		} else {
			view.findViewById(R.id.TVReloadSpeed).setVisibility(View.GONE);
		}
		
		if (weaponData.arcShot != null && !weaponData.arcShot.equals("")) {
			TextView textView = (TextView)view.findViewById(R.id.TVArcShot);
			textView.setText(context.getString(R.string.arc_shot) + ": " + weaponData.arcShot);
			textView.setVisibility(View.VISIBLE);
		} else {
			view.findViewById(R.id.TVArcShot).setVisibility(View.GONE);
		}
		
		if (weaponData.deviation != null && !weaponData.deviation.equals("")) {
			TextView textView = (TextView)view.findViewById(R.id.TVDeviation);
			textView.setText(context.getString(R.string.dev) + ": " + weaponData.deviation);
			textView.setVisibility(View.VISIBLE);
		} else {
			view.findViewById(R.id.TVDeviation).setVisibility(View.GONE);
		}
		
		// A null array, from empty or missing sharpness text, hides the bar.
		if (weaponData.sharpness != null) {
			SharpnessBar sb = (SharpnessBar)view.findViewById(R.id.SharpnessBar);
			sb.setValues(weaponData.sharpness);
			sb.setVisibility(View.VISIBLE);
		} else {
			view.findViewById(R.id.SharpnessBar).setVisibility(View.GONE);
		}
		
		return view;
	}
	
	public ItemFilter getFilter() {
		return filter;
	}
	
	/**
	 * Runs name searches through Android's Filter: filter(String) normalizes the text and sets
	 * searchMode on the caller's thread, performFiltering builds the matches on a worker thread,
	 * and publishResults installs them on the UI thread.
	 */
	public class ItemFilter extends Filter {
		
		public void filter(String constraint) {
			if (constraint == null) {
				constraint = "";
			}
			constraint = constraint.trim();
			// Whitespace-only text counts as no search, so the connectors come back.
			searchMode = !constraint.equals("");
			super.filter(constraint);
		}
		
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			
			// Lower-casing both sides makes the substring match case-insensitive; an empty
			// constraint matches every name and yields the full tree order.
			String textMatch = constraint.toString().toLowerCase();
			
    		FilterResults results = new FilterResults();
    		
    		// Matches keep originalData's tree order because the scan runs front to back.
    		ArrayList<WeaponData> list = originalData;
    		ArrayList<WeaponData> newList = new ArrayList<WeaponData>();
    		
    		for (int i = 0; i < list.size(); i++) {
    			String text = list.get(i).name.toLowerCase();
    			if (text.contains(textMatch)) {
    				newList.add(list.get(i));
    			}
    		}
    		
    		results.values = newList;
    		results.count = newList.size();
    		
	        return results;
		}
		
		@Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
        	// The cast holds because performFiltering always stores an ArrayList<WeaponData>.
        	filteredData = (ArrayList<WeaponData>)results.values;
        	notifyDataSetChanged();
        }
	}
	
	/**
	 * One weapon row plus the layout facts setupWeaponData computes for it; text columns are kept
	 * as strings, exactly as read.
	 */
	public class WeaponData {
		
		public String weaponID;
		public String name;
		public String subtype;
		public String attack;
		public String element;
		public String elementAttack;
		public String element2;
		public String element2Attack;
		public String awaken;
		public String awakenAttack;
		public String rarity;
		public String affinity;
		public String recoil;
		public String arcShot;
		public String reloadSpeed;
		public String deviation;
		public String[] sharpness;
		public int itemParentID;
		public int itemID;
		public int depth;
		public int numSlots = 0;
		/**
		 * Set once a sibling with a larger itemID is found, never cleared.
		 */
		public Boolean hasSibling = false;
		public Boolean isParent = false;
		/**
		 * Layout resource IDs, inflated in this order into the row's join box.
		 */
		public ArrayList<Integer> indentationViews = new ArrayList<Integer>();
	}
}
