/*
 * Helpers that fill Android views with images from the app's assets. loadImageViewFromAssets is
 * the shared step: it shows an asset image or falls back to a drawable resource. The horn-note and
 * element-attack builders use it for each image they add, and a plain formatter turns a slot count
 * into a text gauge.
 */
package com.pelmerio.util;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.pelmerio.io.FileTools;
import com.pelmerio.mh4uinfo.R;

import java.io.IOException;
import java.io.InputStream;

public class AppTools {
	public final static String ELEMENT_IMG_DIR = "imgs/elements/";

	/**
	 * Returns true when either the asset or the fallback drawable was applied, and false only when
	 * opening the existing asset throws IOException.
	 */
	public static Boolean loadImageViewFromAssets(ImageView imageView, String imgPath, int defaultDrawable) {
		Boolean result = false;

		try {
			Context context = imageView.getContext();
			if (FileTools.assetExists(context, imgPath)) {
				InputStream inputStream = context.getAssets().open(imgPath);
				Drawable drawable = Drawable.createFromStream(inputStream, null);
				// The stream is closed right after decoding, because the drawable no longer needs
				// it.
				inputStream.close();
				imageView.setImageDrawable(drawable);
			} else {
				imageView.setImageResource(defaultDrawable);
			}
			result = true;

		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}

	public static void loadHornNotesImageViews(LinearLayout container, String hornNotesStr, Boolean showPlus) {

		container.removeAllViews();
		Context context = container.getContext();
		// Lowercasing makes "W" and "w" load the same file, so "Wr" with showPlus shows
		// note_w.png, a "+" label, then note_r.png.
		hornNotesStr = hornNotesStr.toLowerCase(); // All code in lowercase

		for (int i = 0; i < hornNotesStr.length(); i++) {
			if (showPlus && i > 0) {
				// Adds '+' sign separator
				TextView textView = new TextView(context);
				textView.setLayoutParams(new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				textView.setTextColor(0xFF696969);
				textView.setTypeface(null, Typeface.BOLD);
				textView.setText("+");

				container.addView(textView);
			}

			String imageName = "note_" + hornNotesStr.charAt(i) + ".png";
			// Adds note image
			ImageView imageView = new ImageView(context);
			// These 24 by 24 sizes and the 2 margin are raw pixels, so the icons shrink on denser
			// screens.
			LayoutParams params = new LayoutParams(24, 24);
			params.setMargins(0, 0, 2, 0);

			imageView.setLayoutParams(params);
			AppTools.loadImageViewFromAssets(imageView, "imgs/weapons/" + imageName,
					R.drawable.unknown);
			container.addView(imageView);
		}
	}

	public static View createElementAttackView(Context context, String element, String elementAttack, Boolean addParentheses) {
		// Delegates with isBlockAttack set to false.
		return createElementAttackView(context, element, elementAttack, addParentheses, false);
	}

	public static View createElementAttackView(Context context, String element, String elementAttack,
			Boolean addParentheses, Boolean isBlockAttack) {

		// An element "Fire" maps to imgs/elements/fire.png, and a missing file falls back to the
		// unknown drawable.
		String imgPath = ELEMENT_IMG_DIR + element.toLowerCase() + ".png";

		LayoutInflater inflater = LayoutInflater.from(context);
		View elementAttackView = inflater.inflate(R.layout.element_attack, null);

		// The parentheses become visible only here; otherwise they keep the visibility set in the
		// layout.
		if (addParentheses) {
			elementAttackView.findViewById(R.id.TVParenthesesLeft).setVisibility(View.VISIBLE);
			elementAttackView.findViewById(R.id.TVParenthesesRight).setVisibility(View.VISIBLE);
		}


		((TextView) elementAttackView.findViewById(R.id.TVValue)).setText(elementAttack);

		AppTools.loadImageViewFromAssets((ImageView) elementAttackView.findViewById(R.id.ImageView), imgPath, R.drawable.unknown);

		return elementAttackView;
	}

	/**
	 * Fills one "o" per slot out of three, so 2 gives "oo-"; any count outside 0 to 3 returns an
	 * empty string.
	 */
	public static String getNumSlotsText(int numSlots) {
		String numSlotsStr = "";

		switch (numSlots) {
			case 0:
				numSlotsStr = "---";
				break;
			case 1:
				numSlotsStr = "o--";
				break;
			case 2:
				numSlotsStr = "oo-";
				break;
			case 3:
				numSlotsStr = "ooo";
				break;
		}

		return numSlotsStr;
	}
}
