/*
 * Keeps one process-wide UserData that is filled from the user_info and read_message preference
 * files, and writes each change through to those files. saveLogin, saveProfile, setFinishInfo and
 * addReadMessage update memory first and then call apply. clearUserData resets memory and empties
 * user_info, and logout wraps that reset in TimeKeeper, App and store teardown before starting
 * LoginActivity. The read-message list is stored per user under message_ plus the id, so it is
 * loaded only after the id is known. The login flag exists only in memory.
 */
package com.selsavia.android.yaya.domain.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.selsavia.android.yaya.app.App;
import com.selsavia.android.yaya.domain.method.PathCardStore;
import com.selsavia.android.yaya.domain.method.ClassDetailStore;
import com.selsavia.android.yaya.domain.method.TimeKeeper;
import com.selsavia.android.yaya.domain.method.AnalyticsEvents;
import com.selsavia.android.yaya.ui.activity.login.LoginActivity;
import com.selsavia.android.yaya.utils.DateUtils;
import com.appframe.android.core.app.ActivityLauncher;

public class UserManager {
    private static UserManager instance;

    private UserData userData;

    private UserManager() {
        userData = new UserData();
        // 初始化用户信息
        SharedPreferences sp = App.getInstance().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // Missing keys fall back to startup defaults, which clearUserData mirrors: empty id, token
        // and words, finish_info true, sex, babysex and study "0", and parentlevel "1"; babyName
        // and the login flag are not loaded at all.
        userData.setUserId(sp.getString("userid", ""));
        userData.setToken(sp.getString("token", ""));
        userData.setLoginTime(sp.getLong("login_time", 0));
        userData.setFinishInfo(sp.getBoolean("finish_info", true));
        userData.setName(sp.getString("name", null));
        userData.setHeadUrl(sp.getString("headurl", null));
        userData.setRegistTime(sp.getString("registtime", null));
        userData.setVip(sp.getBoolean("vip", false));
        userData.setTele(sp.getString("tele", null));
        userData.setBirth(sp.getString("birth", null));
        userData.setSex(sp.getString("sex", "0"));
        userData.setBabySex(sp.getString("babysex", "0"));
        userData.setStudy(sp.getString("study", "0"));
        userData.setWords(sp.getString("words", ""));
        userData.setParentLevel(sp.getString("parentlevel", "1"));
        // Has to follow setUserId above, because the key is message_ plus the id; for example, id
        // 42 reads message_42, and with no saved id the key is message_ alone.
        userData.setReadMessages(App.getInstance().getSharedPreferences("read_message", Context.MODE_PRIVATE).getString("message_" + userData.getUserId(), ""));
    }

    /**
     * The outer null test skips locking once the instance exists; the inner test stops a second
     * thread that also saw null from building another instance, so the constructor's preference
     * reads run once per process.
     */
    public static UserManager getInstance() {
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }


    /**
     * An isComplete of 1 means logged out and any other value means logged in, so 0 gives true;
     * only memory changes.
     */
    public void setLoginState(int isComplete) {
        setLoggedIn(isComplete != 1);
    }

    /**
     * Memory only: babyName is neither saved nor loaded, so it reads null in each new process
     * until it is set again.
     */
    public void setBabyName(String babyName) {
        userData.setBabyName(babyName);
    }

    /**
     * Leaves the login flag and loginTime as they are; isComplete maps to finish_info as in
     * setLoginState, with 1 giving false and anything else true.
     */
    public void saveLogin(String userId, String token, int isComplete) {
        userData.setUserId(userId);
        userData.setToken(token);
        // Swaps in the new account's read-message list, so a later addReadMessage appends to that
        // account's entry.
        userData.setReadMessages(App.getInstance().getSharedPreferences("read_message", Context.MODE_PRIVATE).getString("message_" + userId, ""));
        userData.setFinishInfo(isComplete != 1);
        SharedPreferences sp = App.getInstance().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("userid", userId);
        editor.putString("token", token);
        editor.putBoolean("finish_info", isComplete != 1);
        // apply saves in the background, but memory was updated first, so the getters return the
        // new id and token at once.
        editor.apply();
    }

    /**
     * Overwrites every listed field, nulls included, but not babyName; words comes before study in
     * the parameters, and both are String, so swapped arguments still compile.
     */
    public void saveProfile(String name, String headUrl, String registTime, boolean vip, String tele, String birth, String sex, String babySex, String words, String study, String parentLevel) {
        userData.setName(name);
        userData.setHeadUrl(headUrl);
        userData.setRegistTime(registTime);
        userData.setVip(vip);
        userData.setTele(tele);
        userData.setBirth(birth);
        userData.setSex(sex);
        userData.setBabySex(babySex);
        userData.setWords(words);
        userData.setStudy(study);
        userData.setParentLevel(parentLevel);
        SharedPreferences sp = App.getInstance().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Android treats putString with a null value as removing the key, so a null here makes the
        // next startup use the constructor default, for example "0" for sex.
        editor.putString("name", name);
        editor.putString("headurl", headUrl);
        editor.putString("registtime", registTime);
        editor.putBoolean("vip", vip);
        editor.putString("tele", tele);
        editor.putString("birth", birth);
        editor.putString("sex", sex);
        editor.putString("babysex", babySex);
        editor.putString("words", words);
        editor.putString("study", study);
        editor.putString("parentlevel", parentLevel);
        editor.apply();
    }

