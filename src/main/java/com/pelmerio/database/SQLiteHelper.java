/*
 * Finds the app's SQLite database file, fills it from a bundled asset of the same name when no
 * file exists yet, and opens connections to it. If getDatabase runs before checkDatabase,
 * SQLiteOpenHelper creates the file and the empty onCreate leaves it blank, so checkDatabase would
 * then find a file and skip the copy.
 */
package com.pelmerio.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelmerio.mh4uinfo.R;
import com.pelmerio.util.CopyFilesTask;

import java.io.File;
import java.io.IOException;

public class SQLiteHelper extends SQLiteOpenHelper
{
	public static final String DB_FILENAME = "MH4UInfo.sqlite";
	public static final int DB_VERSION = 1;
	
	/**
	 * Kept for getDatabasePath, getString and getAssets in checkDatabase.
	 */
	private Context context = null;
	
	public SQLiteHelper(Context context)
	{
		super(context, DB_FILENAME, null, DB_VERSION);
		this.context = context;
	}
	
	public void checkDatabase()
	{
		File dbFile = context.getDatabasePath(DB_FILENAME);

		// Only a missing file starts the copy. An existing file is left as it is, whatever it
		// holds.
		if(dbFile.isFile() == false)
		{
			// Creates the databases directory so the copy destination's parent exists.
			dbFile.getParentFile().mkdirs();
			
			// Mensage de progresso
			CopyFilesTask cft = new CopyFilesTask(context);
			cft.setTitle(context.getString(R.string.updating_database));
			cft.setOnTaskListener(new CopyFilesTask.OnTaskListener()
			{
				@Override
				public void onCompleted(Integer result)
				{
				}
			});

			try {
				// The asset has the same name as the database file. If opening it fails, the stack
				// trace is printed and the task is still given a destination and executed.
				cft.setInputStreamSource(context.getAssets().open(SQLiteHelper.DB_FILENAME));
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
			cft.setDestination(dbFile);
			
			cft.execute();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
	}
	
	/**
	 * Each call builds a new helper and opens a new writable connection, which the caller closes,
	 * as ArmorDetail does.
	 */
	public static SQLiteDatabase getDatabase(Context context) {
		return new SQLiteHelper(context).getWritableDatabase();
	}
	
}
