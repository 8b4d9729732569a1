package com.selsavia.android.yaya.domain.remote;

import com.selsavia.android.yaya.domain.model2.ArticleInfo;
import com.selsavia.android.yaya.domain.model2.BadgeInfo;
import com.selsavia.android.yaya.domain.model2.BadgeReward;
import com.selsavia.android.yaya.domain.model2.ChallengeInfo;
import com.selsavia.android.yaya.domain.model.account.InviteRecord;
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
import com.selsavia.android.yaya.domain.model.course.LineOverview;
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
import com.selsavia.android.yaya.domain.evaluate.DetailInfo;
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
import com.selsavia.android.yaya.domain.model.main.LineDetail;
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
import com.selsavia.android.yaya.domain.model.tree.TreeDetail;
import com.selsavia.android.yaya.domain.model.user.BabyInfo;
import com.selsavia.android.yaya.domain.user.LoginSession;
import com.selsavia.android.yaya.domain.model.video.VideoDetail;

import e.b;
import e.b.o;
import e.b.r;

import java.util.List;

public interface ApiService {
    @o(a = "appaddr/deleteaddr")
    @e.b.e
    b<ShareResult> deleteAddr(@e.b.c(a = "uid") String uid, @e.b.c(a = "id") String id);

    @o(a = "appbadge/addBadgetime")
    @e.b.e
    b<ShareResult> addBadgeTime(@e.b.c(a = "uid") String uid, @e.b.c(a = "token") String token, @e.b.c(a = "time") int time);

    @o(a = "appsubject/mymessage")
    @e.b.e
    b<List<ArticleInfo>> listSubjectMessages(@e.b.c(a = "uid") String uid);

    @o(a = "apppassnew/listlevel")
    @e.b.e
    b<LevelGroup> listLevel(@e.b.c(a = "uid") String uid, @e.b.c(a = "lid") String lineId);

    @o(a = "appqinzike/findbyid")
    @e.b.e
    b<UnitInfo> findById(@e.b.c(a = "uid") String uid, @e.b.c(a = "id") String id);

    @o(a = "apppassnew/classdetail")
    @e.b.e
    b<ClassGroup> getClassDetail(@e.b.c(a = "uid") String uid, @e.b.c(a = "classid") String classId);

    @o(a = "applearn/removeshou")
    @e.b.e
    b<ShareResult> removeShou(@e.b.c(a = "uid") String uid, @e.b.c(a = "token") String token, @e.b.c(a = "dataid") String dataId, @e.b.c(a = "type") int type);

    @o(a = "apppass/passdetail")
    @e.b.e
    b<Catalog> getPassDetail(@e.b.c(a = "uid") String uid, @e.b.c(a = "pid") String passId);

    @o(a = "applearn/listshou")
    @e.b.e
    b<ApiResultWrapper<ThemeInfo>> listShou(@e.b.c(a = "uid") String uid, @e.b.c(a = "token") String token, @e.b.c(a = "pageIndex") int pageIndex);

    @o(a = "appscene/scenedetail")
    @e.b.e
    b<Lesson> getSceneDetail(@e.b.c(a = "uid") String uid, @e.b.c(a = "sid") String sceneId);

    @o(a = "appscene/scenedetailnew2")
    @e.b.e
    b<SceneCards> getSceneDetailNew2(@e.b.c(a = "uid") String uid, @e.b.c(a = "sid") String sceneId);

    @o(a = "appqinzi/qinzidetail")
    @e.b.e
    b<VideoDetail> getQinziDetail(@e.b.c(a = "uid") String uid, @e.b.c(a = "id") String id);

    @o(a = "appfirst/searchAll")
    @e.b.e
    b<MediaSet> searchAll(@e.b.c(a = "uid") String uid, @e.b.c(a = "kw") String keyword);

    @o(a = "apprecom/updateScore")
    @e.b.e
    b<ShareResult> updateRecomScore(@e.b.c(a = "uid") String uid, @e.b.c(a = "rid") String recomId, @e.b.c(a = "score") int score);

