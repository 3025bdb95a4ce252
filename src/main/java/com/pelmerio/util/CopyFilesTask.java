/*
 * Copies a single file, a directory tree or a supplied InputStream to a destination on a
 * background thread while a progress dialog counts bytes. Callers set the source or stream and the
 * destination before execute. onPreExecute sums the total size and shows the dialog. writeFile
 * then grows byteCount and publishes progress, which onProgressUpdate draws from the shared
 * fields. onPostExecute closes the dialog and passes the result, always null, to the listener.
 */
package com.pelmerio.util;

import android.content.Context;
import android.os.AsyncTask;
import android.text.format.Formatter;

import com.pelmerio.app.PreloaderDialog;
import com.pelmerio.globallib.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CopyFilesTask extends AsyncTask<Void, Integer, Integer> {
	public interface OnTaskListener {
		void onCompleted(Integer result);
	}

	private Context context;
	private File source;
	private File destination;
	/**
	 * When set, this stream replaces the file as the input of every writeFile call.
	 */
	private InputStream inputStreamSource;
	private PreloaderDialog preloader;
	/**
	 * Computed on the UI thread before copying starts; byteCount grows on the background thread
	 * and both are read back by onProgressUpdate.
	 */
	private long totalBytes = 0;
	private long byteCount = 0;
	private OnTaskListener onTaskListener = null;
	private String title = null;

	public CopyFilesTask(Context context) {
		this.context = context;
		this.preloader = new PreloaderDialog(context);
	}

	private void writeFile(File source, File destination) throws IOException, InterruptedException {
		int read = 0;
		byte[] b = new byte[1024];
		InputStream fileInputStream;
		OutputStream os;

		if (inputStreamSource != null) {
			fileInputStream = inputStreamSource;
		} else {
			fileInputStream = new FileInputStream(source);
		}

		os = new FileOutputStream(destination);

		try {
			// Chunks are at most 1024 bytes, so a 2500-byte file writes 1024, 1024 and 452 bytes,
			// publishing after each.
			while ((read = fileInputStream.read(b)) > 0) {
				os.write(b, 0, read);
				byteCount += read;
				publishProgress();
			}

			os.flush();
		} finally {
			os.close();
			fileInputStream.close();
		}
		// One more update after both streams close, so the dialog shows the final count.
		publishProgress();
	}

	private void copyFiles(File source, File destination) throws IOException, InterruptedException {
		// A null source with a stream set copies the stream into the single destination file.
		if ((source == null && inputStreamSource != null) || source.isFile()) {
			writeFile(source, destination);

		} else if (source.isDirectory()) {
			File[] files;

			if (!destination.isDirectory()) {
				// mkdirs also creates missing parent folders; its result is not checked.
				destination.mkdirs();
			}

			files = source.listFiles();
			for (File file : files) {

				if (file.isDirectory()) {
					// Each child keeps its name under the matching destination path, so the tree
					// is rebuilt level by level.
					copyFiles(file, new File(destination.getPath() + "/"
						+ file.getName()));

				} else if (file.isFile()) {
					writeFile(file, new File(destination.getPath() + "/"
						+ file.getName()));
				}
			}
		}
	}

	/**
	 * Only the top call passes bReset true; recursive calls pass false so sizes from subfolders
	 * add up.
	 */
	private void calculateTotalSize(File source, Boolean bReset) throws FileNotFoundException {
		if (bReset) {
			totalBytes = 0;
			byteCount = 0;
		}

		if (source == null && inputStreamSource != null) {
			try {
				// available() gives only the bytes readable without blocking, so the total may be
				// below the stream's real length.
				totalBytes = inputStreamSource.available();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return;
		}

		if (!source.exists()) {
			throw new FileNotFoundException();
		}

		if (source.isDirectory()) {
			File[] files = source.listFiles();

			for (File file : files) {
				if (file.isDirectory()) {
					calculateTotalSize(file, false);

				} else if (file.isFile()) {
					totalBytes += file.length();					
				}
			}

		} else if (source.isFile()) {
			// A single file replaces the total with its own length.
			totalBytes = source.length();
		}
	}

	@Override
	protected Integer doInBackground(Void... params) {
		try {
			copyFiles(source, destination);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);

		preloader.close();

		if (onTaskListener != null) {
			onTaskListener.onCompleted(result);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		preloader.setTitle((title != null) ? title : context.getString(R.string.copiando_arquivos));

		try {
			calculateTotalSize(source, true);
			preloader.setProgress(byteCount, totalBytes);
			preloader.setCounter(Formatter.formatFileSize(context, byteCount)
					+ "/" + Formatter.formatFileSize(context, totalBytes));
		} catch (FileNotFoundException e) {
			// A missing source is only logged, so the dialog still opens with zero totals.
			e.printStackTrace();
		}

		preloader.show();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);

		// The published values are ignored; progress is read from the byte fields.
		preloader.setProgress(this.byteCount, this.totalBytes);
		preloader.setCounter(Formatter.formatFileSize(context, byteCount)
				+ "/" + Formatter.formatFileSize(context, totalBytes));
	}

	public File getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = new File(source);
	}

	public File getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = new File(destination);
	}

	public void setSource(File source) {
		this.source = source;
	}

	public void setDestination(File destination) {
		this.destination = destination;
	}

	public InputStream getInputStreamSource() {
		return inputStreamSource;
	}

	public void setInputStreamSource(InputStream inputStreamSource) {
		this.inputStreamSource = inputStreamSource;
	}	

	public void setOnTaskListener(OnTaskListener onTaskListener) {
		this.onTaskListener = onTaskListener;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
