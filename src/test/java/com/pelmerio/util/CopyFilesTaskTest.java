/*
 * Copies a small temporary folder tree with CopyFilesTask and checks the preload dialog, the
 * completion callback and the copied bytes. The task starts with execute, and the test then polls
 * until the listener fires, because completion is reported later and not during execute.
 */
package com.pelmerio.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.pelmerio.mh4uinfo.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CopyFilesTaskTest {

	@Test
	public void copiesDirectoryTreeWithSubfoldersThenCompletes() throws Exception {
		File source = Files.createTempDirectory("src").toFile();
		// The "copy" folder does not exist yet, so the task has to create it and the "sub/deeper"
		// levels below it.
		File destination = new File(Files.createTempDirectory("dst").toFile(), "copy");
		String[] names = { "a.txt", "sub/b.txt", "sub/deeper/c.bin" };
		new File(source, "sub/deeper").mkdirs();
		for (int i = 0; i < names.length; i++) {
			// The size 1000 * i + 5 gives files of 5, 1005 and 2005 zero bytes, so each file has a
			// different length.
			Files.write(new File(source, names[i]).toPath(), new byte[1000 * i + 5]);
		}

		CopyFilesTask task = new CopyFilesTask(Robolectric.buildActivity(Activity.class).setup().get());
		task.setSource(source);
		task.setDestination(destination);
		boolean[] completed = { false };
		task.setOnTaskListener(result -> completed[0] = true);
		task.execute();
		Dialog preloader = ShadowDialog.getLatestDialog();
		// The preload dialog is already showing right after execute returns, before completion.
		assertTrue(preloader.isShowing());
		long end = System.currentTimeMillis() + 10000;
		// Polls every 10 ms for up to 10 s. If the listener never fires, completed stays false and
		// the next assertion fails.
		while (!completed[0] && System.currentTimeMillis() < end) {
			Thread.sleep(10);
			AppRunner.idle();
		}

		assertTrue(completed[0]);
		assertFalse(preloader.isShowing());
		for (String name : names) {
			assertArrayEquals(Files.readAllBytes(new File(source, name).toPath()), Files.readAllBytes(new File(destination, name).toPath()));
		}
	}
}