    @o(a = "apptongyao/tongyaodetail")
    @e.b.e
    b<ChapterInfo> getTongyaoDetail(@e.b.c(a = "uid") String uid, @e.b.c(a = "id") String id);

    @o(a = "appmaster/listmaster")
    @e.b.e
    b<List<UserShow>> listMaster(@e.b.c(a = "uid") String uid, @e.b.c(a = "pageIndex") int pageIndex, @e.b.c(a = "masterType") String masterType);

    @o(a = "appdiscover/readinglist")
    @e.b.e
    b<List<VideoDetail>> listReadings(@e.b.c(a = "uid") String uid, @e.b.c(a = "type") String type, @e.b.c(a = "pageIndex") int pageIndex);

    @o(a = "appsign/insertsign")
    @e.b.e
    b<ShareResult> insertSign(@e.b.c(a = "uid") String uid, @e.b.c(a = "token") String token);

    @o(a = "apppassnew/listaward")
    @e.b.e
    b<List<AwardInfo>> listAward(@e.b.c(a = "uid") String uid, @e.b.c(a = "lid") String lineId);

    @o(a = "apppass/linedetail")
    @e.b.e
    b<LineDetail> getLineDetail(@e.b.c(a = "uid") String uid, @e.b.c(a = "lid") String lineId);

    @o(a = "apppassnew/linedetailnew")
    @e.b.e
    b<LineOverview> getNewLineDetail(@e.b.c(a = "uid") String uid, @e.b.c(a = "lid") String lineId);

    @o(a = "appsubject/subjectreplys")
    @e.b.e
    b<List<Reply>> listSubjectReplys(@e.b.c(a = "sid") String subjectId, @e.b.c(a = "pageIndex") int pageIndex);

    @o(a = "appanli/anlidetail")
    @e.b.e
    b<VideoDetail> getAnliDetail(@e.b.c(a = "uid") String uid, @e.b.c(a = "id") String id);

    @o(a = "appuser/feedback")
    @e.b.e
    b<ShareResult> feedback(@e.b.c(a = "userid") String userId, @e.b.c(a = "content") String content);

    @o(a = "apphuiben/huibendetail")
    @e.b.e
    b<StoryContent> getHuibenDetail(@e.b.c(a = "uid") String uid, @e.b.c(a = "id") String id);

    @o(a = "appbadge/findNewbadge")
    @e.b.e
    b<BadgeReward> findNewBadge(@e.b.c(a = "uid") String uid, @e.b.c(a = "token") String token);

    @o(a = "applearn/removeshoures")
    @e.b.e
    b<ShareResult> removeShoures(@e.b.c(a = "uid") String uid, @e.b.c(a = "token") String token, @e.b.c(a = "resid") String resId);

    @o(a = "appsubject/topicdetail")
    @e.b.e
    b<TopicItem> getTopicDetail(@e.b.c(a = "uid") String uid, @e.b.c(a = "id") String id);

    @o(a = "apprecom/sendrecord")
    @e.b.e
    b<ShareResult> sendRecord(@e.b.c(a = "uid") String uid, @e.b.c(a = "recomid") String recomId, @e.b.c(a = "learntime") int learnTime);

    @o(a = "appjdcourse/courseDetail")
    @e.b.e
    b<Subject> getJdCourseDetail(@e.b.c(a = "uid") String uid, @e.b.c(a = "cid") String courseId);

    @o(a = "appsubject/insertreply")
    @e.b.e
    b<ShareResult> insertReply(@e.b.c(a = "uid") String uid, @e.b.c(a = "sid") String subjectId, @e.b.c(a = "content") String content, @e.b.c(a = "replyto") String replyTo);

    @o(a = "appuser/updatehead")
    @e.b.l
    b<ScoreInfo> updateHead(@r FilePart filePart);

    @o(a = "appscene/newrecom")
    @e.b.e
    b<HotList> getNewRecom(@e.b.c(a = "uid") String uid);

