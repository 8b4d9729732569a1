package com.selsavia.android.yaya.domain.remote;

import com.selsavia.android.yaya.domain.model.remote.ProgressRequestBody;

import java.io.File;
import java.util.LinkedHashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * The parts of a multipart upload, sent through Retrofit's @PartMap: text fields and files, each
 * file under its part name with its file name.
 */
public class FilePart extends LinkedHashMap<String, RequestBody> {

    public void addField(String name, String value, MediaType type) {
        put(name, RequestBody.create(type, value));
    }

    public void addFile(String name, File file, ProgressRequestBody.ProgressListener listener) {
        // The part map writes the key into Content-Disposition as name="key", so the file name
        // rides along in the key.
        put(name + "\"; filename=\"" + file.getName(), new ProgressRequestBody(file, listener));
    }
}
