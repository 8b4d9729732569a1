/*
 * Supplies temporary OSS credentials by calling the app's STS endpoint with the current user's ID
 * and token, then parsing the JSON reply into an OSSFederationToken. The OSS SDK calls
 * getFederationToken when it needs credentials. A network error, a bad HTTP status or a bad JSON
 * reply each yield null.
 */
package com.selsavia.android.yaya.domain.method.oss;

import android.util.Log;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.selsavia.android.yaya.domain.user.UserManager;
import com.selsavia.android.yaya.utils.Logger;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class StsCredentialProvider extends OSSFederationCredentialProvider {
    String stsUrl;

    public StsCredentialProvider(String stsUrl) {
        super();
        this.stsUrl = stsUrl;
    }


    /**
     * Runs the request synchronously on the calling thread and creates a new OkHttpClient on each
     * call.
     */
    @Override
    public OSSFederationToken getFederationToken() {

        OkHttpClient client = new OkHttpClient();

        String format = stsUrl + "?uid=" + UserManager.getInstance().getUserId() + "&token=" + UserManager.getInstance().getToken();
        // 不记录用户 token
        Logger.info("OSS_STS", "request url:" + stsUrl);

        Request request = new Request.Builder().url(format).build();

        String requestBody = null;
        try {
            Response response = client.newCall(request).execute();
            // A non-2xx status closes the body and goes into the same catch as network errors, so
            // both cases return null.
            if (response.isSuccessful()) {
                requestBody = response.body().string();
                // 响应中含有临时密钥，不记录内容
                Logger.info("OSS_STS", "response body received");
            } else {
                response.body().close();
                throw new IOException("Unexpected code " + response);
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("GetSTSTokenFail", e.toString());
            return null;
        }

        try {
            // All four fields must be present as strings; if one is missing, JSONException is
            // thrown and null is returned. Expiration is passed through as received.
            JSONObject jsonObjs = new JSONObject(requestBody);
            String ak = jsonObjs.getString("AccessKeyId");
            String sk = jsonObjs.getString("AccessKeySecret");
            String token = jsonObjs.getString("SecurityToken");
            String expiration = jsonObjs.getString("Expiration");
            return new OSSFederationToken(ak, sk, token, expiration);
        } catch (JSONException e) {
            Log.e("GetSTSTokenFail", e.toString());
            e.printStackTrace();
            return null;
        }
    }
}
