/*
 * Runs the avatar flow end to end: picking a photo, answering the crop request, uploading, and
 * handing the result back to the caller. The test plays the gallery and the crop screen itself,
 * writing small PNG files and feeding results into the activity with receiveResult in the order
 * the screen starts its requests. The account's headurl, read from BackendStub before and after,
 * shows that the upload reached the backend.
 */
package com.selsavia.android.yaya.ui.activity.mine;

import static com.selsavia.android.yaya.ui.Screens.get;
import static com.selsavia.android.yaya.ui.Screens.idleUntil;
import static com.selsavia.android.yaya.ui.Screens.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.backend.BackendStub;
import com.selsavia.android.yaya.domain.user.UserManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** Native graphics: BitmapFactory decodes the picked photo from its file as on a device. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditAvatarActivityTest {

    /**
     * Kept in a field so close can tear the screen down even when an assertion fails partway; it
     * is null if the test failed before building it.
     */
    private ActivityController<EditAvatarActivity> screen;

    /**
     * Writes a blank 8x8 ARGB image; PNG ignores the quality argument, and the width of 8 is what
     * the test later expects on the shown drawable.
     */
    private static void writePng(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Leaves the app as the test found it: no screen open, logged out. */
    @After
    public void close() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        UserManager.getInstance().logout(false);
    }

    @Test
    public void aPickedPhotoIsCroppedUploadedAndHandedBack() throws Exception {
        BackendStub stub = BackendStub.start();
        Application app = RuntimeEnvironment.getApplication();
        // Logging out first means the sign-in below starts without any session left behind by an
        // earlier test.
        UserManager.getInstance().logout(false);
        String uid = signIn(stub, "13800000004");
        String before = get(stub, "appuser/myinfo?uid=" + uid + "&token=" + UserManager.getInstance().getToken())
                .get("headurl").getAsString();
        screen = Robolectric.buildActivity(EditAvatarActivity.class, new Intent(app, EditAvatarActivity.class)).setup();
        EditAvatarActivity avatar = screen.get();

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        avatar.findViewById(R.id.id_activity_editavatar_pickphoto).performClick();
        File photo = new File(app.getCacheDir(), "photo.png");
        writePng(photo);
        // The picker's request is answered with the photo's file uri as its data, the way a
        // gallery returns a choice.
        shadowOf(avatar).receiveResult(shadowOf(avatar).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        // the crop screen writes its square where it was told to
        Intent crop = shadowOf(avatar).getNextStartedActivityForResult().intent;
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The cache prefix is stripped and the rest is resolved under the cache directory, so an
        // output path /cache/x.jpg becomes the file x.jpg there.
        writePng(new File(app.getCacheDir(), cropped.getPath().replaceFirst("^/cache/", "")));
        // The crop answer carries an empty intent; the screen has to read the file it named in
        // EXTRA_OUTPUT.
        shadowOf(avatar).receiveResult(crop, Activity.RESULT_OK, new Intent());

        // Upload and finishing happen asynchronously, so the result code is read only once the
        // screen is finishing.
        idleUntil(avatar::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(avatar).getResultCode());
        assertNotNull(shadowOf(avatar).getResultIntent().getParcelableExtra("uri"));
        ImageView shown = (ImageView) avatar.findViewById(R.id.id_activity_editavatar_iv);
        // Width 8 shows the cropped file was decoded and displayed, which needs the native
        // graphics mode.
        assertEquals(8, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
        String after = get(stub, "appuser/myinfo?uid=" + uid + "&token=" + UserManager.getInstance().getToken())
                .get("headurl").getAsString();
        // A changed headurl ending in .jpg shows the server stored a new avatar.
        assertNotEquals(before, after);
        assertTrue(after.endsWith(".jpg"));
    }
}
