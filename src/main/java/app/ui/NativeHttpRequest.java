/*
 * Background HTTP job that either downloads a resource (into memory or to a file, optionally
 * checked against a SHA-1) or POSTs a form body, then hands itself back through a Handler. state
 * moves from 1 on construction to 2 while running, then to 3 on success or 4 after an IOException,
 * and responseBody and responseCode are filled in place. Callers must set timestampHeader and
 * requestBody before a POST runs; the receiving HttpResponseHandler queues the finished object for
 * the client manager.
 */
package app.ui;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.sellerex.titan.GameApp;

import io.sentry.Sentry;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class NativeHttpRequest implements Runnable {

    public final int method;
    public final int requestType;
    public final Handler handler;
    public final String url;
    public final String sha1;
    public final String filePath;

    public String timestampHeader;
    public byte[] requestBody;
    public byte[] responseBody;
    public int responseCode;
    /**
     * 1 created, 2 running, 3 finished, 4 failed; set only by the constructor and run.
     */
    public int state;

    public NativeHttpRequest(int method, int requestType, HttpResponseHandler handler, String url, String sha1, String filePath) {
        this.method = method;
        this.requestType = requestType;
        this.handler = handler;
        this.url = url;
        this.sha1 = sha1;
        this.filePath = filePath;
        this.state = 1;
    }

    public static HttpURLConnection openConnection(String url) throws IOException {
        Log.v("NativeHTTPConnection", "HTTP: " + url);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Connect gives up after 7.5 seconds and each read after 10 seconds; "Connection: close"
        // keeps the socket from being reused.
        connection.setConnectTimeout(7500);
        connection.setReadTimeout(10_000);
        connection.setRequestProperty("charset", "utf-8");
        connection.setRequestProperty("Connection", "close");
        return connection;
    }

    /**
     * Copies until end of stream in 8 KiB chunks and feeds the digest exactly the bytes written,
     * so the hash matches the saved data; a null digest skips hashing.
     */
    public static void copyStream(InputStream in, OutputStream out, MessageDigest digest) throws IOException {
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
            if (digest != null) {
                digest.update(buffer, 0, count);
            }
        }
    }

    public final void download() throws IOException {
        File tempFile = null;
        HttpURLConnection con = openConnection(this.url);
        try {
            con.setRequestMethod("GET");
            con.setDoInput(true);
            // getInputStream throws IOException for error statuses such as 404, so those end in
            // state 4 with responseCode left unset.
            try (BufferedInputStream input = new BufferedInputStream(con.getInputStream())) {
                // An empty filePath keeps the body in memory; filePath must not be null.
                if (filePath.isEmpty()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    copyStream(input, out, null);
                    responseBody = out.toByteArray();
                } else {
                    MessageDigest sha = null;
                    if (sha1 != null && !sha1.isEmpty()) {
                        try {
                            sha = MessageDigest.getInstance("SHA-1");
                        } catch (NoSuchAlgorithmException e) {
                            // Without SHA-1 support the download continues and is saved unchecked.
                            GameApp.debuggerWarning("SHA-1 is not available: " + e.getMessage());
                        }
                    }
                    File cacheDir = GameApp.getInstance().getCacheDir();
                    // Writing to a temp file first means a failed or mismatched download never
                    // replaces the file at filePath.
                    tempFile = File.createTempFile("download", ".tmp", cacheDir);
                    try (FileOutputStream out = new FileOutputStream(tempFile)) {
                        copyStream(input, out, sha);
                    }
                    if (sha != null) {
                        StringBuilder sb = new StringBuilder(40);
                        for (byte b : sha.digest()) {
                            // Each byte is masked to 0..255 and printed as two lowercase hex
                            // digits, e.g. -1 becomes "ff" and 10 becomes "0a", giving 40
                            // characters for the 20-byte digest; the compare then ignores case.
                            sb.append(String.format("%02x", b & 0xff));
                        }
                        if (!sb.toString().equalsIgnoreCase(sha1)) {
                            throw new IOException("File has invalid SHA-1: " + sb.toString() + ", required: " + sha1);
                        }
                    }
                    File originalFile = new File(filePath);
                    // Renaming can fail, for example across file systems, so the bytes are copied
                    // instead.
                    if (!tempFile.renameTo(originalFile)) {
                        try (FileInputStream in = new FileInputStream(tempFile);
                             FileOutputStream out = new FileOutputStream(originalFile)) {
                            copyStream(in, out, null);
                        }
                    }
                }
                responseCode = con.getResponseCode();
            } finally {
                // After a successful rename the temp path no longer exists, so this delete only
                // removes the file left by a copy, a mismatch or an error.
                if (tempFile != null) {
                    //noinspection ResultOfMethodCallIgnored
                    tempFile.delete();
                }
            }
        } finally {
            con.disconnect();
        }
    }

    public final void postRequest() throws IOException {
        HttpURLConnection con = openConnection(this.url);
        try {
            con.setDoOutput(true);
            con.setDoInput(true);
            con.setRequestMethod("POST");
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            con.setRequestProperty("X-timestamp", this.timestampHeader);
            // Fixed-length streaming sends the Content-Length taken from requestBody, so the body
            // must be set and not change before it is written.
            con.setFixedLengthStreamingMode(this.requestBody.length);
            BufferedOutputStream out = new BufferedOutputStream(con.getOutputStream());
            out.write(this.requestBody);
            out.close();

            BufferedInputStream in = new BufferedInputStream(con.getInputStream());
            ByteArrayOutputStream responseStream = new ByteArrayOutputStream();
            copyStream(in, responseStream, null);
            responseBody = responseStream.toByteArray();

            in.close();
            // The status is read after the body; an error status would already have thrown from
            // getInputStream.
            responseCode = con.getResponseCode();
        } finally {
            con.disconnect();
        }
    }

    @Override
    public final void run() {
        this.state = 2;
        try {
            // Any other requestType does no network work but still ends in state 3.
            if (this.requestType == 1) {
                download();
            } else if (this.requestType == 2) {
                postRequest();
            }
            this.state = 3;
        } catch (IOException e) {
            Log.e("NativeHTTPConnection", "Request failed: " + this.url, e);
            if (Sentry.isEnabled()) {
                // The url is attached as extra data so the report shows which request failed.
                Sentry.captureException(e, scope -> scope.setExtra("url", this.url));
            }
            this.state = 4;
        }

        // The message is sent after both success and IOException, so the handler's thread always
        // receives the outcome.
        Message handlerMessage = new Message();
        handlerMessage.obj = this;
        this.handler.sendMessage(handlerMessage);
    }
}
