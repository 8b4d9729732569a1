package com.selsavia.android.yaya.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.selsavia.android.yaya.backend.BackendStub;
import com.selsavia.android.yaya.domain.method.TimeKeeper;
import com.selsavia.android.yaya.domain.user.UserManager;
import com.selsavia.android.yaya.ui.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import android.content.SharedPreferences;
import org.robolectric.android.controller.ActivityController;
import java.util.Scanner;

import fi.iki.elonen.NanoHTTPD;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @After
    public void tearDown() {
        // the process's one time keeper: stopped, and minutes a test left unconfirmed not passed to the next
        TimeKeeper.getInstance().cancel();
        TimeKeeper.getInstance().clearTotalTime();
    }

    @Test
    public void startsFromTheManifestAndPlaysMediaThroughItsCachingProxy() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        NanoHTTPD origin = new NanoHTTPD("127.0.0.1", 0) {
            @Override
            public Response serve(IHTTPSession session) {
                return newFixedLengthResponse(Response.Status.OK, "video/mp4", "clip of " + session.getUri());
            }
        };
        origin.start();
        String url = "http://127.0.0.1:" + origin.getListeningPort() + "/cartoon.mp4";
        String proxied = App.getProxyCache(app).getProxyUrl(url);
        assertTrue(proxied.startsWith("http://127.0.0.1:"));
        assertEquals("clip of /cartoon.mp4", read(proxied));
        origin.stop();
        // once fetched, the clip plays from the cache even with its server gone
        String cached = App.getProxyCache(app).getProxyUrl(url);
        assertTrue(cached.startsWith("file:"));
        assertEquals("clip of /cartoon.mp4", read(cached));
    }

    @Test
    public void learningTimeIsUploadedInWholeMinutesOnComingBackAndTheRestKeptOnGoingToTheBackground() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        final BackendStub stub = BackendStub.start();
        final String uid = Screens.signIn(stub, "13800000097");
        SharedPreferences prefs = app.getSharedPreferences("TimeKeeper", 0);
        prefs.edit().putLong("online_" + uid, 150).apply();

        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        Screens.idleUntil(() -> learnTime(stub) == 2);
        screen.pause().stop();
        assertEquals(30, prefs.getLong("online_" + uid, 0));
        TimeKeeper.getInstance().cancel();
    }

    @Test
    public void aTickThatReachesTheLearningGoalSendsItsMinutesOnce() throws Exception {
        BackendStub stub = fiveUnsentMinutesStarted("13800000098");
        // the reply is handled on the main thread only after the first tick (5 s), so the five minutes are
        // still unconfirmed then: the tick sends them again, once
        Thread.sleep(7000);
        assertEquals(10, learnTime(stub));
    }

    @Test
    public void theMinutesOfAFailedUploadAreCountedAgainOnlyOnce() throws Exception {
        fiveUnsentMinutesStarted("13800000099");
        // as the reply to a failed upload of the five minutes does
        TimeKeeper.getInstance().returnTime();
        assertEquals(5, TimeKeeper.getInstance().refreshDayTime());
    }

    /**
     * Signs the phone in with five minutes kept from another day (a new day, its goal, none set, not yet
     * reached) and starts the time keeper.
     */
    private static BackendStub fiveUnsentMinutesStarted(String phone) throws Exception {
        BackendStub stub = BackendStub.start();
        String uid = Screens.signIn(stub, phone);
        RuntimeEnvironment.getApplication().getSharedPreferences("TimeKeeper", 0).edit()
                .putLong("online_" + uid, 300).putString("date_" + uid, "").apply();
        TimeKeeper.getInstance().start();
        return stub;
    }

    private static int learnTime(BackendStub stub) {
        try {
            return Screens.get(stub, "applearn/countinfo?uid=" + UserManager.getInstance().getUserId() + "&token="
                    + UserManager.getInstance().getToken()).get("learntime").getAsInt();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        String text = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        return text;
    }
}
