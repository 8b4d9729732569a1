/*
 * Declares the backend HTTP API as a Retrofit interface: Retrofit builds the implementation from
 * the annotations, and each method only describes one POST request. Each method returns a Call, so
 * nothing goes over the network until the caller runs execute() or enqueue(), and a Call object
 * can run once unless it is cloned. Every method except uploadFile sends a form-encoded body whose
 * keys are its @Field names and whose values are its arguments; uploadFile sends a multipart body.
 * The paths have no leading slash, so they resolve relative to the base URL the Retrofit instance
 * was built with.
 */
package com.selsavia.android.yaya.domain.remote;

import com.selsavia.android.yaya.domain.model2.ArticleInfo;
import com.selsavia.android.yaya.domain.model2.BadgeInfo;
import com.selsavia.android.yaya.domain.model2.BadgeReward;
import com.selsavia.android.yaya.domain.model2.ChallengeInfo;
import com.selsavia.android.yaya.domain.model2.LearnRecord;
import com.selsavia.android.yaya.domain.model2.LearnStatistics;
import com.selsavia.android.yaya.domain.model2.RankSummary;
import com.selsavia.android.yaya.domain.model2.ScoreInfo;
import com.selsavia.android.yaya.domain.model2.ShippingAddress;
import com.selsavia.android.yaya.domain.model2.SignInStatus;
import com.selsavia.android.yaya.domain.model2.StatusMessage;
import com.selsavia.android.yaya.domain.model2.StoryDetail;
import com.selsavia.android.yaya.domain.model2.ThemeInfo;
import com.selsavia.android.yaya.domain.course.AwardInfo;
import com.selsavia.android.yaya.domain.course.ClassGroup;
import com.selsavia.android.yaya.domain.course.LevelDetail;
import com.selsavia.android.yaya.domain.course.LevelGroup;
import com.selsavia.android.yaya.domain.course.ShopInfo;
import com.selsavia.android.yaya.domain.detail.Album;
import com.selsavia.android.yaya.domain.detail.Category;
import com.selsavia.android.yaya.domain.detail.Group;
import com.selsavia.android.yaya.domain.detail.Lesson;
import com.selsavia.android.yaya.domain.detail.Post;
import com.selsavia.android.yaya.domain.detail.Quiz;
import com.selsavia.android.yaya.domain.detail.Reply;
import com.selsavia.android.yaya.domain.detail.Response;
import com.selsavia.android.yaya.domain.evaluate.AudioItem;
import com.selsavia.android.yaya.domain.evaluate.ChapterInfo;
import com.selsavia.android.yaya.domain.bean.trainingcamp.TrainingUnit;
import com.selsavia.android.yaya.domain.evaluate.LessonPackage;
import com.selsavia.android.yaya.domain.evaluate.ObjectResponse;
import com.selsavia.android.yaya.domain.evaluate.StoryContent;
import com.selsavia.android.yaya.domain.evaluate.VideoItem;
import com.selsavia.android.yaya.domain.home.HotList;
import com.selsavia.android.yaya.domain.home.SceneCards;
import com.selsavia.android.yaya.domain.home.Section;
import com.selsavia.android.yaya.domain.model.Catalog;
import com.selsavia.android.yaya.domain.model.HomeData;
import com.selsavia.android.yaya.domain.model.Level;
import com.selsavia.android.yaya.domain.model.StageBundle;
import com.selsavia.android.yaya.domain.model.LinkInfo;
import com.selsavia.android.yaya.domain.model.MediaSet;
import com.selsavia.android.yaya.domain.model.Subject;
import com.selsavia.android.yaya.domain.course2.CategoryList;
import com.selsavia.android.yaya.domain.course2.ClassItem;
import com.selsavia.android.yaya.domain.course2.UnitInfo;
import com.selsavia.android.yaya.domain.model.series.BannerItem;
import com.selsavia.android.yaya.domain.model.series.SeriesDetail;
import com.selsavia.android.yaya.domain.model.series.UserShow;
import com.selsavia.android.yaya.domain.model.series.VideoLink;
import com.selsavia.android.yaya.domain.model.series.VoiceSeries;
import com.selsavia.android.yaya.domain.topic.TopicData;
import com.selsavia.android.yaya.domain.topic.TopicItem;
import com.selsavia.android.yaya.domain.misc.PlaceholderModel;
import com.selsavia.android.yaya.domain.user.BabyInfo;
import com.selsavia.android.yaya.domain.user.LoginSession;
import com.selsavia.android.yaya.domain.model.video.VideoDetail;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

import java.util.List;

public interface ApiService {
    /**
     * Belongs with fetchAddressList, submitForm and submitDetailForm, which all post to appaddr
     * paths; this one posts to deleteaddr with the user id and the id of one address.
     */
    @POST("appaddr/deleteaddr")
    @FormUrlEncoded
    Call<ShareResult> fetchByKey(@Field("uid") String uid, @Field("id") String id);

