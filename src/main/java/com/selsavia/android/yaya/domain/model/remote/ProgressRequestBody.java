/*
 * Streams a file as an OkHttp request body of type application/octet-stream. It copies the file
 * into the sink's buffer in chunks of up to 8192 bytes. After each chunk it reports the running
 * byte count to the listener.
 */
package com.selsavia.android.yaya.domain.model.remote;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * A file request body that reports the bytes written so far to its listener.
 */
public class ProgressRequestBody extends RequestBody {

    public interface ProgressListener {
        void onProgress(long totalBytesWritten, long totalBytesExpectedToWrite);
    }

    private final File file;
    private final ProgressListener listener;

    public ProgressRequestBody(File file, ProgressListener listener) {
        this.file = file;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("application/octet-stream");
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long written = 0;
        try (Source source = Okio.source(file)) {
            long read;
            // read returns -1 at end of file. Each chunk is flushed before the listener hears of
            // it. If every read fills its limit, a 20000-byte file reports 8192, 16384 and then
            // 20000.
            while ((read = source.read(sink.buffer(), 8192)) != -1) {
                written += read;
                sink.flush();
                // With a null listener the file is still written in full; only the reports are
                // skipped.
                if (listener != null) {
                    // contentLength reads file.length() again on each call, so the expected total
                    // is the file's size at that moment.
                    listener.onProgress(written, contentLength());
                }
            }
        }
    }
}
