/*
 * Static helpers for Base64 payloads. compressPackage deflates a string and Base64-encodes it, and
 * decompressPackage reverses this into UTF-8 text. Bitmaps convert to and from NO_WRAP Base64, and
 * a Base64 string can be written to an app-private file. Decode helpers and file writing return or
 * log rather than throw on I/O failure.
 */
package com.draverio.draverio.mapperPackage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import org.apache.http.util.EncodingUtils;

public class GZFactory {
	public static String compressPackage(String packageData) {
		// Null and empty input both map to "" without compressing, and decompressPackage maps them
		// back to "".
		if (null == packageData || packageData.equals("")) {
			return "";
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DeflaterOutputStream out = new DeflaterOutputStream(bos);
		try {
			// getBytes uses the platform default charset, which is UTF-8 on Android and matches
			// the UTF-8 decode in decompressPackage.
			out.write(packageData.getBytes());
			// Closing finishes the deflater and flushes its trailing data into bos. Reading bos
			// before this would give truncated output.
			out.close();
			// Base64.DEFAULT inserts line breaks, and decompressPackage decodes with the same
			// flag.
			return Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
		} catch (UnsupportedEncodingException ue) {
			Log.i("GZFACTORY CMP ERR:", "Unsupport Unicode exception");
			ue.printStackTrace();
		} catch (IOException e) {
			Log.i("GZFACTORY CMP ERR:", "IOException");
			e.printStackTrace();
		}
		// Reached only after an I/O error. null then signals failure, unlike the "" returned for
		// empty input.
		return null;
	}

	public static String decompressPackage(String compressedBase64) {
		if (null == compressedBase64 || compressedBase64.equals("")) {
			return "";
		}
		// Malformed Base64 makes decode throw IllegalArgumentException, which the IOException
		// handler below does not catch.
		byte[] buffer = Base64.decode(compressedBase64, Base64.DEFAULT);
		ByteArrayInputStream in = new ByteArrayInputStream(buffer);
		InflaterInputStream infstream = new InflaterInputStream(in);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		int data = -1;
		StringBuffer dataStr = new StringBuffer();
		try {
			// Copies inflated bytes one at a time into bos until read returns -1 at end of stream.
			while (true) {
				if ((data = infstream.read()) == -1) {
					break;
				}
				bos.write(data);
			}

			dataStr.append(EncodingUtils.getString(bos.toByteArray(), "UTF-8"));
			return dataStr.toString();
		} catch (IOException io) {
			Log.i("GZFACTORY DCMP ERR:", "IOException");
			io.printStackTrace();
		} finally {
			// The finally block closes the inflater stream on both the success and error paths.
			try {
				infstream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * convert Bitmap to a base64 string with flags NO_WRAP
	 *
	 * @param bitmap
	 *            : source
	 * @param compressFormat
	 *            : JPEG, PNG
	 * @param quality
	 *            : compression quality
	 * @return base64 string
	 */
	public static final String bitmapToBase64(Bitmap bitmap,
											  Bitmap.CompressFormat compressFormat, int quality) {
		ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
		// Quality ranges from 0 to 100 and is ignored by lossless formats such as PNG.
		bitmap.compress(compressFormat, quality, byteArrayOS);
		return Base64.encodeToString(byteArrayOS.toByteArray(),
				Base64.NO_WRAP);
	}

	/**
	 * convert base64 string to Bitmap
	 *
	 * @param base64Bitmap
	 *            : base64 string of Bitmap
	 * @return Bitmap
	 */
	public static final Bitmap base64ToBitmap(String base64Bitmap) {
		byte[] decodedByte = Base64.decode(base64Bitmap, Base64.NO_WRAP);
		// decodeByteArray returns null when the bytes are not a decodable image.
		return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
	}

	public static void writeBase64ToInternalFile(Context context, String filename, String base64fileContent) {
		try {
			// MODE_PRIVATE replaces any existing file of that name in the app's internal storage.
			OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput(filename, Context.MODE_PRIVATE));
			try {
				outputStreamWriter.write(base64fileContent);
			} finally {
				// The inner finally closes the writer even if write fails. Any IOException is then
				// logged, not rethrown.
				outputStreamWriter.close();
			}
		}
		catch (IOException e) {
			Log.e("Exception", "File write failed: " + e.toString());
		}
	}
}
