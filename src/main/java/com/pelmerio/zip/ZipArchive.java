/*
 * Packs files and folder trees into a zip archive and unpacks one into a folder. compress writes
 * each top-level file under its own name and each folder as a "name/" entry followed by its
 * contents, with addDirectory recursing so that entry names carry the relative path. extract walks
 * the entries in order, skips any whose path would land outside the destination, creates folders,
 * writes files and calls the optional listener after each file is closed.
 */
package com.pelmerio.zip;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipArchive {
	
	/**
	 * Errors on a single file are printed and swallowed, so compress goes on with the next file;
	 * if a read fails midway the entry holds only the bytes written so far.
	 */
	private void addFile(ZipOutputStream zos, File file, String entryName) {
		try {
			byte[] data = new byte[4096];
			FileInputStream fis = new FileInputStream(file);
			BufferedInputStream bis = new BufferedInputStream(fis, 4096);
			try {
				ZipEntry entry = new ZipEntry(entryName);
				zos.putNextEntry(entry);
				int count;
				while ((count = bis.read(data, 0, 4096)) != -1) {
					zos.write(data, 0, count);
				}
			} finally {
				bis.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void addDirectory(ZipOutputStream zos, File folder, String basePath) throws IOException {
		// listFiles gives null when the folder can't be listed, and such a folder ends up as an
		// empty directory entry.
		File[] files = folder.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					// The trailing slash marks the entry as a folder to zip readers, and the same
					// prefix is passed down, so file c inside a/b becomes a/b/c.
					String entryName = basePath + file.getName() + "/";
					zos.putNextEntry(new ZipEntry(entryName));
					addDirectory(zos, file, entryName);
				} else {
					addFile(zos, file, basePath + file.getName());
				}
			}
		}
	}
	
	public void compress(File[] files, File zipFile) throws IOException {
		ZipOutputStream zos = new ZipOutputStream( new BufferedOutputStream(new FileOutputStream(zipFile)) );
		try {
			for (File file : files) {
				if (file.isDirectory()) {
					String basePath = file.getName() + "/";
					zos.putNextEntry(new ZipEntry(basePath));
					addDirectory(zos, file, basePath);
				} else {
					addFile(zos, file, file.getName());
				}
			}
		} finally {
			// Closing writes the archive's closing records, so the file is only a usable zip once
			// this has run.
			zos.close();
		}
	}
	
	public void extract(File destination, File zipFile) throws IOException {
		extract(destination, zipFile, null);
	}
	
	/**
	 * Throws when the archive cannot be opened or read, or a file cannot be written; the listener
	 * hears only of files written whole.
	 */
	public void extract(File destination, File zipFile, OnExtractListener onExtractListener) throws IOException {
		
		try {
			ZipInputStream zis = new ZipInputStream( new BufferedInputStream(new FileInputStream(zipFile)) );
			try {
				ZipEntry ze;
				
				while ((ze = zis.getNextEntry()) != null) {
					
					File file = new File(destination, ze.getName());
					
					// Ignora entradas que apontariam para fora do destino.
					if (!file.getCanonicalPath().startsWith(destination.getCanonicalPath() + File.separator)) {
						// With destination /d, the entry ../x resolves to /x and is skipped; the
						// separator suffix also rejects an entry that resolves to /d itself or to
						// a neighbour such as /dx.
						continue;
					}
					
					if (ze.isDirectory()) {
	                    file.mkdirs();
	                } else {
	                	// Archives often hold no entry of their own for a file's folder.
	                	file.getParentFile().mkdirs();
                        byte[] buffer = new byte[4096];
                        FileOutputStream fos = new FileOutputStream(file);
	                	try {
	                		while (true) {
	                        	// read returns -1 at the end of the current entry, not of the
	                        	// whole archive.
	                        	int read = zis.read(buffer);
	                        	if (read == -1) {
	                        		break;
	                        	}
	                        	fos.write(buffer, 0, read);
	                        }
	                	} finally {
	                        fos.close();
	                	}
	                	
	                	// Called only after the file is closed, so the listener sees it complete.
	                	if (onExtractListener != null) {
	                		onExtractListener.onExtractFile(file);
	                	}
	                }
					
				}
				
			} finally {
				zis.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			// Rethrown after printing, so callers still see the failure.
			throw e;
		}
	}
	
	public interface OnExtractListener {
		public void onExtractFile(File file);
	}
}