    /**
     * The int time is written into the form as decimal text, so a time of 90 goes out as time=90;
     * being primitive, it can never be left out of the body.
     */
    @POST("appbadge/addBadgetime")
    @FormUrlEncoded
    Call<ShareResult> fetchDetailById(@Field("uid") String uid, @Field("token") String token, @Field("time") int time);

    @POST("appsubject/mymessage")
    @FormUrlEncoded
    Call<List<ArticleInfo>> listSubjectMessages(@Field("uid") String uid);

    /**
     * The line id travels under the key lid, which is the same key used by tagsInfo,
     * resourceDetail, appShopInfo, deleteProgress, getTaskStatus, getCompleteStatus and
     * getLevelTasks, so one line id value can serve all of them.
     */
    @POST("apppassnew/listlevel")
    @FormUrlEncoded
    Call<LevelGroup> getClassGroup(@Field("uid") String uid, @Field("lid") String lineId);

    @POST("appqinzike/findbyid")
    @FormUrlEncoded
    Call<UnitInfo> getUnitExamInfo(@Field("uid") String uid, @Field("id") String id);

    @POST("apppassnew/classdetail")
    @FormUrlEncoded
    Call<ClassGroup> classById(@Field("uid") String uid, @Field("classid") String classId);

    /**
     * Pairs with the first submitRecord overload, which posts to applearn/addshou with the same
     * dataid and type keys; to remove an entry, send the same dataId and type that were used when
     * it was added.
     */
    @POST("applearn/removeshou")
    @FormUrlEncoded
    Call<ShareResult> submitItem(@Field("uid") String uid, @Field("token") String token, @Field("dataid") String dataId, @Field("type") int type);

    @POST("apppass/passdetail")
    @FormUrlEncoded
    Call<Catalog> getVocabulary(@Field("uid") String uid, @Field("pid") String passId);

    /**
     * Paged like the other pageIndex endpoints: the caller picks the page number, and each page is
     * one separate Call, so loading page 3 means building a new Call with pageIndex 3.
     */
    @POST("applearn/listshou")
    @FormUrlEncoded
    Call<ApiResultWrapper<ThemeInfo>> fetchPagedRecords(@Field("uid") String uid, @Field("token") String token, @Field("pageIndex") int pageIndex);

    @POST("appscene/scenedetail")
    @FormUrlEncoded
    Call<Lesson> getEntry(@Field("uid") String uid, @Field("sid") String sceneId);

    /**
     * getEntry, getSceneCards and getTaskList all send the scene id as sid to scenedetail,
     * scenedetailnew2 and scenedetailnew respectively, but each expects a different response type,
     * so switching endpoints also means switching the model that parses the reply.
     */
    @POST("appscene/scenedetailnew2")
    @FormUrlEncoded
    Call<SceneCards> getSceneCards(@Field("uid") String uid, @Field("sid") String sceneId);

    @POST("appqinzi/qinzidetail")
    @FormUrlEncoded
    Call<VideoDetail> getRecordByCode(@Field("uid") String uid, @Field("id") String id);

    /**
     * Part of the appfirst search family with videoList, videoIntroduceList and audioList; all
     * pass the search text under kw, and this one sends no pageIndex, so its whole result comes
     * back in one response.
     */
    @POST("appfirst/searchAll")
    @FormUrlEncoded
    Call<MediaSet> getMediaResources(@Field("uid") String uid, @Field("kw") String keyword);

    @POST("apprecom/updateScore")
    @FormUrlEncoded
    Call<ShareResult> getDetailWithMessage(@Field("uid") String uid, @Field("rid") String recomId, @Field("score") int score);

    @POST("apptongyao/tongyaodetail")
    @FormUrlEncoded
    Call<ChapterInfo> getOrderInfo(@Field("uid") String uid, @Field("id") String id);

    /**
     * The parameter order differs from getItemsPage: here pageIndex comes before masterType, so a
     * call site copied from the other method must reorder its arguments even though the keys are
     * sent by name.
     */
    @POST("appmaster/listmaster")
    @FormUrlEncoded
    Call<List<UserShow>> getItemsByKey(@Field("uid") String uid, @Field("pageIndex") int pageIndex, @Field("masterType") String masterType);

    @POST("appdiscover/readinglist")
    @FormUrlEncoded
    Call<List<VideoDetail>> getItemsPage(@Field("uid") String uid, @Field("type") String type, @Field("pageIndex") int pageIndex);

    @POST("appsign/insertsign")
    @FormUrlEncoded
    Call<ShareResult> joinTaskClass(@Field("uid") String uid, @Field("token") String token);