    @o(a = "appscene/listtype1")
    @e.b.e
    b<List<Category>> listType1(@e.b.c(a = "uid") String uid);

    @o(a = "appdiscover/alldata")
    @e.b.e
    b<Object> getAllData(@e.b.c(a = "uid") String uid);

    @o(a = "appmaster/masterdetail")
    @e.b.e
    b<VideoDetail> getMasterDetail(@e.b.c(a = "uid") String uid, @e.b.c(a = "id") String id);

    @o(a = "apprecom/listrecom")
    @e.b.e
    b<List<Object>> listRecom(@e.b.c(a = "uid") String uid, @e.b.c(a = "pageIndex") int pageIndex);

    @o(a = "appsubject/listsubject")
    @e.b.e
    b<List<Post>> listSubjects(@e.b.c(a = "uid") String uid, @e.b.c(a = "pageIndex") int pageIndex);

    @o(a = "appdonghuaDis/donghuadetail")
    @e.b.e
    b<SeriesDetail> getDonghuaDetailDis(@e.b.c(a = "uid") String uid, @e.b.c(a = "id") String id);

    @o(a = "appsubject/topicfirst")
    @e.b.e
    b<TopicData> getFirstTopic(@e.b.c(a = "uid") String uid);

    @o(a = "applearn/removeshouresmore")
    @e.b.e
    b<ShareResult> removeShouResMore(@e.b.c(a = "uid") String uid, @e.b.c(a = "token") String token, @e.b.c(a = "resid") String resId);

    @o(a = "appfirst/learnrecordnew")
    @e.b.e
    b<LearnStatistics> getLearnRecordNew(@e.b.c(a = "uid") String uid);

    @o(a = "appdaily/dailyrecom")
    @e.b.e
    b<List<VideoDetail>> listDailyRecom(@e.b.c(a = "uid") String uid);

    @o(a = "appuser/mymessage")
    @e.b.e
    b<List<ArticleInfo>> listMyMessages(@e.b.c(a = "userid") String userId, @e.b.c(a = "token") String token, @e.b.c(a = "date") String date);

    @o(a = "apppass/finishPass")
    @e.b.e
    b<ShareResult> finishPass(@e.b.c(a = "uid") String uid, @e.b.c(a = "pid") String passId);

    @o(a = "apppass/finishPassDetail")
    @e.b.e
    b<ShareResult> finishPassDetail(@e.b.c(a = "uid") String uid, @e.b.c(a = "did") String detailId, @e.b.c(a = "lid") String lineId);

    @o(a = "apppass/linelist")
    @e.b.e
    b<List<Level>> listLines(@e.b.c(a = "uid") String uid, @e.b.c(a = "pageIndex") int pageIndex, @e.b.c(a = "newclient") String newClient);

    @o(a = "apptongyaoDis/tongyaolb")
    @e.b.e
    b<List<VideoLink>> listTongyaoCategories(@e.b.c(a = "uid") String uid);

    @o(a = "appdiscover/unlockRead")
    @e.b.e
    b<ShareResult> unlockRead(@e.b.c(a = "uid") String uid, @e.b.c(a = "id") String id);

    @o(a = "apphb/myhb")
    @e.b.e
    b<ChallengeInfo> getMyHb(@e.b.c(a = "uid") String uid);

    @o(a = "applearn/addshou")
    @e.b.e
    b<ShareResult> addShou(@e.b.c(a = "uid") String uid, @e.b.c(a = "token") String token, @e.b.c(a = "dataid") String dataId, @e.b.c(a = "type") int type, @e.b.c(a = "title") String title, @e.b.c(a = "background") String background, @e.b.c(a = "musername") String userName, @e.b.c(a = "headPortrait") String headPortrait);

    @o(a = "appdaily/dailydetail")
    @e.b.e
    b<VideoDetail> getDailyDetail(@e.b.c(a = "uid") String uid, @e.b.c(a = "id") String id);

