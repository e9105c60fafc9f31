/*
 * Runs one form-encoded POST on an AsyncTask. The subclass constructor passes a URL and
 * alternating name/value pairs, and doInBackground encodes them into a body, sends it and reads
 * the whole reply as UTF-8. onPostExecute then hands that text to the subclass's onResult on the
 * main thread. Any exception while encoding, connecting or reading is logged and becomes an empty
 * string, so onResult runs after every execution, whether it succeeded or failed.
 */
package MyService;

import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * The old screens' background POST: sends form fields to a URL off the main thread and hands the
 * reply text to onResult ("" when the request fails).
 */
abstract class PostService extends AsyncTask<Void, Void, String> {

    private final String url;
    private final String[] fields;

    /** fields: name, value, name, value, ... */
    PostService(String url, String... fields) {
        this.url = url;
        this.fields = fields;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            StringBuilder body = new StringBuilder();
            // Steps two at a time, so a trailing name without a value is dropped and a null value
            // is sent empty; for example, ("a","1","b",null) gives a=1&b=.
            for (int i = 0; i + 1 < fields.length; i += 2) {
                if (body.length() > 0) body.append('&');
                body.append(URLEncoder.encode(fields[i], "UTF-8")).append('=')
                        .append(URLEncoder.encode(fields[i + 1] == null ? "" : fields[i + 1], "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(35000);
            connection.setReadTimeout(35000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // A status of 400 or above is read from the error stream, so a server's error body
            // still reaches onResult instead of an empty string.
            try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // getErrorStream can return null, and then the reply stays empty.
                for (int n; in != null && (n = in.read(buffer)) > 0; ) reply.write(buffer, 0, n);
                return reply.toString("UTF-8");
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            Log.w("PostService", url + ": " + e);
            return "";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        onResult(result);
    }

    abstract void onResult(String result);
}
