package com.pelmerio.io;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class FileTools {

	/**
	 * Whether the asset at the given path can be opened.
	 */
	public static Boolean assetExists(Context context, String path) {
		try {
			InputStream is = context.getAssets().open(path);
			is.close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
