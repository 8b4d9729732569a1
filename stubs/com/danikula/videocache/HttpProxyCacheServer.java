// Stand-in for AndroidVideoCache's HttpProxyCacheServer (not served): a loopback proxy that downloads each
// media URL once into a disk cache (oldest files dropped past the size limit) and serves it from there.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;

import fi.iki.elonen.NanoHTTPD;

public class HttpProxyCacheServer {
    private final File cacheDir;
    private final long maxCacheSize;
    private final NanoHTTPD server = new NanoHTTPD("127.0.0.1", 0) {
        @Override
        public Response serve(IHTTPSession session) {
            try {
                // The whole file is downloaded before the first byte is sent, and Range headers
                // are ignored. The library streams while it downloads and answers ranges with
                // partial content.
                File file = fetch(session.getUri().substring(1));
                // The type is always video/mp4 here, while the library guesses it from the URL's
                // extension.
                return newFixedLengthResponse(Response.Status.OK, "video/mp4", new FileInputStream(file), file.length());
            } catch (IOException e) {
                return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "text/plain", e.toString());
            }
        }
    };

    private HttpProxyCacheServer(File cacheDir, long maxCacheSize) {
        this.cacheDir = cacheDir;
        this.maxCacheSize = maxCacheSize;
    }

    /** The cached file when the URL is fully cached, else the proxy's loopback URL for it. */
    public synchronized String getProxyUrl(String url) {
        File cached = cacheFile(url);
        if (cached.exists()) {
            return Uri.fromFile(cached).toString();
        }
        try {
            if (!server.isAlive()) {
                server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
            }
            return "http://127.0.0.1:" + server.getListeningPort() + "/" + URLEncoder.encode(url, "UTF-8");
        } catch (IOException e) {
            return url;
        }
    }

    private File fetch(String url) throws IOException {
        File file = cacheFile(url);
        if (!file.exists()) {
            File part = new File(file.getPath() + ".download");
            InputStream in = new URL(url).openStream();
            FileOutputStream out = new FileOutputStream(part);
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            out.close();
            in.close();
            part.renameTo(file);
            trim();
        }
        file.setLastModified(System.currentTimeMillis());
        return file;
    }

    private synchronized void trim() {
        File[] files = cacheDir.listFiles();
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        long total = 0;
        for (File file : files) {
            total += file.length();
            if (total > maxCacheSize) {
                file.delete();
            }
        }
    }

    private File cacheFile(String url) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            return new File(cacheDir, String.format("%032x", new BigInteger(1, md5)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static final class Builder {
        private final File cacheDir;
        private long maxCacheSize = 512 * 1024 * 1024;

        public Builder(Context context) {
            cacheDir = new File(context.getCacheDir(), "video-cache");
        }

        public Builder maxCacheSize(long maxSize) {
            maxCacheSize = maxSize;
            return this;
        }

        public HttpProxyCacheServer build() {
            cacheDir.mkdirs();
            return new HttpProxyCacheServer(cacheDir, maxCacheSize);
        }
    }
}
