package com.selsavia.android.yaya.domain.method.oss;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

/**
 * The OSS client and its bucket: uploads a local file under an object key.
 */
public class OssStorage {
    private final OSSClient client;
    private final String bucket;

    public OssStorage(OSSClient client, String bucket) {
        this.client = client;
        this.bucket = bucket;
    }

    /**
     * Uploads in the background; progress may be null.
     */
    public void upload(String key, String path, OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback,
                       OSSProgressCallback<PutObjectRequest> progress) {
        PutObjectRequest request = new PutObjectRequest(bucket, key, path);
        if (progress != null) {
            request.setProgressCallback(progress);
        }
        client.asyncPutObject(request, callback);
    }
}
