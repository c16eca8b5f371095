package com.hr.common.util;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.apache.commons.net.util.Base64;

public class FileUtil {

	/**
	 * 이미지를 바이트 배열로 변환하는 메소드
	 * @param file
	 * @return
	 * @throws Exception
	 */
	public static byte[] imageToByteArray(File file) throws Exception {
		byte[] returnValue = null;
		
		// Both streams close on exit. The whole file is held in memory, and an empty file yields
		// an empty array.
		try (FileInputStream fis = new FileInputStream(file);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
		) {
			byte[] buf = new byte[1024];
			int read = 0;
			while ((read = fis.read(buf, 0, buf.length)) != -1) {
			    baos.write(buf, 0, read);
			}
			returnValue = baos.toByteArray();
		}
		catch (Exception e) {
			throw e;
		}
		return returnValue;
	}
	
	/**
	 * 이미지 파일을 Base64 형태의 인코딩된 문자열로 반환하는 메소드
	 * @param file
	 * @param extension -> 이미지 파일의 확장자
	 * @return
	 * @throws Exception
	 */
	public static String encodeImageToString(File file, String extension) throws Exception {
		String imageString = null;
		
		try {
			// ByteArrayOutputStream (바이트 배열 출력 스트림) 클래스 생성
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			
			// ImageIO.read returns null when no reader recognizes the file, and write then throws.
			// The image is re-encoded in the given format, not copied byte for byte.
			BufferedImage image = ImageIO.read(file);		// 이미지 데이터 읽기

			// If no writer supports extension, write returns false and this fails.
			if (!ImageIO.write(image, extension, bos)) {	// 이미지 write(데이터 쓰기)
				throw new IOException("No image writer for " + extension);
			}
			byte[] imageBytes = bos.toByteArray();

			imageString = Base64.encodeBase64String(imageBytes);
			
			bos.close();									// output stream 닫기
			
		} catch (Exception e) {
			throw e;
		}
		return imageString;
	}	
}
