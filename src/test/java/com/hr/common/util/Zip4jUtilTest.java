/*
 * Builds zip archives with Zip4jUtil and reopens them with zip4j's ZipFile to check encryption and
 * entry content. Entries are added from streams and the archive is closed before it is read. A
 * plain archive needs setParameters before addEntry, and zipOutputStream writes a set of files
 * into a separate target archive.
 */
package com.hr.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.enums.AesKeyStrength;
import net.lingala.zip4j.model.enums.CompressionMethod;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import org.apache.commons.io.IOUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class Zip4jUtilTest {

	@TempDir
	Path dir;

	/**
	 * Reads one entry as UTF-8 text, using the password that was given when the ZipFile was
	 * opened.
	 */
	private String read(ZipFile zip, String name) throws Exception {
		FileHeader header = zip.getFileHeader(name);
		return IOUtils.toString(zip.getInputStream(header), StandardCharsets.UTF_8);
	}

	@Test
	void encryptedZipIsAesAndReadsBack() throws Exception {
		File out = dir.resolve("enc.zip").toFile();
		// With the flag true and a password, entries come out AES-encrypted even though
		// setParameters is never called.
		Zip4jUtil zip = new Zip4jUtil(out, true, "secret".toCharArray());
		zip.addEntry("a.txt", new ByteArrayInputStream("first".getBytes(StandardCharsets.UTF_8)));
		zip.addEntry("b.txt", new ByteArrayInputStream("second".getBytes(StandardCharsets.UTF_8)));
		// Closing finishes the archive, and reading it before this point would see an incomplete
		// file.
		zip.close();

		ZipFile read = new ZipFile(out, "secret".toCharArray());
		assertTrue(read.isEncrypted());
		assertEquals(EncryptionMethod.AES, read.getFileHeader("a.txt").getEncryptionMethod());
		assertEquals("first", read(read, "a.txt"));
		assertEquals("second", read(read, "b.txt"));
	}

	@Test
	void plainZipNeedsParametersBeforeEntries() throws Exception {
		File out = dir.resolve("plain.zip").toFile();
		Zip4jUtil zip = new Zip4jUtil(out, false, null);
		zip.setParameters(CompressionMethod.DEFLATE, false, EncryptionMethod.NONE, AesKeyStrength.KEY_STRENGTH_256);
		zip.addEntry("a.txt", new ByteArrayInputStream("plain".getBytes(StandardCharsets.UTF_8)));
		zip.close();

		ZipFile read = new ZipFile(out);
		assertFalse(read.isEncrypted());
		assertEquals("plain", read(read, "a.txt"));
	}

	@Test
	void zipOutputStreamStoresFilesUnderTheirNames() throws Exception {
		File one = Files.write(dir.resolve("one.txt"), "1".getBytes()).toFile();
		File two = Files.write(dir.resolve("two.txt"), "22".getBytes()).toFile();
		File out = dir.resolve("files.zip").toFile();

		// The archive is read back from out, the file passed to this call, and entries take each
		// file's bare name.
		new Zip4jUtil(dir.resolve("unused.zip").toFile(), false, null).zipOutputStream(out, Arrays.asList(one, two),
				"pw".toCharArray(), CompressionMethod.STORE, true, EncryptionMethod.AES, AesKeyStrength.KEY_STRENGTH_128);

		ZipFile read = new ZipFile(out, "pw".toCharArray());
		assertEquals("1", read(read, "one.txt"));
		assertEquals("22", read(read, "two.txt"));
	}
}
