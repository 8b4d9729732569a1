/*
 * Wraps the Umeng analytics SDK in static helpers that keep no state of their own; the SDK holds
 * it all. initUmeng configures the SDK and so comes before any event call. setUmengUserId and
 * startSession sign the current user's profile in and out, and the page and resume/pause pairs
 * mark time on screens. Most other helpers copy their arguments into a string map, sometimes
 * adding values read from the UserManager singleton, and pass it with a fixed event id to
 * MobclickAgent.onEvent. Article events first turn a numeric content code into a readable label
 * through typeLabel.
 */
package com.selsavia.android.yaya.domain.method;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.selsavia.android.yaya.domain.user.UserManager;
import com.selsavia.android.yaya.utils.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * @descrip 友盟自定义事件埋点及在线统计管理类
 */
public class AnalyticsEvents {

    /**
     * App key and channel are passed as null, so neither is set by this call. Encryption and SDK
     * logging follow Logger.enabled in opposite directions: debug builds log in plain text,
     * release builds encrypt and stay silent.
     */
    public static void initUmeng(Context application) {
        UMConfigure.init(application, null, null, UMConfigure.DEVICE_TYPE_PHONE, null);
        UMConfigure.setEncryptEnabled(!Logger.enabled);
        UMConfigure.setLogEnabled(Logger.enabled);
        // With uncaught-exception catching off, the SDK collects no crash reports, so crashes
        // reach whatever handler the app installs.
        MobclickAgent.setCatchUncaughtExceptions(false);
        MobclickAgent.setDebugMode(Logger.enabled);
    }

    public static void setUmengUserId(){
        // The id is read from UserManager at call time, so this must run after the user manager
        // holds the signed-in user's id; an earlier call signs in whatever id it holds then.
        MobclickAgent.onProfileSignIn(UserManager.getInstance().getUserId());
    }

    /**
     * 统计页面
     */
    public static void beginPage(String key){
        // Must be matched by endPage with the same key; the SDK measures the time between the two
        // calls for that key.
        MobclickAgent.onPageStart(key);
    }

    /**
     * 统计页面
     */
    public static void endPage(String key){
        // The key must equal the one given to beginPage, or no duration is recorded for that page.
        MobclickAgent.onPageEnd(key);
    }

    /**
     * Activity中的统计(手动统计时使用)
     */
    public static void onResume(Context co){
        // Pairs with onPause for the same activity, so each visible span of the activity counts as
        // one visit.
        MobclickAgent.onResume(co);
    }

    /**
     * Activity中的统计(手动统计时使用)
     */
    public static void onPause(Context co){
        MobclickAgent.onPause(co);
    }

    public static void startSession(){
        // Signs out the profile that setUmengUserId signed in, so later events are no longer tied
        // to that user id.
        MobclickAgent.onProfileSignOff();
    }

    private static String typeLabel(int type){
        String typeStr = null;
        // Positive and negative codes map to different labels, e.g. 8 gives "双语理论" but -8 gives
        // "双语宝宝"; any code not listed leaves typeStr null.
        switch (type){
            case 7:
                typeStr = "外教答疑";
                break;
            case 8:
                typeStr = "双语理论";
                break;
            case -8:
                typeStr = "双语宝宝";
                break;
            case 9:
                typeStr = "文章解读";
                break;
            case 10:
                typeStr = "萌娃语录";
                break;
            case -10:
                typeStr = "童谣总论";
                break;
            case -11:
                typeStr = "童谣专辑";
                break;
            case -12:
                typeStr = "动画总论";
                break;
            case -13:
                typeStr = "动画专辑";
                break;
            case -14:
                typeStr = "场景文章";
                break;
        }
        return typeStr;
    }

    /**
     * 所有文章点击事件
     */
    public static void logAllArticle(Context context,int type,String title){
        // The same code-to-label mapping is shared with logArticleShare, so a new content code
        // needs one new case in typeLabel for both events.
        String typeLabel = typeLabel(type);

        Map<String, String> map = new HashMap<String, String>();
        // For an unmapped type the label is null; HashMap accepts null values, so the event is
        // still sent with a null type.
        map.put("type", typeLabel);
        map.put("title", title);
        MobclickAgent.onEvent(context, "AllArticle", map);
    }

