package com.pelmerio.mh4uinfo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmerio.database.SQLiteHelper;
import com.pelmerio.util.AppTools;
import com.pelmerio.widget.TabLayout;

/**
 * DETALHES DE LOCALIZAÇÃO PARTICIPAÇÃO DE ITENS
 */
public class ItemDetail extends Activity {
	/** Banco de dados. */
	private SQLiteDatabase db;

	/** ID do item. */
	private String itemID;

	/** Nome do item. */
	private String itemName;

	/** Nome do arquivo que será exibido com a imagem do item. */
	private String itemIcon;

	/**
	 * Shows one item's data. If the ID matches no row, nothing is filled in, and neither the
	 * combination list nor the tabs are built.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_detail);

		// Obtém o ID do item passado pela classe "Items".
		Intent intent = getIntent();
		// This ID is the bind argument for every query on this screen, including the three run on
		// the worker thread.
		itemID = intent.getStringExtra("item_id");

		// Carrega o banco de dados.
		db = SQLiteHelper.getDatabase(this);

		// Obtém os dados do item informado.
		Cursor cursorInfo = db.rawQuery("select i.name, it.name as type, i.carry_capacity, i.description, i.rarity, i.buy_value, i.sell_value, i.icon from items as i inner join item_type as it using(item_type_id) where i.item_id = ?", new String[] { itemID });

		// Exibe os dados encontrados na tela.
		if (cursorInfo.moveToFirst()) {
			// Dados primários.
			itemName = cursorInfo.getString(cursorInfo.getColumnIndex("name"));
			// The icon is a bare file name joined to Items.ITEMS_IMG_DIR, so "x.png" is loaded
			// from "imgs/items/x.png".
			itemIcon = cursorInfo.getString(cursorInfo.getColumnIndex("icon"));

			// Exibe a imagem correspondente ao ícone do item.
			AppTools.loadImageViewFromAssets((ImageView) findViewById(R.id.IVPicture), Items.ITEMS_IMG_DIR + itemIcon, R.drawable.unknown);

			// Nome do item.
			((TextView) findViewById(R.id.TVName)).setText(itemName);

			// Tipo de item (Artesanato, comum).
			((TextView) findViewById(R.id.TVType)).setText(cursorInfo.getString(cursorInfo.getColumnIndex("type")));

			// Raridade
			((TextView) findViewById(R.id.TVRarity)).setText(cursorInfo.getString(cursorInfo.getColumnIndex("rarity")));

			// Carga
			((TextView) findViewById(R.id.TVCarryCapacity)).setText(cursorInfo.getString(cursorInfo.getColumnIndex("carry_capacity")));

			// Preço de compra
			((TextView) findViewById(R.id.TVBuyValue)).setText(cursorInfo.getInt(cursorInfo.getColumnIndex("buy_value")) + "z");

			// Preço de venda
			((TextView) findViewById(R.id.TVSellValue)).setText(cursorInfo.getInt(cursorInfo.getColumnIndex("sell_value")) + "z");

			// Descrição
			String description = cursorInfo.getString(cursorInfo.getColumnIndex("description"));
			// A NULL or empty description is shown as "-" so the field never appears blank.
			if (description == null || description.equals(""))
				description = "-";
			((TextView) findViewById(R.id.TVDescription)).setText(description);

			// Lista de combinações
			loadComboList();

			// Abas de participação em itens de caça, quests e coletas de itens.
			createTabs();
		} else {
			// Without the tab thread nothing else closes db.
			db.close();
		}

		// Closed only after every column has been read; the combination list and the tab
		// thread open their own cursors.
		cursorInfo.close();
	}

	/** Carrega a lista de com combinações que contém o item atual. */
	private void loadComboList() {
		// Obtém a lista de combinações que contém o item atual.
		Cursor cursorCombos = db.rawQuery("select ir.icon as iconR, i1.icon as icon1, i2.icon as icon2, ir.name as itemR, i1.name as item1, i2.name as item2, ic.percentage from item_combination as ic inner join items as i1 on ic.item_1_id = i1.item_id inner join items as i2 on ic.item_2_id = i2.item_id inner join items as ir on ic.result_item_id = ir.item_id where ic.item_1_id = ? or ic.item_2_id = ? or ic.result_item_id = ?", new String[] { itemID, itemID, itemID });

		// Se houver algum registro, ele será exibido na tela.
		if (cursorCombos.getCount() > 0) {
			// Layout onde serão exibidas as combinações.
			LinearLayout layoutCombos = (LinearLayout) findViewById(R.id.LLComboList);
			// Clears previous rows so that loading again replaces the combinations instead of
			// appending to them.
			layoutCombos.removeAllViews();

			// Inflater para criar as combinações.
			LayoutInflater inflater = LayoutInflater.from(this);

			// The WHERE conditions are ORed on the same row, so a combination appears once even
			// when this item fills more than one of its slots. The three bind arguments match the
			// three "?" in order.
			while (cursorCombos.moveToNext()) {
				// Layout das combinações
				View combo = inflater.inflate(R.layout.combination_list_item, null);

				// Percentual de sucesso
				((TextView) combo.findViewById(R.id.TVPercent)).setText(cursorCombos.getString(cursorCombos.getColumnIndex("percentage")) + "%");

				// Itens de combinação
				((TextView) combo.findViewById(R.id.TVItem1)).setText(cursorCombos.getString(cursorCombos.getColumnIndex("item1")));
				((TextView) combo.findViewById(R.id.TVItem2)).setText(cursorCombos.getString(cursorCombos.getColumnIndex("item2")));
				((TextView) combo.findViewById(R.id.TVItemR)).setText(cursorCombos.getString(cursorCombos.getColumnIndex("itemR")));

				// Ícones
				String filename = Items.ITEMS_IMG_DIR + cursorCombos.getString(cursorCombos.getColumnIndex("icon1"));
				AppTools.loadImageViewFromAssets((ImageView) combo.findViewById(R.id.IVItem1), filename, R.drawable.unknown);

				filename = Items.ITEMS_IMG_DIR + cursorCombos.getString(cursorCombos.getColumnIndex("icon2"));
				AppTools.loadImageViewFromAssets((ImageView) combo.findViewById(R.id.IVItem2), filename, R.drawable.unknown);

				filename = Items.ITEMS_IMG_DIR + cursorCombos.getString(cursorCombos.getColumnIndex("iconR"));
				AppTools.loadImageViewFromAssets((ImageView) combo.findViewById(R.id.IVItemR), filename, R.drawable.unknown);
				layoutCombos.addView(combo);
			}
		}
		cursorCombos.close();
	}