    @o(a = "apptrain/finishclass")
    @e.b.e
    b<DetailInfo> finishClass(@e.b.c(a = "uid") String uid, @e.b.c(a = "token") String token, @e.b.c(a = "tid") String trainId, @e.b.c(a = "classid") String classId, @e.b.c(a = "finishtrain") int finishTrain);

    @o(a = "applearn/countinfo")
    @e.b.e
    b<StoryDetail> getCountInfo(@e.b.c(a = "uid") String uid, @e.b.c(a = "token") String token);

    @o(a = "appuser/updateLearntip")
    @e.b.e
    b<ShareResult> updateLearnTip(@e.b.c(a = "userid") String userId, @e.b.c(a = "token") String token, @e.b.c(a = "learntip") String learnTip);

    @o(a = "appuser/updateLearnset")
    @e.b.e
    b<ShareResult> updateLearnSet(@e.b.c(a = "userid") String userId, @e.b.c(a = "token") String token, @e.b.c(a = "learnset") int learnSet);

    @o(a = "appuser/updateTiptime")
    @e.b.e
    b<ShareResult> updateTipTime(@e.b.c(a = "userid") String userId, @e.b.c(a = "token") String token, @e.b.c(a = "tiptime") String tipTime);

    @o(a = "appuser/updateWeixin")
    @e.b.e
    b<ShareResult> updateWeixin(@e.b.c(a = "userid") String userId, @e.b.c(a = "token") String token, @e.b.c(a = "weixin") String weixin);

    @o(a = "appbadge/mybadges")
    @e.b.e
    b<ApiResultWrapper<BadgeInfo>> listMyBadges(@e.b.c(a = "uid") String uid, @e.b.c(a = "token") String token);

    @o(a = "apppass/changeline")
    @e.b.e
    b<ShareResult> changeLine(@e.b.c(a = "uid") String uid, @e.b.c(a = "lid") String lineId);

    @o(a = "appuser/myinfo")
    @e.b.e
    b<BabyInfo> getMyInfo(@e.b.c(a = "userid") String userId, @e.b.c(a = "token") String token);

    @o(a = "apptongyaoDis/tongyaorecom")
    @e.b.e
    b<List<VoiceSeries>> listTongyaoRecom(@e.b.c(a = "uid") String uid);

    @o(a = "apppass/islinebuy")
    @e.b.e
    b<ShareResult> isLineBuy(@e.b.c(a = "uid") String uid, @e.b.c(a = "lid") String lineId);

    @o(a = "appdonghuaDis/donghuarecom")
    @e.b.e
    b<List<SeriesDetail>> listDonghuaRecom(@e.b.c(a = "uid") String uid);

    @o(a = "appscene/listnewtype2")
    @e.b.e
    b<List<Group>> listNewType2(@e.b.c(a = "uid") String uid, @e.b.c(a = "tid") String typeId);

    @o(a = "appuser/sendcode")
    @e.b.e
    b<ShareResult> sendCode(@e.b.c(a = "tele") String tele);

    @o(a = "appqinzi/listqinzi")
    @e.b.e
    b<List<VideoDetail>> listQinzi(@e.b.c(a = "uid") String uid, @e.b.c(a = "pageIndex") int pageIndex);

    @o(a = "apphb/inviteinfo")
    @e.b.e
    b<RankSummary> getInviteInfo(@e.b.c(a = "uid") String uid);

    @o(a = "appscene/scenedetailnew")
    @e.b.e
    b<List<Section>> getSceneDetailNew(@e.b.c(a = "uid") String uid, @e.b.c(a = "sid") String sceneId);

    @o(a = "appcourse/deleteScene")
    @e.b.e
    b<ShareResult> deleteScene(@e.b.c(a = "uid") String uid, @e.b.c(a = "sid") String sceneId);

    @o(a = "apppass/finishPk")
    @e.b.e
    b<ShareResult> finishPk(@e.b.c(a = "uid") String uid, @e.b.c(a = "pid") String passId, @e.b.c(a = "parenturls") String parentUrls, @e.b.c(a = "babyurls") String babyUrls, @e.b.c(a = "babyscore") int babyScore, @e.b.c(a = "parentscore") int parentScore);