    @POST("apppassnew/listaward")
    @FormUrlEncoded
    Call<List<AwardInfo>> tagsInfo(@Field("uid") String uid, @Field("lid") String lineId);

    @POST("apppass/linedetail")
    @FormUrlEncoded
    Call<StageBundle> resourceDetail(@Field("uid") String uid, @Field("lid") String lineId);

    @POST("apppassnew/linedetailnew")
    @FormUrlEncoded
    Call<ShopInfo> appShopInfo(@Field("uid") String uid, @Field("lid") String lineId);

    /**
     * Sends no user id at all, only the subject id under sid and the page number.
     */
    @POST("appsubject/subjectreplys")
    @FormUrlEncoded
    Call<List<Reply>> getListByKey(@Field("sid") String subjectId, @Field("pageIndex") int pageIndex);

    @POST("appanli/anlidetail")
    @FormUrlEncoded
    Call<VideoDetail> getVideoDetail(@Field("uid") String uid, @Field("id") String id);

    /**
     * Endpoints under appuser send the user id under userid instead of uid, so the same user id
     * value goes to a different form key here and in the other appuser calls.
     */
    @POST("appuser/feedback")
    @FormUrlEncoded
    Call<ShareResult> fetchByName(@Field("userid") String userId, @Field("content") String content);

    @POST("apphuiben/huibendetail")
    @FormUrlEncoded
    Call<StoryContent> getOrderDetail(@Field("uid") String uid, @Field("id") String id);

    /**
     * Returns BadgeReward, the same type finishClass returns, so code that shows a new badge can
     * handle both responses alike.
     */
    @POST("appbadge/findNewbadge")
    @FormUrlEncoded
    Call<BadgeReward> findNewBadge(@Field("uid") String uid, @Field("token") String token);

    /**
     * The applearn resource endpoints differ by path and key: addshoures, removeshoures and
     * removeshouresmore send one resid, while getFlaggedStatusAlt posts to addshouresall under
     * resids.
     */
    @POST("applearn/removeshoures")
    @FormUrlEncoded
    Call<ShareResult> getFlaggedStatusTwo(@Field("uid") String uid, @Field("token") String token, @Field("resid") String resId);

    @POST("appsubject/topicdetail")
    @FormUrlEncoded
    Call<TopicItem> getTopicByKey(@Field("uid") String uid, @Field("id") String id);

    @POST("apprecom/sendrecord")
    @FormUrlEncoded
    Call<ShareResult> feedback(@Field("uid") String uid, @Field("recomid") String recomId, @Field("learntime") int learnTime);

    @POST("appjdcourse/courseDetail")
    @FormUrlEncoded
    Call<Subject> courseInfo(@Field("uid") String uid, @Field("cid") String courseId);

    @POST("appsubject/insertreply")
    @FormUrlEncoded
    Call<ShareResult> submitDetail(@Field("uid") String uid, @Field("sid") String subjectId, @Field("content") String content, @Field("replyto") String replyTo);

    @POST("appuser/updatehead")
    @Multipart
    Call<ScoreInfo> uploadFile(@PartMap FilePart filePart);

    @POST("appscene/newrecom")
    @FormUrlEncoded
    Call<HotList> appInfo(@Field("uid") String uid);

    @POST("appscene/listtype1")
    @FormUrlEncoded
    Call<List<Category>> getRootNodes(@Field("uid") String uid);

    /**
     * The response is typed as Object, so the converter decides the runtime shape, and callers
     * must check what they get before casting it.
     */
    @POST("appdiscover/alldata")
    @FormUrlEncoded
    Call<Object> getSettings(@Field("uid") String uid);

    @POST("appmaster/masterdetail")
    @FormUrlEncoded
    Call<VideoDetail> getItemDetail(@Field("uid") String uid, @Field("id") String id);

    /**
     * Like getSettings, the elements are plain Object, so each entry of the list must be inspected
     * before it is read as a model.
     */
    @POST("apprecom/listrecom")
    @FormUrlEncoded
    Call<List<Object>> category(@Field("uid") String uid, @Field("pageIndex") int pageIndex);

    @POST("appsubject/listsubject")
    @FormUrlEncoded
    Call<List<Post>> getListById(@Field("uid") String uid, @Field("pageIndex") int pageIndex);

    @POST("appdonghuaDis/donghuadetail")
    @FormUrlEncoded
    Call<SeriesDetail> getTag(@Field("uid") String uid, @Field("id") String id);

    @POST("appsubject/topicfirst")
    @FormUrlEncoded
    Call<TopicData> getFirstTopic(@Field("uid") String uid);

    @POST("applearn/removeshouresmore")
    @FormUrlEncoded
    Call<ShareResult> getFlaggedStatusThree(@Field("uid") String uid, @Field("token") String token, @Field("resid") String resId);

