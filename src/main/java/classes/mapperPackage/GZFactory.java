/*
 * Converts text to and from Base64 strings of zlib-deflated bytes, converts bitmaps to and from
 * Base64 strings, and writes a string into an app-private file. compressPackage deflates the
 * string's bytes and then Base64-encodes them with default flags, which wrap lines.
 * decompressPackage undoes those steps and reads the inflated bytes as UTF-8. The bitmap pair uses
 * NO_WRAP, so its Base64 text is a single line. All members are static and share no state.
 */
package classes.mapperPackage;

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
    public static String compressPackage(String str) {//压缩
        // Null or empty input short-circuits to "" rather than producing a compressed empty
        // stream.
        if (str == null || str.equals("")) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DeflaterOutputStream zout = new DeflaterOutputStream(out);
        // Stays null if an exception is caught, so callers get null on failure rather than "".
        String string = null;
        try {
            zout.write(str.getBytes());
            // Closing finishes the deflate stream and writes its trailing bytes into out; reading
            // out before this would give truncated, non-inflatable data.
            zout.close();
            // Base64.DEFAULT inserts line breaks in long output; decompressPackage decodes with
            // the same flag, which accepts them.
            byte[] compressed = Base64.encode(out.toByteArray(), Base64.DEFAULT);
            string = new String(compressed);
        } catch (UnsupportedEncodingException e) {
            Log.i("GZFACTORY CMP ERR:","Unsupport Unicode exception");
            e.printStackTrace();
        } catch (IOException e) {
            Log.i("GZFACTORY CMP ERR:","IOException");
            e.printStackTrace();
        }
        return string;
    }
    public static String decompressPackage(String str) {//解压
        // Returns "" for null or empty input, null when inflating throws an IOException (for
        // example bytes that are not zlib data), and the decoded text otherwise.
        if (str == null || str.equals("")) {
            return "";
        }


        byte[] compressed = Base64.decode(str, Base64.DEFAULT);
        ByteArrayInputStream in = new ByteArrayInputStream(compressed);
        InflaterInputStream zin = new InflaterInputStream(in);

        ByteArrayOutputStream byteout = new ByteArrayOutputStream();
        int value;
        StringBuffer strbuf = new StringBuffer();
        try {
            // Copies the inflated stream one byte at a time until read returns -1 at end of
            // stream.
            while ((value = zin.read()) != -1) {
                byteout.write(value);
            }
            byte[] decompressed = byteout.toByteArray();
            String string = EncodingUtils.getString(decompressed, "UTF-8");
            strbuf.append(string);
        } catch (IOException e) {
            Log.i("GZFACTORY DCMP ERR:","IOException");
            e.printStackTrace();
            return null;
        } finally {
            try {
                zin.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return strbuf.toString();
    }
    /**
     * The bitmap is encoded in memory with the given format and quality (0 to 100, ignored by
     * lossless formats such as PNG), then the bytes become one unwrapped Base64 line.
     */
    public static final String bitmapToBase64(Bitmap bitmap, Bitmap.CompressFormat compressFormat, int quality) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(compressFormat, quality, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        return Base64.encodeToString(byteArray, Base64.NO_WRAP);
    }

    public static final Bitmap base64ToBitmap(String b64) {
        byte[] imageAsBytes = Base64.decode(b64.getBytes(), Base64.NO_WRAP);
        // BitmapFactory returns null instead of throwing when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
    }
    /**
     * Writes to the named file in the app's private files directory; MODE_PRIVATE replaces any
     * earlier content, and failures are only logged.
     */
    public static void writeBase64ToInternalFile(Context mcoContext,String path,String base64){
        try {
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(mcoContext.openFileOutput(path, Context.MODE_PRIVATE));
            try {
                outputStreamWriter.write(base64);
            } finally {
                // Closing in finally flushes buffered characters to the file and releases it even
                // if write throws.
                outputStreamWriter.close();
            }
        }
        catch (IOException e) {
            Log.e("Exception", "File write failed: " + e.toString());
        }
    }
}