    @o(a = "apphb/listinvite")
    @e.b.e
    b<List<InviteRecord>> listInvites(@e.b.c(a = "uid") String uid, @e.b.c(a = "pageIndex") int pageIndex);

    @o(a = "apptrain/trainunits")
    @e.b.e
    b<ApiResultWrapper<Object>> listTrainUnits(@e.b.c(a = "uid") String uid, @e.b.c(a = "token") String token, @e.b.c(a = "tid") String trainId);

    @o(a = "apptrain/jiontrain")
    @e.b.e
    b<ShareResult> joinTrain(@e.b.c(a = "uid") String uid, @e.b.c(a = "token") String token, @e.b.c(a = "tid") String trainId);

    @o(a = "apppassnew/finishclass")
    @e.b.e
    b<ShareResult> finishPassClass(@e.b.c(a = "uid") String uid, @e.b.c(a = "classid") String classId, @e.b.c(a = "score") int score);

    @o(a = "appuser/updatemyinfo")
    @e.b.e
    b<ShareResult> updateMyInfo(@e.b.c(a = "userid") String userId, @e.b.c(a = "token") String token, @e.b.c(a = "babyname") String babyName, @e.b.c(a = "words") String words);

    @o(a = "apptrain/listtrains")
    @e.b.e
    b<ObjectResponse> listTrains(@e.b.c(a = "uid") String uid, @e.b.c(a = "token") String token);

    @o(a = "apprecom/getRecomTest")
    @e.b.e
    b<List<Quiz>> getRecomTest(@e.b.c(a = "uid") String uid, @e.b.c(a = "rid") String recomId);

    @o(a = "apptrain/unlockunit")
    @e.b.e
    b<ShareResult> unlockUnit(@e.b.c(a = "uid") String uid, @e.b.c(a = "token") String token, @e.b.c(a = "tid") String trainId, @e.b.c(a = "unit") String unit);

    @o(a = "apptrain/classinfo")
    @e.b.e
    b<LessonPackage> getClassInfo(@e.b.c(a = "uid") String uid, @e.b.c(a = "token") String token, @e.b.c(a = "classid") String classId);

    @o(a = "appjdcourse/unlockClassScore")
    @e.b.e
    b<ShareResult> unlockClassScore(@e.b.c(a = "uid") String uid, @e.b.c(a = "classid") String classId);

    @o(a = "appsubject/listTopicsubject")
    @e.b.e
    b<List<Post>> listTopicSubjects(@e.b.c(a = "uid") String uid, @e.b.c(a = "pageIndex") int pageIndex, @e.b.c(a = "topicid") String topicId);

    @o(a = "apptongyaoDis/tongyaodetail")
    @e.b.e
    b<VoiceSeries> getTongyaoDetailNew(@e.b.c(a = "uid") String uid, @e.b.c(a = "id") String id);

    @o(a = "appdiscover/hotreadinglist")
    @e.b.e
    b<List<VideoDetail>> listHotReadings(@e.b.c(a = "uid") String uid, @e.b.c(a = "pageIndex") int pageIndex);

    @o(a = "appmengwa/mengwadetail")
    @e.b.e
    b<VideoDetail> getMengwaDetail(@e.b.c(a = "uid") String uid, @e.b.c(a = "id") String id);

    @o(a = "applearn/addshoures")
    @e.b.e
    b<ShareResult> addShoures(@e.b.c(a = "uid") String uid, @e.b.c(a = "token") String token, @e.b.c(a = "resid") String resId);

    @o(a = "apphb/tixian")
    @e.b.e
    b<ShareResult> withdraw(@e.b.c(a = "uid") String uid, @e.b.c(a = "card") String card, @e.b.c(a = "bname") String bankName, @e.b.c(a = "uname") String userName, @e.b.c(a = "count") String count);

    @o(a = "appcourse/jionCourse")
    @e.b.e
    b<ShareResult> joinCourse(@e.b.c(a = "uid") String uid, @e.b.c(a = "token") String token, @e.b.c(a = "cid") String courseId);