    /**
     * Sends both uid and token; as with the other methods that take a token, both must come from
     * the same logged-in session.
     */
    @POST("appfirst/learnrecordnew")
    @FormUrlEncoded
    Call<LearnStatistics> fetchLatestRecord(@Field("uid") String uid, @Field("token") String token);

    @POST("appdaily/dailyrecom")
    @FormUrlEncoded
    Call<List<VideoDetail>> homeSummaryList(@Field("uid") String uid);

    @POST("appuser/mymessage")
    @FormUrlEncoded
    Call<List<ArticleInfo>> getMessages(@Field("userid") String userId, @Field("token") String token, @Field("date") String date);

    @POST("apppass/finishPass")
    @FormUrlEncoded
    Call<ShareResult> noticeInfo(@Field("uid") String uid, @Field("pid") String passId);

    /**
     * Identifies the step by two ids, the detail id under did and the line id under lid, and both
     * are needed to tell which detail inside which line is marked done.
     */
    @POST("apppass/finishPassDetail")
    @FormUrlEncoded
    Call<ShareResult> deleteProgress(@Field("uid") String uid, @Field("did") String detailId, @Field("lid") String lineId);

    /**
     * newclient is a String, not a flag type, so the caller decides the exact text sent;
     * servicesInfo sends the same key.
     */
    @POST("apppass/linelist")
    @FormUrlEncoded
    Call<List<Level>> chapterTypeList(@Field("uid") String uid, @Field("pageIndex") int pageIndex, @Field("newclient") String newClient);

    @POST("apptongyaoDis/tongyaolb")
    @FormUrlEncoded
    Call<List<VideoLink>> getCategories(@Field("uid") String uid);

    @POST("appdiscover/unlockRead")
    @FormUrlEncoded
    Call<ShareResult> updateAccount(@Field("uid") String uid, @Field("id") String id);

    @POST("apphb/myhb")
    @FormUrlEncoded
    Call<ChallengeInfo> fetchUserProfile(@Field("uid") String uid);

    /**
     * This overload and the one posting to appsubject/insertsubject both take eight arguments;
     * Java picks between them by the fourth, so an int there calls applearn/addshou and a String
     * calls insertsubject.
     */
    @POST("applearn/addshou")
    @FormUrlEncoded
    Call<ShareResult> submitRecord(@Field("uid") String uid, @Field("token") String token, @Field("dataid") String dataId, @Field("type") int type, @Field("title") String title, @Field("background") String background, @Field("musername") String userName, @Field("headPortrait") String headPortrait);

    @POST("appdaily/dailydetail")
    @FormUrlEncoded
    Call<VideoDetail> getRecord(@Field("uid") String uid, @Field("id") String id);

    /**
     * finishTrain is a primitive int, so it is always sent; with tid and classid it tells the
     * server which class of which training is done.
     */
    @POST("apptrain/finishclass")
    @FormUrlEncoded
    Call<BadgeReward> finishClass(@Field("uid") String uid, @Field("token") String token, @Field("tid") String trainId, @Field("classid") String classId, @Field("finishtrain") int finishTrain);

    @POST("applearn/countinfo")
    @FormUrlEncoded
    Call<StoryDetail> fetchSummary(@Field("uid") String uid, @Field("token") String token);

    /**
     * The three settings endpoints that follow share the userid and token keys and differ only in
     * the one value sent: learntip and tiptime as text, learnset as an int.
     */
    @POST("appuser/updateLearntip")
    @FormUrlEncoded
    Call<ShareResult> fetchItemByKey(@Field("userid") String userId, @Field("token") String token, @Field("learntip") String learnTip);

    @POST("appuser/updateLearnset")
    @FormUrlEncoded
    Call<ShareResult> fetchItemDetail(@Field("userid") String userId, @Field("token") String token, @Field("learnset") int learnSet);

    @POST("appuser/updateTiptime")
    @FormUrlEncoded
    Call<ShareResult> fetchRecordByKey(@Field("userid") String userId, @Field("token") String token, @Field("tiptime") String tipTime);

    @POST("appuser/updateWeixin")
    @FormUrlEncoded
    Call<ShareResult> updateWeixin(@Field("userid") String userId, @Field("token") String token, @Field("weixin") String weixin);

    /**
     * Wrapped in ApiResultWrapper like fetchPagedRecords, listTrainUnits, fetchListPage and
     * fetchFeed, so all five are unwrapped in the same way.
     */
    @POST("appbadge/mybadges")
    @FormUrlEncoded
    Call<ApiResultWrapper<BadgeInfo>> fetchCachedItems(@Field("uid") String uid, @Field("token") String token);

    @POST("apppass/changeline")
    @FormUrlEncoded
    Call<ShareResult> getTaskStatus(@Field("uid") String uid, @Field("lid") String lineId);

