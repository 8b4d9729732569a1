// Stand-in for the Aliyun short-video SDK's QupaiHttpFinal: the HTTP client the recorder SDK downloads with.
package com.aliyun.common.httpfinal;

import okhttp3.OkHttpClient;

public class QupaiHttpFinal {
    private static final QupaiHttpFinal INSTANCE = new QupaiHttpFinal();
    private OkHttpClient client;

    public static QupaiHttpFinal getInstance() {
        return INSTANCE;
    }

    public void initOkHttpFinal() {
        client = new OkHttpClient();
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }
}