    @o(a = "appdaily/listdaily")
    @e.b.e
    b<List<VideoDetail>> listDaily(@e.b.c(a = "uid") String uid, @e.b.c(a = "pageIndex") int pageIndex);

    @o(a = "appdonghuaDis/donghualb")
    @e.b.e
    b<List<VideoLink>> listDonghuaCategories(@e.b.c(a = "uid") String uid);

    @o(a = "appfirst/searchVideo")
    @e.b.e
    b<List<VideoItem>> searchVideo(@e.b.c(a = "uid") String uid, @e.b.c(a = "kw") String keyword, @e.b.c(a = "pageIndex") int pageIndex);

    @o(a = "appdonghua/donghuadetail")
    @e.b.e
    b<VideoItem> getDonghuaDetail(@e.b.c(a = "uid") String uid, @e.b.c(a = "id") String id);

    @o(a = "apprecom/recomnew")
    @e.b.e
    b<List<Object>> listRecomNew(@e.b.c(a = "uid") String uid);

    @o(a = "apptree/treedetail")
    @e.b.e
    b<TreeDetail> getTreeDetail(@e.b.c(a = "uid") String uid);

    @o(a = "appuser/updatereid")
    @e.b.e
    b<ShareResult> updateRegId(@e.b.c(a = "userid") String userId, @e.b.c(a = "token") String token, @e.b.c(a = "registid") String registrationId);

    @o(a = "appfirst/lunbos")
    @e.b.e
    b<List<BannerItem>> listBanners(@e.b.c(a = "uid") String uid);

    @o(a = "apphb/hbdetais")
    @e.b.e
    b<List<StatusMessage>> listHbDetails(@e.b.c(a = "uid") String uid, @e.b.c(a = "pageIndex") int pageIndex);

    @o(a = "appscene/updateScore")
    @e.b.e
    b<ShareResult> updateSceneScore(@e.b.c(a = "uid") String uid, @e.b.c(a = "sid") String sceneId, @e.b.c(a = "score") int score);

    @o(a = "appuser/login")
    @e.b.e
    b<LoginSession> login(@e.b.c(a = "tele") String tele, @e.b.c(a = "code") String code, @e.b.c(a = "client") int client, @e.b.c(a = "channel") String channel);

    @o(a = "appscene/getSceneTest")
    @e.b.e
    b<List<Quiz>> getSceneTest(@e.b.c(a = "uid") String uid, @e.b.c(a = "sid") String sceneId);

    @o(a = "appmengwa/listmengwa")
    @e.b.e
    b<List<VideoDetail>> listMengwa(@e.b.c(a = "uid") String uid, @e.b.c(a = "pageIndex") int pageIndex);

    @o(a = "appfirst/beginimg")
    @e.b.e
    b<LinkInfo> getBeginImg(@e.b.c(a = "uid") String uid);

    @o(a = "appaddr/insertaddr")
    @e.b.e
    b<ShareResult> insertAddr(@e.b.c(a = "uid") String uid, @e.b.c(a = "name") String name, @e.b.c(a = "tele") String tele, @e.b.c(a = "addr") String addr, @e.b.c(a = "defaultaddr") String defaultAddr);

    @o(a = "appaddr/updateaddr")
    @e.b.e
    b<ShareResult> updateAddr(@e.b.c(a = "uid") String uid, @e.b.c(a = "id") String id, @e.b.c(a = "name") String name, @e.b.c(a = "tele") String tele, @e.b.c(a = "addr") String addr, @e.b.c(a = "defaultaddr") String defaultAddr);

    @o(a = "apppass/finishReads")
    @e.b.e
    b<ShareResult> finishReads(@e.b.c(a = "uid") String uid, @e.b.c(a = "rid") String readId, @e.b.c(a = "urls") String urls, @e.b.c(a = "score") int score);

