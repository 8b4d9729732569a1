/*
 * Counts how long a logged-in user stays in the app and reports it in whole minutes. A daemon
 * Timer ticks every 5 seconds and adds 5 to onlineMillis. refreshDayTime moves each full 60 of
 * those into dayMinutes (today's total) and totalMinutes (not yet sent), and uploadTime sends
 * totalMinutes through RequestManager. start loads the saved state of the current user and begins
 * ticking, pause stops ticking and saves, and cancel drops the timer. The public methods and the
 * tick all lock the single instance.
 */
package com.selsavia.android.yaya.domain.method;

import android.content.Context;
import android.content.SharedPreferences;

import com.appframe.android.core.app.RequestManager;
import com.selsavia.android.yaya.app.App;
import com.selsavia.android.yaya.domain.user.UserManager;
import com.selsavia.android.yaya.utils.DateUtils;
import com.selsavia.android.yaya.utils.Logger;

import java.util.Timer;
import java.util.TimerTask;

public class TimeKeeper {

    private int learnGoalMinutes;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Holds seconds not yet turned into minutes: each tick adds 5, and refreshDayTime takes out
     * whole minutes by dividing by 60.
     */
    private long onlineMillis;
    private int dayMinutes;
    /**
     * Minutes counted but not yet settled by an upload; kept only in memory and never saved.
     */
    private int totalMinutes;
    private boolean running;
    /**
     * Set once today's goal upload has been sent; refreshDayTime clears it when the date changes.
     */
    private boolean goalReached;
    private String date;
    private static TimeKeeper instance = null;

    /**
     * Creates the one instance lazily, re-checking under the class lock.
     */
    public static TimeKeeper getInstance() {
        if (instance == null) {
            synchronized (TimeKeeper.class) {
                if (instance == null) {
                    instance = new TimeKeeper();
                    Logger.log("TimeKeeper", "create TimeKeeper");
                }
            }
        }
        return instance;
    }

    private TimeKeeper() {
        initState();
    }

    private void initState() {
        onlineMillis = 0;
        timer = new Timer(true);
        running = true;
        goalReached = false;
    }

