/*
 * Runs the whole posting path from the plaza page. The release button and its popup open
 * PostQuanActivity, and an empty post is refused with a toast. Two PNG files are then picked
 * through a clip-data result, and sending uploads them to a local OssServer and stores the post on
 * the backend stub. Next, the test reads the list endpoint to check that the new post is first and
 * carries both image URLs. Finally it returns a result to MainActivity so the plaza reloads, and
 * checks the new row's time label. The OSS server is stopped in finally, so a failing assertion
 * does not leave it running.
 */
package com.selsavia.android.yaya.ui.activity.userquan;

import static com.selsavia.android.yaya.ui.Screens.idleUntil;
import static com.selsavia.android.yaya.ui.Screens.next;
import static com.selsavia.android.yaya.ui.Screens.signIn;
import static com.selsavia.android.yaya.ui.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.backend.BackendStub;
import com.selsavia.android.yaya.domain.method.oss.OssManagerTest;
import com.selsavia.android.yaya.ui.activity.MainActivity;
import com.selsavia.android.yaya.ui.fragment.GroupTab;
import com.selsavia.android.yaya.ui.fragment.PlazaFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import standin.OssServer;

/** Native graphics: the photo grid decodes each picked photo from its file as on a device. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = OssManagerTest.NumericOnlyInetAddresses.class)
public class PostQuanActivityTest {

    @Test
    public void aPostWithTwoPhotosComesFirstInThePlazaAndAnEmptyOneIsRefused() throws Exception {
        BackendStub stub = BackendStub.start();
        signIn(stub, "13800000151");
        OssServer oss = new OssServer();
        oss.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            MainActivity main = GroupTab.open();
            PlazaFragment plaza = GroupTab.page(main, PlazaFragment.class);
            plaza.getView().findViewById(R.id.id_fragment_plaza_release).performClick();
            shadowOf(app).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.id_popup_release_pic).performClick();
            // Peeked rather than taken, so next() below still receives this start. The intent is
            // kept so a result can later be returned to MainActivity for it.
            Intent opened = shadowOf(app).peekNextStartedActivity();
            final PostQuanActivity post = next(PostQuanActivity.class);

            post.getRightText().performClick();
            // Sending with no text shows this toast and keeps the screen open.
            assertEquals("你就不想说点什么?", ShadowToast.getTextOfLatestToast());

            ((EditText) post.findViewById(R.id.id_activity_post_quan_et)).setText("Our trip to the zoo");
            // The photo choice that follows reads and writes storage, so both permissions are
            // granted first.
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            GridView grid = (GridView) post.findViewById(R.id.id_activity_post_quan_gv);
            // The first cell of the still-empty grid is tapped to open the choice popup.
            grid.performItemClick(grid.getChildAt(0), 0, 0);
            shadowOf(app).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.id_resselect_popup_chose_pic).performClick();
            // Both files go into one ClipData, the way a multi-select picker returns them; the
            // label of the first item is empty.
            ClipData photos = ClipData.newRawUri("", Uri.fromFile(photo(app, "zoo1.png")));
            photos.addItem(new ClipData.Item(Uri.fromFile(photo(app, "zoo2.png"))));
            Intent picked = new Intent();
            picked.setClipData(photos);
            // The result is delivered for the very intent the activity started for a result, so
            // its request code matches.
            shadowOf(post).receiveResult(shadowOf(post).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
            // Three items: the two picked photos plus the grid's add cell.
            assertEquals(3, post.mediaItems.size());

            post.getRightText().performClick();
            // Uploading and posting run asynchronously; the screen finishes with RESULT_OK when
            // they are done.
            idleUntil(post::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(post).getResultCode());
            JsonObject first = GroupTab.list(stub, "appsubject/listsubject").get(0).getAsJsonObject();
            assertEquals("Our trip to the zoo", first.get("descinfo").getAsString());
            // imgurls is a single comma-joined string, so two photos give two parts, matching the
            // two objects stored in OSS.
            assertEquals(2, first.get("imgurls").getAsString().split(",").length);
            assertEquals(2, oss.getObjects().size());

            // Answers MainActivity's request that opened the post screen with OK, after which the
            // plaza is expected to reload and show the post.
            shadowOf(main).receiveResult(opened, Activity.RESULT_OK, null);
            final RecyclerView list = (RecyclerView) plaza.getView().findViewById(R.id.id_fragment_plaza_rv);
            idleUntil(() -> text(list).contains("Our trip to the zoo"));
            TextView time = (TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.id_tidings_item_time);
            // A post made moments ago shows the relative time 刚刚 in the first row.
            assertEquals("刚刚", time.getText().toString());
        } finally {
            oss.stop();
        }
    }

    /**
     * Writes an 8x8 ARGB PNG into the app's cache directory, replacing any file of that name, and
     * returns it for the picker result.
     */
    private static File photo(Application app, String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