    @o(a = "appfirst/alldata")
    @e.b.e
    b<HomeData> getFirstAllData(@e.b.c(a = "uid") String uid, @e.b.c(a = "token") String token, @e.b.c(a = "newclient") String newClient);

    @o(a = "appcourse/mycourse")
    @e.b.e
    b<List<Subject>> listMyCourses(@e.b.c(a = "uid") String uid, @e.b.c(a = "pageIndex") int pageIndex);

    @o(a = "appcourse/myScenes")
    @e.b.e
    b<List<Lesson>> listMyScenes(@e.b.c(a = "uid") String uid, @e.b.c(a = "pageIndex") int pageIndex);

    @o(a = "applearn/listrecord")
    @e.b.e
    b<ApiResultWrapper<LearnRecord>> listRecord(@e.b.c(a = "uid") String uid, @e.b.c(a = "token") String token, @e.b.c(a = "pageIndex") int pageIndex);

    @o(a = "appcourse/courseDetail")
    @e.b.e
    b<Subject> getCourseDetail(@e.b.c(a = "uid") String uid, @e.b.c(a = "cid") String courseId);

    @o(a = "appcourse/listcourse")
    @e.b.e
    b<List<Subject>> listCourses(@e.b.c(a = "uid") String uid, @e.b.c(a = "tid") String typeId);

    @o(a = "appcourse/listtypes")
    @e.b.e
    b<List<Category>> listCourseTypes(@e.b.c(a = "uid") String uid);

    @o(a = "appfirst/searchhot")
    @e.b.e
    b<List<String>> listHotSearches(@e.b.c(a = "uid") String uid);

    @o(a = "apptongyaoDis/listtongyao")
    @e.b.e
    b<List<VoiceSeries>> listTongyao(@e.b.c(a = "uid") String uid, @e.b.c(a = "pageIndex") int pageIndex);

    @o(a = "appdonghuaDis/listdonghua")
    @e.b.e
    b<List<SeriesDetail>> listDonghua(@e.b.c(a = "uid") String uid, @e.b.c(a = "pageIndex") int pageIndex);

    @o(a = "appscene/recomscene")
    @e.b.e
    b<List<Album>> listRecomScenes(@e.b.c(a = "uid") String uid);

    @o(a = "appaddr/listaddr")
    @e.b.e
    b<List<ShippingAddress>> listAddrs(@e.b.c(a = "uid") String uid);

    @o(a = "appscene/finishHuiben")
    @e.b.e
    b<ShareResult> finishHuiben(@e.b.c(a = "uid") String uid, @e.b.c(a = "rid") String readId, @e.b.c(a = "urls") String urls, @e.b.c(a = "score") int score);

    @o(a = "appsubject/insertsubject")
    @e.b.e
    b<ShareResult> insertSubject(@e.b.c(a = "uid") String uid, @e.b.c(a = "descinfo") String descInfo, @e.b.c(a = "sceneid") String sceneId, @e.b.c(a = "imgurls") String imgUrls, @e.b.c(a = "vdurl") String videoUrl, @e.b.c(a = "vdbgurl") String videoBgUrl, @e.b.c(a = "tags") String tags, @e.b.c(a = "topicid") String topicId);

    @o(a = "apprecom/recomdetail")
    @e.b.e
    b<Object> getRecomDetail(@e.b.c(a = "uid") String uid, @e.b.c(a = "id") String id);

    @o(a = "appsubject/subjectdetail")
    @e.b.e
    b<Response> getSubjectDetail(@e.b.c(a = "uid") String uid, @e.b.c(a = "id") String id);

    @o(a = "appmaster/listmasterrecom")
    @e.b.e
    b<Object> listMasterRecom(@e.b.c(a = "uid") String uid);

    @o(a = "appuser/updatebase")
    @e.b.e
    b<ShareResult> updateBase(@e.b.c(a = "userid") String userId, @e.b.c(a = "token") String token, @e.b.c(a = "babyname") String babyName, @e.b.c(a = "sex") int sex, @e.b.c(a = "birth") String birth, @e.b.c(a = "study") int study, @e.b.c(a = "parentlevel") int parentLevel, @e.b.c(a = "words") String words, @e.b.c(a = "babysex") int babySex);