	/** Cria as abas com as listas de participação em itens. */
	@SuppressLint("NewApi")
	private void createTabs() {
		// Cria as abas e as exibe na tela.
		final TabLayout tabLayout = (TabLayout) findViewById(R.id.TLHowToGet);
		tabLayout.setTabs(new int[] { R.string.monsters, R.string.quests, R.string.maps });
		tabLayout.setup();

		// Carrega as listas de informação.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Shared by all three UI-thread posts below; it must be final so the inner
				// Runnables can capture it.
				final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				String[] args = new String[] { itemID };
				int i, stars;
				// Created only when a query returns rows, then reused by the later sections.
				LayoutInflater inflater = null;
				Cursor cursor;

				// Lista de monstros em que o item pode ser encontrado.
				cursor = db.rawQuery("select m.name, m.icon, hr.monster_id, hrc.name as condition, hr.rank, hr.stack_size, hr.percentage from hunting_rewards as hr inner join hunting_reward_condition as hrc using(hunting_reward_condition_id)inner join monsters as m using(monster_id) where hr.item_id = ?", args);
				// When a query returns no rows, that tab's container is not touched.
				if (cursor.getCount() > 0) {
					// Inicializa os objetos
					if (inflater == null)
						inflater = LayoutInflater.from(ItemDetail.this);
					// Rows are built on this worker thread into a container that is not yet
					// attached to the screen. Only attaching it to the visible layout is posted to
					// the UI thread.
					final LinearLayout llViews = new LinearLayout(ItemDetail.this);
					llViews.setOrientation(LinearLayout.VERTICAL);

					while (cursor.moveToNext()) {
						final View view = inflater.inflate(R.layout.hunting_rewards_list_item, null);
						view.setBackgroundResource(R.color.list_item);
						view.setClickable(true);

						// The ID is copied per row into a final local. The click listener runs
						// after the cursor has moved on or been closed, so it cannot read the
						// cursor then.
						final String id = cursor.getString(cursor.getColumnIndex("monster_id"));
						view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(getApplicationContext(), MonsterDetail.class);
								intent.putExtra("monster_id", id);
								startActivity(intent);
							}
						});
						// Nome do monstro.
						((TextView) view.findViewById(R.id.TVName)).setText(cursor.getString(cursor.getColumnIndex("name")));

						// Rank e condição de obtenção.
						((TextView) view.findViewById(R.id.TVDescription)).setText(cursor.getString(cursor.getColumnIndex("rank")) + " " + cursor.getString(cursor.getColumnIndex("condition")));

						// Tamanho do lote.
						((TextView) view.findViewById(R.id.TVStackSize)).setText(cursor.getString(cursor.getColumnIndex("stack_size")));

						// Percentual de chance.
						((TextView) view.findViewById(R.id.TVPercent)).setText(cursor.getString(cursor.getColumnIndex("percentage")) + "%");