    /**
     所有文章分享事件
     */
    public static void logArticleShare(Context context,int type,String title){
        String typeLabel = typeLabel(type);

        Map<String, String> map = new HashMap<String, String>();
        map.put("type", typeLabel);
        map.put("title", title);
        MobclickAgent.onEvent(context, "Article_share", map);
    }

    /**
     用户圈-发帖
     */
    public static void logUserQuanPost(Context context,String title){
        Map<String, String> map = new HashMap<String, String>();
        // The title is stored under the "type" key, not "title", so reports for this event read it
        // from "type".
        map.put("type", title);
        MobclickAgent.onEvent(context, "UserQuan_post", map);
    }

    /**
     *  课程顺序（ 必修课-弹窗-解码直播课 ） （ 必修课-弹窗-查看课表 ） （必修课-课表入口 ）
     */
    public static void logDecodeCourseWay(Context context,String title,String key){
        Map<String, String> map = new HashMap<String, String>();
        // The attribute name comes from the caller, so each entry path reported under this one
        // event can use its own key.
        map.put(key, title);
        MobclickAgent.onEvent(context, "DecodeCourse_Way", map);
    }

    /**
     童谣
     */
    public static void logTongYao(Context context,String type,String title){
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", type);
        map.put("title", title);
        MobclickAgent.onEvent(context, "TongYao", map);
    }


    /**
     句子
     */
    public static void logJuZi(Context context,String type,String title){
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", type);
        map.put("title", title);
        MobclickAgent.onEvent(context, "JuZi", map);
    }

    /**
     视频
     */
    public static void logShiPin(Context context,String type,String title){
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", type);
        map.put("title", title);
        MobclickAgent.onEvent(context, "ShiPin", map);
    }

    /**
     搜索
     */
    public static void logSearch(Context context,String keyword){
        Map<String, String> map = new HashMap<String, String>();
        // The search keyword is stored under "name", matching the key the scene and level events
        // use.
        map.put("name", keyword);
        MobclickAgent.onEvent(context, "Search", map);
    }


    public static void logNothing(Context context){

    }

    /**
     关卡任务次数
     */
    public static void logGuanqiaNewCover(Context context,String lv){
        Map<String, String> map = new HashMap<String, String>();
        // The level is passed on as the caller's string, unchanged, under "lvl".
        map.put("lvl", lv);
        MobclickAgent.onEvent(context, "Guanqia_new_cover", map);
    }


    /**
     关卡任务次数
     */
    public static void logGuanqiaNewBug(Context context,String lv){
        Map<String, String> map = new HashMap<String, String>();
        map.put("lvl", lv);
        MobclickAgent.onEvent(context, "Guanqia_new_bug", map);
    }

    /**
     关卡限额
     */
    public static void logSign(Context context,String type){
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", type);
        MobclickAgent.onEvent(context, "Sign", map);
    }

    /**
     新用户完善个人信息
     */
    public static void logFinishUserInfo(Context context){
        // No attribute map is sent, so the report only counts how often the event fires.
        MobclickAgent.onEvent(context, "Finish_User_info");
    }


    /**
     MyStudy
     */
    public static void logMyStudy(Context context){
        MobclickAgent.onEvent(context, "MyStudy");
    }


    /**
     MyStudy-分享
     */
    public static void logMyStudyShare(Context context){
        MobclickAgent.onEvent(context, "MyStudy_share");
    }

    /**
     HomeStudy
     */
    public static void logHomeStudy(Context context){
        MobclickAgent.onEvent(context, "HomeStudy");
    }

    /**
     HomeStudy-分享
     */
    public static void logHomeStudyShare(Context context){
        MobclickAgent.onEvent(context, "HomeStudy_share");
    }

    public static void logVideoSource(Context context,String sourceType,String vID,String vTitle){
        Map<String, String> map = new HashMap<String, String>();
        map.put("sourceType", sourceType);
        map.put("v_id", vID);
        map.put("name", vTitle);
    }

    public static void logGuanQiaPath(Context context,String type){
        Map<String, String> map = new HashMap<String, String>();
        // The path, detail, card, pay and introduction events put their value under "name", while
        // replay, again, opus, share and record put it under "type"; reports must read the
        // matching key.
        map.put("name", type);
        MobclickAgent.onEvent(context, "GuanQia_path", map);
    }

