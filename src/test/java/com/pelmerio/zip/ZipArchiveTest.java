/*
 * Round-trips files through ZipArchive.compress and extract, and checks how extract handles
 * unusual archives. Archives for these edge cases are written directly with ZipOutputStream, so
 * their entry names and layout are exact. The listener passed to extract records each file name in
 * heard, which starts empty in every new test instance.
 */
package com.pelmerio.zip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ZipArchiveTest {
	private final ArrayList<String> heard = new ArrayList<String>();

	private static File write(File file, String text) throws Exception {
		// Creates missing parent folders, so nested paths such as "dir/sub/b.txt" can be written
		// in one call.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes());
		return file;
	}

	private static String read(File dir, String name) throws Exception {
		return new String(Files.readAllBytes(new File(dir, name).toPath()));
	}

	@Test
	public void compressesFilesAndFolderTreeAndExtractsThemBack() throws Exception {
		File in = Files.createTempDirectory("in").toFile();
		File out = Files.createTempDirectory("out").toFile();
		File zip = new File(in, "all.zip");
		write(new File(in, "dir/sub/b.txt"), "bee");
		// The inputs are a plain file and a folder. Entry names are relative to their parent
		// folder, so "in" itself never appears.
		new ZipArchive().compress(new File[] { write(new File(in, "a.txt"), "ay"), new File(in, "dir") }, zip);

		// TreeSet sorts the names, so the check does not depend on the order of entries in the
		// archive.
		TreeSet<String> entries = new TreeSet<String>();
		try (ZipFile file = new ZipFile(zip)) {
			for (ZipEntry entry : Collections.list(file.entries())) entries.add(entry.getName());
		}
		// Each folder gets its own entry ending in "/".
		assertEquals("[a.txt, dir/, dir/sub/, dir/sub/b.txt]", entries.toString());

		new ZipArchive().extract(out, zip, file -> heard.add(file.getName()));
		assertEquals("ay", read(out, "a.txt"));
		assertEquals("bee", read(out, "dir/sub/b.txt"));
		// Only files are reported, not folders, and the order is not fixed, hence the sort.
		Collections.sort(heard);
		assertEquals("[a.txt, b.txt]", heard.toString());
	}

	@Test
	public void extractSkipsEntryPointingOutsideTarget() throws Exception {
		File root = Files.createTempDirectory("root").toFile();
		File target = new File(root, "target");
		File zip = new File(root, "evil.zip");
		try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip))) {
			// "../evil.txt" would resolve to root/evil.txt, one level above target.
			for (String name : new String[] { "../evil.txt", "ok.txt" }) {
				zos.putNextEntry(new ZipEntry(name));
				zos.write(name.getBytes());
			}
		}
		target.mkdirs();
		new ZipArchive().extract(target, zip, file -> heard.add(file.getName()));
		assertFalse(new File(root, "evil.txt").exists());
		assertEquals("ok.txt", read(target, "ok.txt"));
		assertEquals("[ok.txt]", heard.toString());
	}

	@Test
	public void extractMakesFoldersTheArchiveLeavesOutAndFailsOnMissingOrCutArchive() throws Exception {
		File root = Files.createTempDirectory("root").toFile();
		File out = new File(root, "out");
		File zip = new File(root, "flat.zip");
		// No "dir/" entry is written, so extract has to create that folder for "dir/c.txt". The
		// "out" folder does not exist beforehand either.
		try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip))) {
			zos.putNextEntry(new ZipEntry("dir/c.txt"));
			zos.write(new byte[100000]);
		}
		new ZipArchive().extract(out, zip, file -> heard.add(file.getName()));
		assertEquals(100000, new File(out, "dir/c.txt").length());
		assertEquals("[c.txt]", heard.toString());

		// The extract overload without a listener throws IOException for an archive that does not
		// exist.
		assertThrows(IOException.class, () -> new ZipArchive().extract(out, new File(root, "missing.zip")));
		byte[] bytes = Files.readAllBytes(zip.toPath());
		// Keeping only the first 60 bytes cuts off the end of the archive, where the zip central
		// directory lies.
		Files.write(zip.toPath(), Arrays.copyOf(bytes, 60));
		assertThrows(IOException.class, () -> new ZipArchive().extract(out, zip, file -> heard.add(file.getName())));
		// The failed extract reports no file, so heard still holds only the earlier c.txt.
		assertEquals("[c.txt]", heard.toString());
	}
}