    @POST("appuser/myinfo")
    @FormUrlEncoded
    Call<BabyInfo> getBabyInfo(@Field("userid") String userId, @Field("token") String token);

    @POST("apptongyaoDis/tongyaorecom")
    @FormUrlEncoded
    Call<List<VoiceSeries>> rankingList(@Field("uid") String uid);

    @POST("apppass/islinebuy")
    @FormUrlEncoded
    Call<ShareResult> getCompleteStatus(@Field("uid") String uid, @Field("lid") String lineId);

    @POST("appdonghuaDis/donghuarecom")
    @FormUrlEncoded
    Call<List<SeriesDetail>> homeInfo(@Field("uid") String uid);

    @POST("appscene/listnewtype2")
    @FormUrlEncoded
    Call<List<Group>> getTreeNodes(@Field("uid") String uid, @Field("tid") String typeId);

    /**
     * Sends only the phone number under tele, with no user id or token, so it can be called before
     * login returns a session.
     */
    @POST("appuser/sendcode")
    @FormUrlEncoded
    Call<ShareResult> getShareInfo(@Field("tele") String tele);

    @POST("appqinzi/listqinzi")
    @FormUrlEncoded
    Call<List<VideoDetail>> getRecordsByType(@Field("uid") String uid, @Field("pageIndex") int pageIndex);

    @POST("apphb/inviteinfo")
    @FormUrlEncoded
    Call<RankSummary> fetchSettings(@Field("uid") String uid);

    @POST("appscene/scenedetailnew")
    @FormUrlEncoded
    Call<List<Section>> getTaskList(@Field("uid") String uid, @Field("sid") String sceneId);

    /**
     * Pairs with getThemeInfo, which posts the same sid to appcourse/jionScene; both take no
     * token, unlike getClassList, which does.
     */
    @POST("appcourse/deleteScene")
    @FormUrlEncoded
    Call<ShareResult> getCatalogTree(@Field("uid") String uid, @Field("sid") String sceneId);

    /**
     * Both scores are plain ints, so swapping babyScore and parentScore at a call site still
     * compiles and sends each under the other's key; the two url fields are single strings, so any
     * set of urls must be packed into one value first.
     */
    @POST("apppass/finishPk")
    @FormUrlEncoded
    Call<ShareResult> saveProgress(@Field("uid") String uid, @Field("pid") String passId, @Field("parenturls") String parentUrls, @Field("babyurls") String babyUrls, @Field("babyscore") int babyScore, @Field("parentscore") int parentScore);

    /**
     * The element type is written out in full because BabyInfo already names the imported
     * user.BabyInfo that getBabyInfo returns; this list holds the model2 type instead.
     */
    @POST("apphb/listinvite")
    @FormUrlEncoded
    Call<List<com.selsavia.android.yaya.domain.model2.BabyInfo>> fetchGoodsList(@Field("uid") String uid, @Field("pageIndex") int pageIndex);

    /**
     * The apptrain endpoints, listTrains, listTrainUnits, joinTrain, unlockUnit, getClassInfo and
     * finishClass, all carry uid and token, and the ones scoped to one training also carry its id
     * under tid.
     */
    @POST("apptrain/trainunits")
    @FormUrlEncoded
    Call<ApiResultWrapper<TrainingUnit>> listTrainUnits(@Field("uid") String uid, @Field("token") String token, @Field("tid") String trainId);

    @POST("apptrain/jiontrain")
    @FormUrlEncoded
    Call<ShareResult> joinTrain(@Field("uid") String uid, @Field("token") String token, @Field("tid") String trainId);

    @POST("apppassnew/finishclass")
    @FormUrlEncoded
    Call<ShareResult> saveScore(@Field("uid") String uid, @Field("classid") String classId, @Field("score") int score);

    @POST("appuser/updatemyinfo")
    @FormUrlEncoded
    Call<ShareResult> updateInfo(@Field("userid") String userId, @Field("token") String token, @Field("babyname") String babyName, @Field("words") String words);

    @POST("apptrain/listtrains")
    @FormUrlEncoded
    Call<ObjectResponse> listTrains(@Field("uid") String uid, @Field("token") String token);

    @POST("apprecom/getRecomTest")
    @FormUrlEncoded
    Call<List<Quiz>> getRecomTest(@Field("uid") String uid, @Field("rid") String recomId);

    /**
     * The unit is sent as a String alongside tid, so the unit value is only meaningful together
     * with the training id it belongs to.
     */
    @POST("apptrain/unlockunit")
    @FormUrlEncoded
    Call<ShareResult> unlockUnit(@Field("uid") String uid, @Field("token") String token, @Field("tid") String trainId, @Field("unit") String unit);

    @POST("apptrain/classinfo")
    @FormUrlEncoded
    Call<LessonPackage> getClassInfo(@Field("uid") String uid, @Field("token") String token, @Field("classid") String classId);