    //课程id
    public static void logGuanQiaDetail(Context context,String type){
        Map<String, String> map = new HashMap<String, String>();
        map.put("name", type);
        MobclickAgent.onEvent(context, "GuanQia_detail", map);
    }

    //计入次数
    public static void logGuanQiaCard(Context context,String type){
        Map<String, String> map = new HashMap<String, String>();
        map.put("name", type);
        MobclickAgent.onEvent(context, "GuanQia_card", map);
    }

    //计入次数
    public static void logGuanQiaPay(Context context,String type){
        Map<String, String> map = new HashMap<String, String>();
        map.put("name", type);
        MobclickAgent.onEvent(context, "GuanQia_pay", map);
    }

    //计入次数
    public static void logGuanQiaReplay(Context context,String type){
        Map<String, String> map = new HashMap<String, String>();
        // Uses "type" rather than "name", unlike the path and detail events above.
        map.put("type", type);
        MobclickAgent.onEvent(context, "GuanQia_replay", map);
    }

    //课程ID
    public static void logGuanQiaAgain(Context context,String type){
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", type);
        MobclickAgent.onEvent(context, "GuanQia_again", map);
    }

    //课程ID
    public static void logGuanQiaIntroduc(Context context,String type){
        Map<String, String> map = new HashMap<String, String>();
        map.put("name", type);
        MobclickAgent.onEvent(context, "GuanQia_introduc", map);
    }

    //课程ID
    public static void logGuanQiaOpus(Context context,String type){
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", type);
        MobclickAgent.onEvent(context, "GuanQia_opus", map);
    }

    //计入次数
    public static void logGuanQiaShare(Context context,String type){
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", type);
        MobclickAgent.onEvent(context, "GuanQia_share", map);
    }


    //计入次数
    public static void logGuanQiaRecord(Context context,String type){
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", type);
        MobclickAgent.onEvent(context, "GuanQia_record", map);
    }


    //计入次数
    public static void logDecodeCourseDetail(Context context,String type){
        Map<String, String> map = new HashMap<String, String>();
        map.put("name", type);
        MobclickAgent.onEvent(context, "DecodeCourse_Detail", map);
    }

    public static void logGuanqiaAddTeacher(Context context){
        MobclickAgent.onEvent(context, "Guanqia_add_teacher");
    }

    public static void logGuanqiaCopyWeixin(Context context){
        MobclickAgent.onEvent(context, "Guanqia_copy_weixin");
    }

    public static void logSceneCover(Context context){
        MobclickAgent.onEvent(context, "Scene_cover");
    }

    public static void logSceneYaoqing(Context context){
        MobclickAgent.onEvent(context, "Scene_yaoqing");
    }

    public static void logSceneNew(Context context,String type){
        Map<String, String> map = new HashMap<String, String>();
        map.put("name", type);
        // Each attribute is read from UserManager at the moment of the event, so values reflect
        // the current user's state, not the state when the scene opened.
        map.put("uid", UserManager.getInstance().getUserId());
        map.put("tele", UserManager.getInstance().getTele());
        map.put("uname", UserManager.getInstance().getName());
        map.put("regist", UserManager.getInstance().getRegistTime());
        MobclickAgent.onEvent(context, "Scene_new", map);
    }

    public static void logSceneNew2(Context context,String type){
        Map<String, String> map = new HashMap<String, String>();

        // Joins user id, phone, register time and the type with "-" into one attribute, e.g. parts
        // A, B, C and type X give "A-B-C-X"; a null getter result becomes the text "null", and a
        // dash inside any part makes the joined value ambiguous to split.
        map.put("scene", UserManager.getInstance().getUserId() + "-" + UserManager.getInstance().getTele() + "-" + UserManager.getInstance().getRegistTime() + "-" + type);

        MobclickAgent.onEvent(context, "Scene_new_2", map);
    }

    public static void logSceneShare(Context context,String type){
        Map<String, String> map = new HashMap<String, String>();
        map.put("name", type);
        MobclickAgent.onEvent(context, "Scene_share", map);
    }

    public static void logSceneVideo(Context context,String type){
        Map<String, String> map = new HashMap<String, String>();
        map.put("name", type);
        MobclickAgent.onEvent(context, "Scene_video", map);
    }

