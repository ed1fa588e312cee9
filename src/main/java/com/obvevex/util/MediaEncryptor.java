/*
 * Saves a bitmap to a file together with a password, and gives it back only for the same password.
 * Saving compresses the bitmap to PNG, XORs the zero-terminated password and the image bytes with
 * one fixed byte, joins them password first and reverses the whole array. Reading XORs and
 * reverses the file bytes, takes the bytes up to the first zero as the password, compares them
 * with sfr and decodes the rest.
 */
package com.obvevex.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class MediaEncryptor {
	
	private static int LINE_CUTTER_NUMBER = 100;
	
	public static Bitmap doReadFromFile(File file, String sfr) {
		List<Byte> listPassByte = new ArrayList<Byte>();
		byte[] arrByte = null;
		try {
			arrByte = readBytesFromFile(file);
		} catch (IOException e) {
			L.ex(e);
		}
		
		if (arrByte == null) {
			return null;
		}
		// XOR and reversal each act byte by byte, so applying them in the other order than
		// doSaveToFile still restores the saved layout.
		byte[] arrDecByte = decryption(arrByte);
		arrDecByte = reverseByteArr(arrDecByte);
		
		// the password precedes the image data and is terminated by a zero byte
		int index = 0;
		// An empty file, or one with no zero byte after decoding, runs index past the end and
		// throws ArrayIndexOutOfBoundsException.
		while (arrDecByte[index] != 0) {
			listPassByte.add(Byte.valueOf(arrDecByte[index]));
			index++;
		}
		
		String encPass = getPassFromList(listPassByte);
		if (!encPass.equals(sfr)) {
			return null;
		}
		
		// Skips the password and its terminator. A 5-byte password fills indexes 0 to 4 and the
		// zero sits at 5, so the image is the remaining length - 6 bytes from index 6.
		byte[] finalArray = new byte[arrDecByte.length - index - 1];
		System.arraycopy(arrDecByte, (index + 1), finalArray, 0, finalArray.length);
		return BitmapFactory.decodeByteArray(finalArray, 0, finalArray.length);
	}
	
	private static String getPassFromList(List<Byte> listByte) {
		byte[] arrPassByte = new byte[listByte.size()];
		int i = 0;
		for (byte b : listByte) {
			arrPassByte[i++] = b;
		}
		return new String(arrPassByte);
	}
	
	public static boolean doSaveToFile(final Bitmap bitmap, final File dir, final String sfr) {
		byte[] ps = encryptPs(sfr);
		
		// getting bitmap into byte arr
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 0 is ignored.
		bitmap.compress(Bitmap.CompressFormat.PNG, 0, bos);
		byte[] bitmapBytes = bos.toByteArray();
		bitmapBytes = encryption(bitmapBytes);
		
		byte[] concatArray = concatTwoByteArr(ps, bitmapBytes);
		byte[] finalArray = reverseByteArr(concatArray);
		
		boolean status = true;
		
		FileOutputStream fos = null;
		// The File is opened as the output file itself. A null one writes nothing, yet the method
		// still returns true.
		if (dir != null) {
			try {
				fos = new FileOutputStream(dir.getAbsolutePath());
				if (finalArray != null && finalArray.length > 0) {
					fos.write(finalArray);
				}
			} catch (Exception e) {
				L.ex(e);
				status = false;
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException ex) {
						L.ex(ex);
					}
				}
			}
		}
		return status;
		
	}
	
	public static byte[] encryption(byte[] arrBytes) {
		byte[] returnVal = new byte[arrBytes.length];
		// XOR with a fixed key undoes itself, so encryption and decryption give the same output
		// and either one reverses the other.
		byte key = 101;
		for (int i = 0; i < arrBytes.length; i++) {
			returnVal[i] = (byte) (arrBytes[i] ^ key);
		}
		return returnVal;
	}
	
	public static byte[] decryption(byte[] arrBytes) {
		byte[] returnVal = new byte[arrBytes.length];
		byte key = 101;
		for (int i = 0; i < arrBytes.length; i++) {
			returnVal[i] = (byte) (arrBytes[i] ^ key);
		}
		return returnVal;
	}
	
	public static File getOutputMediaFile(String mPath) {
		// To be safe, you should check that the SDCard is mounted
		// using Environment.getExternalStorageState() before doing this.
		File mediaStorageDir = null;
		
		if (Build.VERSION.SDK_INT < 8) {
			mediaStorageDir = new File("/sdcard/" + ".Wallet/TMVFH");
		} else {
			mediaStorageDir = new File(Environment.getExternalStorageDirectory(),
					".Wallet/TMVFH");
		}
		
		// Create the storage directory if it does not exist
		if (!mediaStorageDir.exists()) {
			mediaStorageDir.mkdirs();
		}
		
		// For mPath "42" this gives a file named tmVfh_42.txt in that directory. Only the
		// directory is created here, not the file.
		String path = mediaStorageDir.getAbsolutePath() + File.separator + "tmVfh_" + mPath + ".txt";
		return new File(path);
	}
	
	public static byte[] encryptPs(String _sfr) {
		byte[] temp = _sfr.getBytes();
		int length = temp.length;
		byte[] temp2 = new byte[length + 1];
		System.arraycopy(temp, 0, temp2, 0, temp.length);
		// The terminator is XORed with the rest, so it reads as zero only after decryption.
		temp2[length] = 0;
		return MediaEncryptor.encryption(temp2);
	}
	
	public static byte[] readBytesFromFile(File file) throws IOException {
		InputStream is = null;
		byte[] bytes = null;
		
		if (file != null) {
			try {
				is = new FileInputStream(file);
				long length = file.length();
				if (length > Integer.MAX_VALUE) {
					throw new IOException(
							"Could not completely read file "
									+ file.getName()
									+ " as it is too long ("
									+ length
									+ " bytes, max supported "
									+ Integer.MAX_VALUE + ")");
				}
				
				bytes = new byte[(int) length];
				
				int offset = 0;
				int numRead = 0;
				// read may return fewer bytes than asked, so it loops until the array is full or
				// read returns -1 at end of stream.
				while ((offset < bytes.length)
						&& ((numRead = is.read(bytes, offset,
								bytes.length - offset)) >= 0)) {
					offset += numRead;
				}
				
				if (offset < bytes.length) {
					throw new IOException("Could not completely read file "
							+ file.getName());
				}
				
			} catch (Exception e) {
				// Both IOExceptions thrown above land here too, so every read failure gives null,
				// as a null file does. Only close() can throw out of this method.
				L.ex(e);
				bytes = null;
			}finally {
				if (is != null) {
					is.close();
				}
			}
		}
		
		return bytes;
	}
	
	public static byte[] concatTwoByteArr(byte[] byteArrFirst, byte[] byteArrLast) {
		byte[] combined = new byte[byteArrFirst.length + byteArrLast.length];
		System.arraycopy(byteArrFirst, 0, combined, 0, byteArrFirst.length);
		System.arraycopy(byteArrLast, 0, combined, byteArrFirst.length, byteArrLast.length);
		return combined;
	}
	
	/**
	 * Reverses in place and returns the same array, so the caller's array changes too; {1,2,3}
	 * becomes {3,2,1}.
	 */
	public static byte[] reverseByteArr(byte[] array) {
		if (array == null) {
			return null;
		}
		int i = 0;
		int j = array.length - 1;
		byte tmp;
		while (j > i) {
			tmp = array[j];
			array[j] = array[i];
			array[i] = tmp;
			j--;
			i++;
		}
		return array;
	}
	
}
