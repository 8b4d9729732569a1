/*
 * Holds an OSS client, its bucket name and a retry limit, all set once in the constructor, plus a
 * concurrent string-to-string map that starts empty.
 */
package com.selsavia.android.yaya.domain.method.oss;

import com.alibaba.sdk.android.oss.OSS;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OssConfig {
    private OSS ossClient;
    private String bucket;
    private int maxRetries;

    private Map<String, String> cache = new ConcurrentHashMap<>();

    public OssConfig(OSS ossClient, String bucket, int maxRetries) {
        this.ossClient = ossClient;
        this.bucket = bucket;
        this.maxRetries = maxRetries;
    }
}