    public static void logSceneTongyao(Context context,String type){
        Map<String, String> map = new HashMap<String, String>();
        map.put("name", type);
        MobclickAgent.onEvent(context, "Scene_tongyao", map);
    }

    public static void logSceneHuiben(Context context,String type){
        Map<String, String> map = new HashMap<String, String>();
        map.put("name", type);
        MobclickAgent.onEvent(context, "Scene_huiben", map);
    }


    public static void logSceneQinzi(Context context,String type){
        Map<String, String> map = new HashMap<String, String>();
        map.put("name", type);
        MobclickAgent.onEvent(context, "Scene_qinzi", map);
    }

    /** One event of a played or read item: where it was opened from, its id and title. */
    private static void trackSource(Context context,String event,String sourceType,String id,String title){
        Map<String, String> map = new HashMap<String, String>();
        map.put("sourceType", sourceType);
        map.put("id", id);
        map.put("title", title);
        MobclickAgent.onEvent(context, event, map);
    }
    public static void trackVideoSource(Context context,String sourceType,String id,String title){
        // Video_source, Video_play, Audio_play and Article_read share one attribute layout through
        // trackSource, so they can be compared by sourceType, id and title.
        trackSource(context, "Video_source", sourceType, id, title);
    }
    public static void trackVideo(Context context,String sourceType,String id,String title){
        trackSource(context, "Video_play", sourceType, id, title);
    }
    public static void trackAudio(Context context,String sourceType,String id,String title){
        trackSource(context, "Audio_play", sourceType, id, title);
    }
    public static void trackArticle(Context context,String sourceType,String id,String title){
        trackSource(context, "Article_read", sourceType, id, title);
    }
    public static void logSceneTestMode(Context context,String mode){
        Map<String, String> map = new HashMap<String, String>();
        map.put("mode", mode);
        MobclickAgent.onEvent(context, "Scene_test_mode", map);
    }
    public static void logSceneTestFinish(Context context,int type){
        Map<String, String> map = new HashMap<String, String>();
        // The int code is written as its decimal text, e.g. 3 becomes "3".
        map.put("type", String.valueOf(type));
        MobclickAgent.onEvent(context, "Scene_test_finish", map);
    }
    public static void logSceneYaoqingFrom(Context context,String type){
        Map<String, String> map = new HashMap<String, String>();
        // The caller's value is stored under "from" instead of "name" or "type".
        map.put("from", type);
        MobclickAgent.onEvent(context, "Scene_yaoqing_from", map);
    }

    public static void logWebBeginPage(Context context,String title){
        Map<String, String> map = new HashMap<String, String>();
        map.put("title", title);
        MobclickAgent.onEvent(context, "Web_begin_page", map);
    }

    public static void logWebHomeBanner(Context context,String title){
        Map<String, String> map = new HashMap<String, String>();
        map.put("title", title);
        MobclickAgent.onEvent(context, "Web_home_banner", map);
    }

    public static void logLoginFrom(Context context,String from){
        Map<String, String> map = new HashMap<String, String>();
        // Records where a login started from, under the same "from" key as the invite event.
        map.put("from", from);
        MobclickAgent.onEvent(context, "Login_from", map);
    }

    public static void logWebShare(Context context,String title){
        Map<String, String> map = new HashMap<String, String>();
        map.put("title", title);
        MobclickAgent.onEvent(context, "Web_share", map);
    }

    public static void logDuration(Context context,String type, int duration){
        int min = duration/1000/60;

        Map<String, String> map = new HashMap<String, String>();
        map.put("type", type);
        map.put("time", String.valueOf(min));
    }

    public static void recordVideoSourceWithId(Context context,String sourceType,String valueId,String valueName){
        Map<String, String> map = new HashMap<String, String>();
        map.put("sourceType", sourceType);
        map.put("v_id", valueId);
        map.put("name", valueName);
    }

    public static void recordVideoSource(Context context,String sourceType,String valueId,String valueName){
        Map<String, String> map = new HashMap<String, String>();
        map.put("sourceType", sourceType);
        map.put("v_id", valueId);
        map.put("name", valueName);
    }

    public static void recordHbVideoSource(Context context, String sourceType, String valueId, String valueName){
        Map<String, String> map = new HashMap<String, String>();
        map.put("sourceType", sourceType);
        map.put("hb_id", valueId);
        map.put("name", valueName);
    }

}