    @POST("appjdcourse/unlockClassScore")
    @FormUrlEncoded
    Call<ShareResult> classTaskSummary(@Field("uid") String uid, @Field("classid") String classId);

    @POST("appsubject/listTopicsubject")
    @FormUrlEncoded
    Call<List<Post>> listTopicSubjects(@Field("uid") String uid, @Field("pageIndex") int pageIndex, @Field("topicid") String topicId);

    @POST("apptongyaoDis/tongyaodetail")
    @FormUrlEncoded
    Call<VoiceSeries> getCategory(@Field("uid") String uid, @Field("id") String id);

    @POST("appdiscover/hotreadinglist")
    @FormUrlEncoded
    Call<List<VideoDetail>> listHotReadings(@Field("uid") String uid, @Field("pageIndex") int pageIndex);

    @POST("appmengwa/mengwadetail")
    @FormUrlEncoded
    Call<VideoDetail> getRecordByName(@Field("uid") String uid, @Field("id") String id);

    @POST("applearn/addshoures")
    @FormUrlEncoded
    Call<ShareResult> getFlaggedStatus(@Field("uid") String uid, @Field("token") String token, @Field("resid") String resId);

    /**
     * count is a String rather than a number, so the caller formats the amount itself and the
     * server receives that text as it is.
     */
    @POST("apphb/tixian")
    @FormUrlEncoded
    Call<ShareResult> submitFormWithError(@Field("uid") String uid, @Field("card") String card, @Field("bname") String bankName, @Field("uname") String userName, @Field("count") String count);

    /**
     * Sends the course id under cid with a token; courseInfo and letterDetail also send cid but go
     * to different course paths, appjdcourse and appcourse.
     */
    @POST("appcourse/jionCourse")
    @FormUrlEncoded
    Call<ShareResult> getClassList(@Field("uid") String uid, @Field("token") String token, @Field("cid") String courseId);

    @POST("appdaily/listdaily")
    @FormUrlEncoded
    Call<List<VideoDetail>> getRecordsByCategory(@Field("uid") String uid, @Field("pageIndex") int pageIndex);

    @POST("appdonghuaDis/donghualb")
    @FormUrlEncoded
    Call<List<VideoLink>> getBanners(@Field("uid") String uid);

    @POST("appfirst/searchVideo")
    @FormUrlEncoded
    Call<List<VideoItem>> videoList(@Field("uid") String uid, @Field("kw") String keyword, @Field("pageIndex") int pageIndex);

    @POST("appdonghua/donghuadetail")
    @FormUrlEncoded
    Call<VideoItem> getOrderStatus(@Field("uid") String uid, @Field("id") String id);

    @POST("apprecom/recomnew")
    @FormUrlEncoded
    Call<List<Object>> categoryAll(@Field("uid") String uid);

    /**
     * Sends only the user id to apptree/treedetail and parses the reply as PlaceholderModel.
     */
    @POST("apptree/treedetail")
    @FormUrlEncoded
    Call<PlaceholderModel> getPlaceholder(@Field("uid") String uid);

    /**
     * Sends the registration id under the key registid along with userid and token.
     */
    @POST("appuser/updatereid")
    @FormUrlEncoded
    Call<ShareResult> updateRegId(@Field("userid") String userId, @Field("token") String token, @Field("registid") String registrationId);

    @POST("appfirst/lunbos")
    @FormUrlEncoded
    Call<List<BannerItem>> homeRecommendationList(@Field("uid") String uid);

    @POST("apphb/hbdetais")
    @FormUrlEncoded
    Call<List<StatusMessage>> fetchSubList(@Field("uid") String uid, @Field("pageIndex") int pageIndex);

    @POST("appscene/updateScore")
    @FormUrlEncoded
    Call<ShareResult> courseExam(@Field("uid") String uid, @Field("sid") String sceneId, @Field("score") int score);

    /**
     * Returns the LoginSession that carries the session data; client is a primitive int and is
     * always sent, while channel is omitted from the body if null.
     */
    @POST("appuser/login")
    @FormUrlEncoded
    Call<LoginSession> login(@Field("tele") String tele, @Field("code") String code, @Field("client") int client, @Field("channel") String channel);

    @POST("appscene/getSceneTest")
    @FormUrlEncoded
    Call<List<Quiz>> getItemGroups(@Field("uid") String uid, @Field("sid") String sceneId);

    @POST("appmengwa/listmengwa")
    @FormUrlEncoded
    Call<List<VideoDetail>> getRecordsById(@Field("uid") String uid, @Field("pageIndex") int pageIndex);

    @POST("appfirst/beginimg")
    @FormUrlEncoded
    Call<LinkInfo> getLinkInfo(@Field("uid") String uid);

