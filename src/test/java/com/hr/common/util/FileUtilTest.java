/*
 * Writes a small PNG, then checks that FileUtil returns the file's exact bytes and that its Base64
 * text, asked for as jpg, decodes to an image of the same size.
 */
package com.hr.common.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileUtilTest {

	@TempDir
	Path dir;

	@Test
	void imageGoesToBytesAndToBase64() throws Exception {
		BufferedImage image = new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
		image.setRGB(1, 1, 0xFF0000);
		File file = dir.resolve("a.png").toFile();
		ImageIO.write(image, "png", file);

		assertArrayEquals(Files.readAllBytes(file.toPath()), FileUtil.imageToByteArray(file));

		String encoded = FileUtil.encodeImageToString(file, "jpg");
		// The MIME decoder skips line separators in the encoded text, and only width and height
		// are compared because jpg is lossy.
		BufferedImage decoded = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(encoded)));
		assertEquals(3, decoded.getWidth());
		assertEquals(2, decoded.getHeight());
	}
}