    /**
     * Writes only finish_info, the same key that saveLogin sets from isComplete.
     */
    public void setFinishInfo(boolean finishInfo) {
        userData.setFinishInfo(finishInfo);
        SharedPreferences sp = App.getInstance().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("finish_info", finishInfo);
        editor.apply();
    }

    public int getBabyAge() {
        return DateUtils.getYearsSince(userData.getBirth());
    }


    /**
     * Keeps each id wrapped in commas so that contains matches whole ids. From empty, adding 7
     * gives ",7,", then adding 12 gives ",7,12,", and adding 7 again finds ",7," and changes
     * nothing. Searching for "7," alone would also match "17,".
     */
    public void addReadMessage(String contentId) {
        String s = userData.getReadMessages();
        if (!TextUtils.isEmpty(s)) {
            if (!s.contains("," + contentId + ",")) {
                s = s + contentId + ",";
            }
        } else {
            s = "," + contentId + ",";
        }
        userData.setReadMessages(s);
        SharedPreferences sp = App.getInstance().getSharedPreferences("read_message", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Saved under the current id; after clearUserData that id is "", so entries go under
        // message_ alone.
        editor.putString("message_" + userData.getUserId(), userData.getReadMessages());
        editor.apply();
    }

    /**
     * Runs in this order: cancel TimeKeeper, clear user data, release App components, call
     * AnalyticsEvents.startSession, release both stores, then start LoginActivity; the data is
     * cleared before the releases, so any of them that reads UserManager sees empty credentials.
     */
    public void logout(boolean jumpToLogin) {
        TimeKeeper.getInstance().cancel();
        clearUserData();
        App.getInstance().releaseComponents();

        AnalyticsEvents.startSession();

        PathCardStore.getInstance().release();
        ClassDetailStore.getInstance().release();
        // Both branches start LoginActivity with the same first two arguments and differ only in
        // the relogin or just_finish_self string; only jumpToLogin then calls finishAll, after the
        // start call.
        if (jumpToLogin) {
            LoginActivity.start(true, "", "relogin");
            ActivityLauncher.getInstance().finishAll();
        } else {
            LoginActivity.start(true, "", "just_finish_self");
        }


    }

    //set the login state
    public void setLoggedIn(boolean loggedIn) {
        // Memory only: loggedIn is never saved, so each new process reports logged out until this
        // method or setLoginState runs.
        if (userData != null) {
            userData.setLoggedIn(loggedIn);
        }

    }

    /**
     * True only when id and token are both non-empty; it can be true while isLoggedIn is false, as
     * in a new process that loaded saved credentials.
     */
    public boolean hasCredentials() {
        return !TextUtils.isEmpty(userData.getUserId()) && !TextUtils.isEmpty(userData.getToken());
    }

    public String getUserId() {
        return userData.getUserId();
    }

    public String getToken() {
        return userData.getToken();
    }

    public String getName() {
        return userData.getName();
    }

    public String getHeadUrl() {
        return userData.getHeadUrl();
    }

    public String getRegistTime() {
        return userData.getRegistTime();
    }

    public boolean isVip() {
        return userData.isVip();
    }

    public String getTele() {
        return userData.getTele();
    }

    public String getBirth() {
        return userData.getBirth();
    }

    public String getSex() {
        return userData.getSex();
    }

    public String getBabySex() {
        return userData.getBabySex();
    }

    public String getStudy() {
        return userData.getStudy();
    }

    public String getWords() {
        return userData.getWords();
    }

    public String getParentLevel() {
        return userData.getParentLevel();
    }

    public String getBabyName() {
        return userData.getBabyName();
    }


    public String getReadMessages() {
        return userData.getReadMessages();
    }

    /**
     * Empties the whole user_info file and resets the in-memory fields to their startup defaults,
     * except vip, which keeps its value until the process restarts; the login flag becomes false.
     * read_message is not touched.
     */
    public void clearUserData() {
        // readMessages and loginTime also stay as they are in memory, so the previous user's list
        // is still returned by getReadMessages.
        userData.setToken("");
        userData.setUserId("");
        userData.setLoggedIn(false);
        userData.setFinishInfo(true);
        userData.setName(null);
        userData.setHeadUrl(null);
        userData.setRegistTime(null);
        userData.setTele(null);
        userData.setBirth(null);
        userData.setSex("0");
        userData.setBabySex("0");
        userData.setStudy("0");
        userData.setWords("");
        userData.setParentLevel("1");
        userData.setBabyName(null);

        // clear drops every key in user_info, login_time included, so the next startup reads only
        // defaults.
        App.getInstance().getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().clear().apply();
    }

    //get the login state
    public boolean isLoggedInState() {
        return userData != null ? userData.isLoggedIn() : false;
    }

    public boolean isAccountValid() {
        return hasCredentials();
    }

    public boolean isLoggedIn() {
        return isLoggedInState();
    }

    /**
     * From here down, each method returns an existing field under another name: nickname is name,
     * avatar is headurl, birthday is birth, gender is babysex, parentRole is sex, monthAge is
     * study, englishLevel is parentlevel, and declaration is words.
     */
    public String getNickname() {
        return getName();
    }

    public String getAvatar() {
        return getHeadUrl();
    }

    public String getBirthday() {
        return getBirth();
    }

    public String getGender() {
        return getBabySex();
    }

    public String getParentRole() {
        return getSex();
    }

    public String getMonthAge() {
        return getStudy();
    }

    public String getEnglishLevel() {
        return getParentLevel();
    }

    public String getDeclaration() {
        return getWords();
    }

    public void markMessageRead(String contentId) {
        addReadMessage(contentId);
    }
}