    /**
     * submitForm and submitDetailForm send the same address fields; the update adds the address id
     * under id, and defaultaddr is a String in both, so the caller chooses the exact text that
     * marks a default address.
     */
    @POST("appaddr/insertaddr")
    @FormUrlEncoded
    Call<ShareResult> submitForm(@Field("uid") String uid, @Field("name") String name, @Field("tele") String tele, @Field("addr") String addr, @Field("defaultaddr") String defaultAddr);

    @POST("appaddr/updateaddr")
    @FormUrlEncoded
    Call<ShareResult> submitDetailForm(@Field("uid") String uid, @Field("id") String id, @Field("name") String name, @Field("tele") String tele, @Field("addr") String addr, @Field("defaultaddr") String defaultAddr);

    /**
     * batchProgress and batchSaveProgress send identical keys, rid, urls and score, to different
     * paths, apppass/finishReads and appscene/finishHuiben, so choosing the method chooses the
     * endpoint.
     */
    @POST("apppass/finishReads")
    @FormUrlEncoded
    Call<ShareResult> batchProgress(@Field("uid") String uid, @Field("rid") String readId, @Field("urls") String urls, @Field("score") int score);

    /**
     * Unlike most read endpoints, this one needs the token as well as uid and the newclient value.
     */
    @POST("appfirst/alldata")
    @FormUrlEncoded
    Call<HomeData> servicesInfo(@Field("uid") String uid, @Field("token") String token, @Field("newclient") String newClient);

    @POST("appcourse/mycourse")
    @FormUrlEncoded
    Call<List<Subject>> userCourseList(@Field("uid") String uid, @Field("pageIndex") int pageIndex);

    @POST("appcourse/myScenes")
    @FormUrlEncoded
    Call<List<Lesson>> recommendationList(@Field("uid") String uid, @Field("pageIndex") int pageIndex);

    @POST("applearn/listrecord")
    @FormUrlEncoded
    Call<ApiResultWrapper<LearnRecord>> fetchListPage(@Field("uid") String uid, @Field("token") String token, @Field("pageIndex") int pageIndex);

    @POST("appcourse/courseDetail")
    @FormUrlEncoded
    Call<Subject> letterDetail(@Field("uid") String uid, @Field("cid") String courseId);

    @POST("appcourse/listcourse")
    @FormUrlEncoded
    Call<List<Subject>> fixationLetter(@Field("uid") String uid, @Field("tid") String typeId);

    @POST("appcourse/listtypes")
    @FormUrlEncoded
    Call<List<Category>> categoryList(@Field("uid") String uid);

    /**
     * Returns plain strings, not models, so each element is used directly as text.
     */
    @POST("appfirst/searchhot")
    @FormUrlEncoded
    Call<List<String>> swiperList(@Field("uid") String uid);

    @POST("apptongyaoDis/listtongyao")
    @FormUrlEncoded
    Call<List<VoiceSeries>> getCategoryItems(@Field("uid") String uid, @Field("pageIndex") int pageIndex);

    @POST("appdonghuaDis/listdonghua")
    @FormUrlEncoded
    Call<List<SeriesDetail>> getTags(@Field("uid") String uid, @Field("pageIndex") int pageIndex);

    @POST("appscene/recomscene")
    @FormUrlEncoded
    Call<List<Album>> homeRecommendedList(@Field("uid") String uid);

    @POST("appaddr/listaddr")
    @FormUrlEncoded
    Call<List<ShippingAddress>> fetchAddressList(@Field("uid") String uid);

    @POST("appscene/finishHuiben")
    @FormUrlEncoded
    Call<ShareResult> batchSaveProgress(@Field("uid") String uid, @Field("rid") String readId, @Field("urls") String urls, @Field("score") int score);

    /**
     * All eight arguments are Strings, so Java chooses this overload only when the fourth argument
     * is a String; imgurls is one field, so several image urls must be joined into it first.
     */
    @POST("appsubject/insertsubject")
    @FormUrlEncoded
    Call<ShareResult> submitRecord(@Field("uid") String uid, @Field("descinfo") String descInfo, @Field("sceneid") String sceneId, @Field("imgurls") String imgUrls, @Field("vdurl") String videoUrl, @Field("vdbgurl") String videoBgUrl, @Field("tags") String tags, @Field("topicid") String topicId);

    @POST("apprecom/recomdetail")
    @FormUrlEncoded
    Call<Object> getPayEntity(@Field("uid") String uid, @Field("id") String id);

    /**
     * Response here is the imported detail.Response model and not the retrofit2 Response class,
     * which is not imported in this interface.
     */
    @POST("appsubject/subjectdetail")
    @FormUrlEncoded
    Call<Response> getInfoPanel(@Field("uid") String uid, @Field("id") String id);

    @POST("appmaster/listmasterrecom")
    @FormUrlEncoded
    Call<Object> getNotifications(@Field("uid") String uid);

