/*
 * Builds one process-wide OSS storage client that authenticates through an STS token endpoint, and
 * makes upload callbacks that report results through a main-looper handler. getInstance calls
 * createClient once, and createClient also creates the shared UiHandler that createUploadCallback
 * gives to each UiCallback, so a client must exist before callbacks are made. On success the
 * callback turns the uploaded object key into a CDN URL for the caller; on failure it shows a
 * toast. The build*Key methods produce object keys under the pic, video and voice prefixes.
 */
package com.selsavia.android.yaya.domain.method.oss;

import android.content.Context;
import android.os.Looper;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.selsavia.android.yaya.app.App;
import com.selsavia.android.yaya.domain.method.ToastHelper;
import com.selsavia.android.yaya.utils.Logger;
import com.selsavia.android.yaya.utils.DateUtils;

/**
 * OSS 管理器
 */
public class OssManager {

    /**
     * The STS URL and the bucket are read from system properties once, when the class loads, and
     * fall back to the built-in defaults; setting the properties later has no effect on them.
     */
    private static String stsTokenUrl = System.getProperty("yaya.oss.sts", "https://www.server.example/yaya_admin/appsubject/appOsstoken"); // STS TOKEN 请求地址
    private static String bucketName = System.getProperty("yaya.oss.bucket", "YOUR_BUCKET_NAME"); // Bucket 名称

    /**
     * Each prefix is joined directly to the timestamp path, and no separator is added here, so
     * picPrefix yields keys that start with yaya/subject/pic.
     */
    private static String subjectPrefix = "yaya/subject/";
    private static String picPrefix = subjectPrefix + "pic";
    private static String videoPrefix = subjectPrefix + "video";
    private static String voicePrefix = subjectPrefix + "voice";

    public static String wavExtension = "wav";
    public static String mp3Extension = "mp3";
    public static String mp4Extension = "mp4";
    public static String jpgExtension = "jpg";

    /**
     * Volatile so that a thread reading it outside the lock in getInstance sees the storage fully
     * built.
     */
    private static volatile OssStorage ossStorage = null;


    /**
     * Each call builds a new OSSClient and replaces the shared uiHandler; getInstance makes sure
     * this happens only once.
     */
    public static OssStorage createClient(Context context) {
        // 使用自定义的OSSCredentialProvider 的构造函数
        StsCredentialProvider stsProvider = new StsCredentialProvider(stsTokenUrl);
        ClientConfiguration config = new ClientConfiguration();
        config.setConnectionTimeout(15 * 1000); // 连接超时15秒
        config.setSocketTimeout(15 * 1000); // Socket超时15秒
        config.setMaxConcurrentRequest(5); // 最大并发请求数5个
        config.setMaxErrorRetry(2); // 失败后最大重试次数2次
        if (Logger.enabled) {
            OSSLog.enableLog();
        }

        // The endpoint can also be overridden by a system property, but unlike the bucket it is
        // read on each call.
        OSSClient ossClient = new OSSClient(context, System.getProperty("yaya.oss.endpoint", "oss-cn-shenzhen.aliyuncs.com"), stsProvider, config);

        OssStorage storage = new OssStorage(ossClient, bucketName);

        // Callbacks built after this point post their task queues to this main-looper handler;
        // until the first client exists, uiHandler is null.
        uiHandler = new UiHandler(Looper.getMainLooper());

        return storage;
    }

    private static UiHandler uiHandler;

    public interface UploadCallback {
        void onUploaded(String url);
    }
    /**
     * Wraps the caller's UploadCallback in a UiCallback bound to the current uiHandler; callback
     * may be null when only logging and the failure toast are wanted.
     */
    public static UiCallback<PutObjectRequest, PutObjectResult> createUploadCallback(final UploadCallback callback) {
        return new UiCallback(uiHandler) {

            // When both exceptions are present, the service exception's text wins because info is
            // overwritten; when neither is present, the toast shows only the failure prefix.
            public void onPutFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                String info = "";
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                    info = clientExcepion.toString();
                }
                if (serviceException != null) {
                    // 服务异常
                    Logger.error("OSSManager", "ErrorCode: " + serviceException.getErrorCode());
                    Logger.error("OSSManager", "RequestId: " + serviceException.getRequestId());
                    Logger.error("OSSManager", "HostId: " + serviceException.getHostId());
                    Logger.error("OSSManager", "RawMessage: " + serviceException.getRawMessage());
                    info = serviceException.toString();
                }
                final String innerInfo = new String(info);

                // The toast task is queued before super.onFailure posts the failure queue, so it
                // is part of that post; the success task below is queued before its post for the
                // same reason.
                this.addCallbacks(null, new Runnable() {
                    @Override
                    public void run() {
                        ToastHelper.showToast(App.getInstance(), "上传失败" + innerInfo);
                        Logger.info("OSSManager", "response body:" + innerInfo);
                    }
                });

                super.onFailure(request, clientExcepion, serviceException);
            }

            public void onPutSuccess(PutObjectRequest requests, PutObjectResult result) {
                Logger.info("OSSManager", "PutObject: UploadSuccess");
                Logger.info("OSSManager", "ETag: " + result.getETag());
                Logger.info("OSSManager", "RequestId: " + result.getRequestId());
                final String objectKey = requests.getObjectKey();
                final String eTag = result.getETag();
                final String requestId = result.getRequestId();
                final String callbackBody = result.getServerCallbackReturnBody();
                this.addCallbacks(new Runnable() {
                    @Override
                    public void run() {
                        Logger.info("OSSManager", "response body: " + "\n" +
                                "bucket:" + bucketName + "\n" +
                                "key:" + objectKey + "\n" +
                                "ETag:" + eTag + "\n" +
                                "requestid:" + requestId + "\n" +
                                "callback:" + callbackBody);
                        // The public URL is the fixed CDN host followed by the object key, so the
                        // key yaya/subject/pic<path>.jpg becomes that host plus the same string.
                        String url = "http://img.cdn.example/" + objectKey;

                        if (callback != null) {
                            callback.onUploaded(url);
                        }
                    }
                }, null);

                super.onSuccess(requests, result);

            }

            // The SDK calls these generic overrides, and the casts mean this callback only works
            // for put requests; any other request type throws ClassCastException.
            @Override
            public void onFailure(OSSRequest oSSRequest, ClientException clientExcepion, ServiceException serviceException) {
                onPutFailure((PutObjectRequest) oSSRequest, clientExcepion, serviceException);
            }

            @Override
            public void onSuccess(OSSRequest request, OSSResult result) {
                onPutSuccess((PutObjectRequest) request, (PutObjectResult) result);
            }
        };

    }

    /**
     * Later calls return the existing storage and ignore their context argument.
     */
    public static OssStorage getInstance(Context context) {

        if (ossStorage == null) {
            synchronized (OssManager.class) {
                if (ossStorage == null) {
                    ossStorage = createClient(context);
                }
            }
        }
        return ossStorage;
    }

    public static String buildPicKey() {
        return picPrefix + DateUtils.getTimestampPath() + "." + jpgExtension;
    }

    public static String buildVideoKey() {
        return videoPrefix + DateUtils.getTimestampPath() + "." + mp4Extension;
    }

    /**
     * For example, guanId 12 with wavExtension gives voicePrefix, then the timestamp path, then
     * _12.wav.
     */
    public static String buildVoiceKey(String guanId, String extension) {
        return voicePrefix + DateUtils.getTimestampPath() + "_" + guanId + "." + extension;
    }
}