						// Imagem do monstro.
						String filename = "imgs/monsters/" + cursor.getString(cursor.getColumnIndex("icon"));
						// A NULL percentage or rank shows as the text "null", for example "null%".
						AppTools.loadImageViewFromAssets((ImageView) view.findViewById(R.id.IVPicture), filename, R.drawable.unknown);
						llViews.addView(view);
					}
					runOnUiThread(new Runnable() {
						public void run() {
							// Runs on the UI thread. removeAllViews lets the new list replace
							// whatever the tab held before.
							LinearLayout linearLayout = (LinearLayout) findViewById(R.id.LLTabMonsters);
							linearLayout.removeAllViews();
							linearLayout.addView(llViews, params);
						}
					});
				}
				// Closed whether or not it had rows, because the variable is reused for the next
				// query.
				cursor.close();

				// Lista de quests em que o item foi encontrado.
				cursor = db.rawQuery("select q.name, q.stars, q.category, qr.percentage, qr.stack_size from quest_rewards as qr inner join quests as q using(quest_id) where qr.item_id = ? ", args);
				if (cursor.getCount() > 0) {
					View view;
					// Exibe na tela as quests que possuem esse item.
					if (inflater == null)
						inflater = LayoutInflater.from(ItemDetail.this);
					final LinearLayout llViews = new LinearLayout(ItemDetail.this);
					llViews.setOrientation(LinearLayout.VERTICAL);

					// One star image is added per point of "stars". For example, 3 adds three
					// ImageViews, and 0 or a negative value adds none.
					while (cursor.moveToNext()) {
						// Estrelas.
						stars = cursor.getInt(cursor.getColumnIndex("stars"));

						// Linha da lista.
						view = inflater.inflate(R.layout.quest_rewards_list_item, null);
						((TextView) view.findViewById(R.id.TVName)).setText(cursor.getString(cursor.getColumnIndex("name")));

						// The stars container belongs to the freshly inflated row, so stars never
						// carry over from one quest to the next.
						LinearLayout llStars = (LinearLayout) view.findViewById(R.id.LLStars);
						for (i = 0; i < stars; i++) {
							ImageView icon = new ImageView(ItemDetail.this);
							icon.setImageResource(R.drawable.star);
							llStars.addView(icon, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
						}

						((TextView) view.findViewById(R.id.TVCategory)).setText("(" + cursor.getString(cursor.getColumnIndex("category")) + ")");
						((TextView) view.findViewById(R.id.TVStackSize)).setText(cursor.getString(cursor.getColumnIndex("stack_size")));
						((TextView) view.findViewById(R.id.TVPercent)).setText(cursor.getString(cursor.getColumnIndex("percentage")) + "%");
						llViews.addView(view);
					}
					runOnUiThread(new Runnable() {
						public void run() {
							LinearLayout linearLayout = (LinearLayout) findViewById(R.id.LLTabQuests);
							linearLayout.removeAllViews();
							linearLayout.addView(llViews, params);
						}
					});
				}
				cursor.close();

				// Lista de áreas em que o item pode ser encontrado.
				cursor = db.rawQuery("select l.name, li.area, li.rank, li.mode, li.percentage, li.quantity from location_items as li inner join locations as l using(location_id) where li.item_id = ?", args);
				if (cursor.getCount() > 0) {
					View view;
					if (inflater == null)
						inflater = LayoutInflater.from(ItemDetail.this);
					final LinearLayout llViews = new LinearLayout(ItemDetail.this);
					llViews.setOrientation(LinearLayout.VERTICAL);

					// The area cell joins area and mode. For example, area "3" and mode "Day" give
					// "3 (Day)".
					while (cursor.moveToNext()) {
						// Linha da lista.
						view = inflater.inflate(R.layout.location_items_list_item, null);
						((TextView) view.findViewById(R.id.TVName)).setText(cursor.getString(cursor.getColumnIndex("name")));

						// Nome da área + modo da quest.
						String area = cursor.getString(cursor.getColumnIndex("area")) + " (" + cursor.getString(cursor.getColumnIndex("mode")) + ")";
						((TextView) view.findViewById(R.id.TVArea)).setText(area);

						((TextView) view.findViewById(R.id.TVRank)).setText(cursor.getString(cursor.getColumnIndex("rank")));
						((TextView) view.findViewById(R.id.TVQuantity)).setText(cursor.getString(cursor.getColumnIndex("quantity")));
						((TextView) view.findViewById(R.id.TVPercent)).setText(cursor.getString(cursor.getColumnIndex("percentage")) + "%");
						llViews.addView(view);
					}
					runOnUiThread(new Runnable() {
						public void run() {
							LinearLayout linearLayout = (LinearLayout) findViewById(R.id.LLTabMaps);
							linearLayout.removeAllViews();
							linearLayout.addView(llViews, params);
						}
					});
				}
				cursor.close();

				// Runs only after all three queries have closed their cursors. loadComboList
				// finished its query on the UI thread before this thread started.
				db.close();
			}
		}).start();
	}

	/**
	 * Public and taking a single View, the signature a layout onClick handler needs.
	 */
	public void onBTBackClick(View view) {
		finish();
	}
}