    /**
     * sex, study, parentlevel and babysex are all ints, so the compiler cannot catch two of them
     * passed in the wrong order; birth is sent as a caller-formatted String.
     */
    @POST("appuser/updatebase")
    @FormUrlEncoded
    Call<ShareResult> updateProfile(@Field("userid") String userId, @Field("token") String token, @Field("babyname") String babyName, @Field("sex") int sex, @Field("birth") String birth, @Field("study") int study, @Field("parentlevel") int parentLevel, @Field("words") String words, @Field("babysex") int babySex);

    @POST("appfirst/searchTongyao")
    @FormUrlEncoded
    Call<List<AudioItem>> videoIntroduceList(@Field("uid") String uid, @Field("kw") String keyword, @Field("pageIndex") int pageIndex);

    @POST("appfirst/searchVoice")
    @FormUrlEncoded
    Call<List<AudioItem>> audioList(@Field("uid") String uid, @Field("kw") String keyword, @Field("pageIndex") int pageIndex);

    @POST("appqinzike/addlearncount")
    @FormUrlEncoded
    Call<ShareResult> getGroupInfo(@Field("uid") String uid, @Field("id") String id);

    @POST("appdiscover/readingdetail")
    @FormUrlEncoded
    Call<VideoDetail> getItemByCode(@Field("uid") String uid, @Field("id") String id);

    @POST("appqinzike/listtypeclass")
    @FormUrlEncoded
    Call<CategoryList> getUserInfo(@Field("uid") String uid);

    @POST("appanli/listanli")
    @FormUrlEncoded
    Call<List<VideoDetail>> getVideoList(@Field("uid") String uid, @Field("type") String type, @Field("pageIndex") int pageIndex);

    @POST("appdonghuaDis/addviewcount")
    @FormUrlEncoded
    Call<ShareResult> getAccountInfo(@Field("uid") String uid, @Field("id") String id);

    @POST("appqinzike/listclassbytype")
    @FormUrlEncoded
    Call<List<ClassItem>> sessionList(@Field("uid") String uid, @Field("pageIndex") int pageIndex, @Field("type") String type);

    @POST("appsubject/insertzan")
    @FormUrlEncoded
    Call<ShareResult> getDetailByKey(@Field("uid") String uid, @Field("sid") String subjectId);

    @POST("apppassnew/addawardu")
    @FormUrlEncoded
    Call<ShareResult> getTermComment(@Field("uid") String uid, @Field("aid") String awardId);

    /**
     * Needs both the line id under lid and the level id under lvid, so a level id alone does not
     * identify the request.
     */
    @POST("apppassnew/linedetail")
    @FormUrlEncoded
    Call<LevelDetail> getLevelTasks(@Field("uid") String uid, @Field("lid") String lineId, @Field("lvid") String levelId);

    @POST("appsign/signmonth")
    @FormUrlEncoded
    Call<SignInStatus> fetchConfig(@Field("uid") String uid);

    /**
     * Sends all resource ids in the single resids field, so the caller combines several ids into
     * that one String before the call.
     */
    @POST("applearn/addshouresall")
    @FormUrlEncoded
    Call<ShareResult> getFlaggedStatusAlt(@Field("uid") String uid, @Field("token") String token, @Field("resids") String resIds);

    @POST("appjdcourse/unlockClass")
    @FormUrlEncoded
    Call<ShareResult> classTaskInfo(@Field("uid") String uid, @Field("classid") String classId);

    @POST("appjdcourse/listcourse")
    @FormUrlEncoded
    Call<List<Subject>> portLetterList(@Field("uid") String uid, @Field("pageIndex") int pageIndex);

    @POST("applearn/addshareScore")
    @FormUrlEncoded
    Call<ShareResult> fetchCounters(@Field("uid") String uid, @Field("token") String token);

    @POST("applearn/listshoures")
    @FormUrlEncoded
    Call<ApiResultWrapper<AudioItem>> fetchFeed(@Field("uid") String uid, @Field("token") String token, @Field("pageIndex") int pageIndex);

    @POST("appcourse/jionScene")
    @FormUrlEncoded
    Call<ShareResult> getThemeInfo(@Field("uid") String uid, @Field("sid") String sceneId);

    /**
     * deleteMessage and removeItem both put their target under the key id with userid and token,
     * and differ only by path, so passing a message id to removeItem still goes out as a
     * well-formed request.
     */
    @POST("appuser/deletemessage")
    @FormUrlEncoded
    Call<ShareResult> deleteMessage(@Field("userid") String userId, @Field("token") String token, @Field("id") String messageId);

    @POST("appuser/removeitem")
    @FormUrlEncoded
    Call<ShareResult> removeItem(@Field("userid") String userId, @Field("token") String token, @Field("id") String scoreId);
}