    @o(a = "appfirst/searchTongyao")
    @e.b.e
    b<List<AudioItem>> searchTongyao(@e.b.c(a = "uid") String uid, @e.b.c(a = "kw") String keyword, @e.b.c(a = "pageIndex") int pageIndex);

    @o(a = "appfirst/searchVoice")
    @e.b.e
    b<List<AudioItem>> searchVoice(@e.b.c(a = "uid") String uid, @e.b.c(a = "kw") String keyword, @e.b.c(a = "pageIndex") int pageIndex);

    @o(a = "appqinzike/addlearncount")
    @e.b.e
    b<ShareResult> addLearnCount(@e.b.c(a = "uid") String uid, @e.b.c(a = "id") String id);

    @o(a = "appdiscover/readingdetail")
    @e.b.e
    b<VideoDetail> getReadingDetail(@e.b.c(a = "uid") String uid, @e.b.c(a = "id") String id);

    @o(a = "appqinzike/listtypeclass")
    @e.b.e
    b<CategoryList> listTypeClasses(@e.b.c(a = "uid") String uid);

    @o(a = "appanli/listanli")
    @e.b.e
    b<List<VideoDetail>> listAnli(@e.b.c(a = "uid") String uid, @e.b.c(a = "type") String type, @e.b.c(a = "pageIndex") int pageIndex);

    @o(a = "appdonghuaDis/addviewcount")
    @e.b.e
    b<ShareResult> addViewCount(@e.b.c(a = "uid") String uid, @e.b.c(a = "id") String id);

    @o(a = "appqinzike/listclassbytype")
    @e.b.e
    b<List<ClassItem>> listClassByType(@e.b.c(a = "uid") String uid, @e.b.c(a = "pageIndex") int pageIndex, @e.b.c(a = "type") String type);

    @o(a = "appsubject/insertzan")
    @e.b.e
    b<ShareResult> insertZan(@e.b.c(a = "uid") String uid, @e.b.c(a = "sid") String subjectId);

    @o(a = "apppassnew/addawardu")
    @e.b.e
    b<ShareResult> addAward(@e.b.c(a = "uid") String uid, @e.b.c(a = "aid") String awardId);

    @o(a = "apppassnew/linedetail")
    @e.b.e
    b<LevelDetail> getPassNewLineDetail(@e.b.c(a = "uid") String uid, @e.b.c(a = "lid") String lineId, @e.b.c(a = "lvid") String levelId);

    @o(a = "appsign/signmonth")
    @e.b.e
    b<SignInStatus> getSignMonth(@e.b.c(a = "uid") String uid);

    @o(a = "applearn/addshouresall")
    @e.b.e
    b<ShareResult> addShouResAll(@e.b.c(a = "uid") String uid, @e.b.c(a = "token") String token, @e.b.c(a = "resids") String resIds);

    @o(a = "appjdcourse/unlockClass")
    @e.b.e
    b<ShareResult> unlockJdClass(@e.b.c(a = "uid") String uid, @e.b.c(a = "classid") String classId);

    @o(a = "appjdcourse/listcourse")
    @e.b.e
    b<List<Subject>> listJdCourses(@e.b.c(a = "uid") String uid, @e.b.c(a = "pageIndex") int pageIndex);

    @o(a = "applearn/addshareScore")
    @e.b.e
    b<ShareResult> addShareScore(@e.b.c(a = "uid") String uid, @e.b.c(a = "token") String token);

    @o(a = "applearn/listshoures")
    @e.b.e
    b<ApiResultWrapper<AudioItem>> listShoures(@e.b.c(a = "uid") String uid, @e.b.c(a = "token") String token, @e.b.c(a = "pageIndex") int pageIndex);

    @o(a = "appcourse/jionScene")
    @e.b.e
    b<ShareResult> joinScene(@e.b.c(a = "uid") String uid, @e.b.c(a = "sid") String sceneId);
}