    private void startTimer() {
        // A task that is already scheduled keeps running: scheduling it again would throw.
        boolean newTask = timerTask == null;
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    synchronized (TimeKeeper.this) {
                        if (UserManager.getInstance().hasCredentials()) {
                            // the task runs every 5 seconds
                            onlineMillis += 5;
                            Logger.log("TimeKeeper", "onlineTime " + onlineMillis + "s");
                        } else {
                            Logger.log("TimeKeeper", "Not logged in");
                        }
                        // Uploads from the tick begin only after at least 5 unsent minutes have built
                        // up. That upload already carries the minutes, so the goal check waits for a
                        // tick without one.
                        if (totalMinutes >= 5) {
                            updateTime();
                        } else {
                            checkLearnGoal();
                        }
                    }
                }
            };
        }
        // cancel() discards the Timer, and a cancelled Timer cannot schedule again, so a new
        // daemon timer is made.
        if (timer == null) {
            timer = new Timer(true);
            running = true;
        }
        if (newTask) {
            // The first tick comes 5 seconds after scheduling, then one every 5 seconds.
            timer.schedule(timerTask, 5000, 5000);
        }
    }

    private void checkLearnGoal() {
        // Uploads at most once a day, when today's minutes reach the goal and no goal upload has
        // gone out. With no saved goal, learnGoalMinutes is 0, so the first tick already
        // qualifies. goalReached stays false when uploadTime refused, so later ticks try again.
        if (refreshDayTime() >= learnGoalMinutes && !goalReached)
         {
            if (uploadTime()) {
                goalReached = true;
            }
            Logger.log("TimeKeeper", "updateLearn " + dayMinutes + "m : " + learnGoalMinutes + "m");
        }
    }

    /**
     * Sends only when 1 to 30 minutes are pending and the user is logged in. For example, 0 or 31
     * pending minutes are discarded through clearTotalTime, and false is returned. A send returns
     * true without resetting totalMinutes here.
     */
    private boolean uploadTime() {
        boolean is_upload = true;
        Logger.log("TimeKeeper", "uploadTime " + totalMinutes + "m : " + onlineMillis + "s");
        if (totalMinutes > 0 && totalMinutes <= 30) {
            if (UserManager.getInstance().hasCredentials()) {
                RequestManager.getInstance().send("mine_action", null,
                        17, 1, 97, 16843212L, totalMinutes);
                Logger.log("TimeKeeper", "uploadTime ing");
            } else {
                clearTotalTime();
                is_upload = false;
                Logger.log("TimeKeeper", "uploadTime not logon");
            }
        } else {
            clearTotalTime();
            is_upload = false;
            Logger.log("TimeKeeper", "uploadTime fail");
        }
        return is_upload;
    }
    /**
     * Every key carries the current user id, so each user keeps separate counters; missing keys
     * give 0 or an empty date.
     */
    private long loadOnlineMillis() {
        SharedPreferences preferences = App.getInstance().getSharedPreferences("TimeKeeper", Context.MODE_PRIVATE);
        return preferences.getLong("online_" + UserManager.getInstance().getUserId(), 0L);
    }

    private String loadDate() {
        SharedPreferences preferences = App.getInstance().getSharedPreferences("TimeKeeper", Context.MODE_PRIVATE);
        return preferences.getString("date_" + UserManager.getInstance().getUserId(), "");
    }

    private int loadTimes() {
        SharedPreferences preferences = App.getInstance().getSharedPreferences("TimeKeeper", Context.MODE_PRIVATE);
        return preferences.getInt("times_" + UserManager.getInstance().getUserId(), 0);
    }
    /**
     * saveState does not write this key, so it is only read here.
     */
    private int loadLearnGoal() {
        SharedPreferences preferences = App.getInstance().getSharedPreferences("TimeKeeper", Context.MODE_PRIVATE);
        return preferences.getInt("learnSet_" + UserManager.getInstance().getUserId(), 0);
    }

    /**
     * Saves the seconds, the date and today's minutes for the current user; apply writes to disk
     * asynchronously.
     */
    private void saveState() {
        SharedPreferences preferences = App.getInstance().getSharedPreferences("TimeKeeper", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("online_" + UserManager.getInstance().getUserId(), onlineMillis);
        editor.putString("date_" + UserManager.getInstance().getUserId(), date);
        editor.putInt("times_" + UserManager.getInstance().getUserId(), dayMinutes);
        editor.apply();
    }

    /**
     * A cancelled Timer cannot be reused, so the field is cleared for startTimer to rebuild it.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * A cancelled TimerTask cannot be scheduled again; clearing the field makes startTimer build
     * and schedule a new one.
     */
    private void cancelTimerTask() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * Removes cancelled tasks from the timer's queue while keeping the timer for the next start.
     */
    private void purgeTimer() {
        if (timer != null) {
            timer.purge();
        }
    }

    /**
     * Reloads the saved state, settles whole minutes and pending uploads through updateTime, then
     * schedules the ticks.
     */
    public synchronized void start() {
        this.onlineMillis = loadOnlineMillis();
        this.date = loadDate();
        this.dayMinutes = loadTimes();
        this.learnGoalMinutes = loadLearnGoal();
        Logger.log("TimeKeeper", "start " + onlineMillis + "s");
        updateTime();
        startTimer();
    }

    /**
     * Stops ticking but keeps the timer so start can reuse it, and saves the counters so start can
     * reload them.
     */
    public synchronized void pause() {
        Logger.log("TimeKeeper", "pause " + onlineMillis + "s");
        cancelTimerTask();
        purgeTimer();
        saveState();
    }

    /**
     * Stops everything without saving, so seconds counted since the last save are dropped; the
     * next start creates a new timer.
     */
    public synchronized void cancel() {
        Logger.log("TimeKeeper", "cancel TimeKeeper");
        cancelTimer();
        cancelTimerTask();
        onlineMillis = 0;
        running = false;
    }

    /**
     * Folds whole minutes into the totals, then tries to upload whatever is pending, whether or
     * not the goal is met.
     */
    public synchronized void updateTime() {
        refreshDayTime();
        Logger.log("TimeKeeper", "updateTime " + dayMinutes + "m : " + learnGoalMinutes +
                "m");
        uploadTime();
    }

    /**
     * Example: onlineMillis 130 gives 2 minutes, adding 2 to dayMinutes and totalMinutes and
     * leaving 10 seconds. A new date resets today's minutes and the goal flag, and a count above
     * 24*60 = 1440 minutes is reset to 0. The result is today's minutes after folding.
     */
    public synchronized int refreshDayTime() {
        if (!DateUtils.getTodayCnDate().equals(date)) {
            date = DateUtils.getTodayCnDate();
            dayMinutes = 0;
            goalReached = false;
        }else if (dayMinutes > 24*60){
            dayMinutes = 0;
        }
        int minutes = (int) (onlineMillis / 60);    //over genuine minute
        if (minutes >= 1) {
            dayMinutes += minutes;
            totalMinutes += minutes;
            onlineMillis -= minutes * 60;
            Logger.log("TimeKeeper", "getDayTime " + dayMinutes + "m : " + totalMinutes + "m");
        }
        return dayMinutes;
    }

    public synchronized void clearTotalTime(){
        Logger.log("TimeKeeper", "clearTotalTime ");
        totalMinutes = 0;
    }

    /**
     * Folds unsent minutes back into seconds, for example 3 minutes adds 180. They leave
     * totalMinutes and dayMinutes, which the next refreshDayTime counts them into again.
     */
    public synchronized void returnTime(){
        Logger.log("TimeKeeper", "returnTime " + onlineMillis + "s");
        onlineMillis += totalMinutes*60;
        dayMinutes -= totalMinutes;
        totalMinutes = 0;
    }

}
