package com.hr.common.util;

import com.hr.common.logger.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import net.lingala.zip4j.io.outputstream.ZipOutputStream;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.AesKeyStrength;
import net.lingala.zip4j.model.enums.CompressionMethod;
import net.lingala.zip4j.model.enums.EncryptionMethod;

/**
 * Writes a zip file entry by entry. The caller must call close once all entries are added.
 */
public class Zip4jUtil {
	private ZipOutputStream zipOutputStream = null;
	private ZipParameters zipParameters = null;


	/**
	 * @param outputZipFile 압축 파일을 저장할 경로 (파일명까지)
	 * @param encrypt 비밀번호를 설정할건지에 대한 여부
	 * @param password 비밀번호 설정시 설정한 비밀번호
	 * @throws IOException
	 */
	public Zip4jUtil(File outputZipFile, boolean encrypt, char[] password) throws IOException{
		this.zipOutputStream = initializeZipOutputStream(outputZipFile, encrypt, password);

		// Without encryption, zipParameters stays null. setParameters must then be called before
		// addEntry.
		if(encrypt) {
			/** 암호화 시 사용할 압축/암호화 설정값 */
			CompressionMethod   compressionMethod   = CompressionMethod.DEFLATE;
			EncryptionMethod    encryptionMethod    = EncryptionMethod.AES;
			AesKeyStrength      aesKeyStrength      = AesKeyStrength.KEY_STRENGTH_256;

			this.setParameters(compressionMethod, encrypt, encryptionMethod, aesKeyStrength);
		}
	}

	/**
	 * @param compressionMethod 압축 방법
	 * @param encrypt 비밀번호를 설정할건지에 대한 여부
	 * @param encryptionMethod 암호화 방법
	 * @param aesKeyStrength encrypt가 true -> 비밀번호 설정에 들어갈 암호화 설정내용
	 */
	public void setParameters(CompressionMethod compressionMethod, boolean encrypt, EncryptionMethod encryptionMethod, AesKeyStrength aesKeyStrength) {
		this.zipParameters = buildZipParameters(compressionMethod, encrypt, encryptionMethod, aesKeyStrength);
	}

	/**
	 * @param fileName 해당 스트림을 받았을때 저장할 파일명<br>
	 * @param is 압축파일로 만들 스트림
	 * @throws IOException
	 */
	public void addEntry(String fileName, InputStream is) throws IOException{
		// Copies in 4096-byte chunks.
		byte[] buff = new byte[4096];

		if(zipOutputStream != null) {
			// One ZipParameters object is shared by all entries, so only the file name changes per
			// entry.
			this.zipParameters.setFileNameInZip(fileName);

			this.zipOutputStream.putNextEntry(zipParameters);
			// The caller's stream is closed here once it is copied.
			try(InputStream inputStream = is) {
				int readLen = -1;
				while ((readLen = inputStream.read(buff)) != -1) {
					this.zipOutputStream.write(buff, 0, readLen);
				}
			}
			this.zipOutputStream.closeEntry();
		}
	}

	public void close() throws IOException{
		if(this.zipOutputStream != null) this.zipOutputStream.close();
	}

	public ZipOutputStream initializeZipOutputStream(File outputZipFile, boolean encrypt, char[] password) throws IOException {
		ZipOutputStream zos = null;
		// On success, the file stream is owned by the returned ZipOutputStream and closed through
		// it. It is closed here only when construction fails.
		FileOutputStream fos = new FileOutputStream(outputZipFile);

		if(encrypt){
			try {
				zos = new ZipOutputStream(fos, password);
			} finally {
				// 생성에 실패한 경우에만 파일 스트림을 닫는다
				if(zos == null) {
					try {
						fos.close();
					} catch (IOException ie){
						Log.Debug("ZipOutputStream CLOSE FAIL");
					}
				}
			}

			return zos;
		}

		try {
			zos = new ZipOutputStream(fos);
		} finally {
			if(zos == null) {
				try {
					fos.close();
				} catch (IOException ie){
					Log.Debug("ZipOutputStream CLOSE FAIL");
				}
			}
		}

		return zos;
	}

	/**
	 * The encryption method and key strength are always set. Only setEncryptFiles decides whether
	 * entries are encrypted.
	 */
	public ZipParameters buildZipParameters(CompressionMethod compressionMethod, boolean encrypt, EncryptionMethod encryptionMethod, AesKeyStrength aesKeyStrength) {
		ZipParameters zipParameters = new ZipParameters();

		zipParameters.setCompressionMethod(compressionMethod);  // Compression Method
		zipParameters.setEncryptionMethod(encryptionMethod);

		zipParameters.setAesKeyStrength(aesKeyStrength);
		zipParameters.setEncryptFiles(encrypt);

		return zipParameters;
	}

	/**
	 * @param outputZipFile 파일이 압축된 파일
	 * @param filesToAdd 압축할 파일목록
	 * @param password 압축 파일에 사용할 비밀번호
	 * @throws IOException
	 */
	public void zipOutputStream(
		File outputZipFile,
		List<File> filesToAdd,
		char[] password,
		CompressionMethod compressionMethod,
		boolean encrypt,
		EncryptionMethod encryptionMethod,
		AesKeyStrength aesKeyStrength
	) throws IOException {
		// Separate from the instance stream. It opens, fills and closes its own output file.
		ZipParameters zipParameters = buildZipParameters(compressionMethod, encrypt, encryptionMethod, aesKeyStrength);
		byte[] buff = new byte[4096];

		try (ZipOutputStream zos = this.initializeZipOutputStream(outputZipFile, encrypt, password)) {
			for(File fileToAdd : filesToAdd){
				// STORE entries are given their size in advance, taken from the file length.
				if (zipParameters.getCompressionMethod() == CompressionMethod.STORE) {
					zipParameters.setEntrySize(fileToAdd.length());
				}

				// Only the bare file name is used, so files with the same name from different
				// folders get the same entry name.
				zipParameters.setFileNameInZip(fileToAdd.getName());
				zos.putNextEntry(zipParameters);

				try(InputStream inputStream = new FileInputStream(fileToAdd)) {
					int readLen = -1;
					while ((readLen = inputStream.read(buff)) != -1) {
						zos.write(buff, 0, readLen);
					}
				}

				zos.closeEntry();
			}
		}
	}
}
