/*
 * Tests ReplaceAvatarActivity the way the game drives it: a JSON data extra gives the old head
 * path, the path for the new round head and the child id. The test plays the gallery, camera and
 * crop apps itself, answering the screen's started Intents with Robolectric results and writing
 * the picture files those apps would write. It then clicks the upload button and checks the
 * toasts, the bytes the server replacement stored for the child, the round copy written to newHead
 * and the last CrossPlatformCallback the game got. The server is the static one from AppTestCase;
 * serverRefusalTellsTheGameCall2 replaces it for a while and then starts it again.
 */
package com.quanozo.ReplaceAvatar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.quanozo.AppTestCase;
import com.quanozo.R;
import com.sun.net.httpserver.HttpServer;

import org.cocos2dx.cpp.AppActivity;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import server.AppServer;

/**
 * Native graphics give Bitmaps real pixels, so compressing, decoding and getPixel return true
 * colours.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReplaceAvatarTest extends AppTestCase {
    /**
     * The write and read permissions are always granted or denied together.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Kept so that the assertions can rebuild the exact JSON the game should be told.
     */
    private String data;

    /** Starts the game, then the avatar screen as the game opens it, with storage granted. */
    private ReplaceAvatarActivity open(String childId) throws Exception {
        open(AppActivity.class, new Intent());
        shadowOf(app).grantPermissions(STORAGE);
        // The heads folder does not exist beforehand, so the screen has to create it before
        // writing newHead.
        data = new JSONObject().put("oldHead", new File(tmp.getRoot(), "old.png").getPath())
                .put("newHead", new File(tmp.getRoot(), "heads/new.png").getPath()).put("childId", childId).toString();
        return open(ReplaceAvatarActivity.class, new Intent().putExtra("data", data));
    }

    /**
     * A solid red square, so a pixel inside the round copy can be checked against Color.RED.
     */
    private static File png(File file, int size) throws Exception {
        Bitmap picture = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Picks a picture in the gallery and answers the crop with its file and that reply Intent;
     * returns the cropped file.
     */
    private File pickAndCrop(ReplaceAvatarActivity activity, Intent cropReply) throws Exception {
        activity.findViewById(R.id.xiangce).performClick();
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // Answers the gallery with a file Uri to a new 64-pixel picture.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png(tmp.newFile(), 64))));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The test stands in for the crop app by writing a 200-pixel picture to the output Uri the
        // screen asked for.
        File cropped = png(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 200);
        // The tests pass either null or an empty Intent, so both kinds of crop reply are covered.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, cropReply);
        return cropped;
    }

    @Test
    public void replaceAvatarUploadsItAndWritesTheRoundCopy() throws Exception {
        final ReplaceAvatarActivity activity = open("7");
        // A crop app that writes its file and replies with no Intent.
        File cropped = pickAndCrop(activity, null);
        activity.findViewById(R.id.updata).performClick();
        waitFor(() -> ShadowToast.showedToast("上传成功")
                && activity.findViewById(R.id.progressBar).getVisibility() == View.GONE);

        // The server holds the cropped file byte for byte, stored under childId "7".
        assertArrayEquals(Files.readAllBytes(cropped.toPath()), server.avatar("7"));
        Bitmap head = BitmapFactory.decodeFile(new JSONObject(data).getString("newHead"));
        // The round copy is 250 x 250 even though the crop was 200 pixels, so the picture is
        // scaled.
        assertEquals(250, head.getWidth());
        assertEquals(250, head.getHeight());
        // The corner lies outside the circle and must be transparent, while the centre (125, 125)
        // keeps the red.
        assertEquals(0, Color.alpha(head.getPixel(0, 0)));
        assertEquals(Color.RED, head.getPixel(125, 125));
        // The last game message is the data JSON with "call" set to "1".
        assertEquals("CrossPlatformCallback " + new JSONObject(data).put("call", "1"), game().get(game().size() - 1));
    }

    @Test
    public void cameraPhotoGoesToTheCrop() throws Exception {
        ReplaceAvatarActivity activity = open("7");
        activity.findViewById(R.id.paizhao).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        png(new File(photo.getPath()), 64);
        // The camera replies with no Intent, as a camera app that writes to EXTRA_OUTPUT can do.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop is started on the same Uri the camera was told to write to.
        assertEquals(photo, crop.getData());
    }

    @Test
    public void noPictureOrACancelledPickIsToldAndNothingUploads() throws Exception {
        ReplaceAvatarActivity activity = open("7");
        // With no picture chosen yet, a click only shows a toast.
        activity.findViewById(R.id.updata).performClick();
        assertTrue(ShadowToast.showedToast("请选择头像"));
        activity.findViewById(R.id.xiangce).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(ShadowToast.showedToast("取消操作"));
        // After a cancelled pick, no crop is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void serverRefusalTellsTheGameCall2() throws Exception {
        // An empty childId is what gets this upload refused by the server replacement.
        final ReplaceAvatarActivity activity = open("");
        pickAndCrop(activity, new Intent());
        activity.findViewById(R.id.updata).performClick();
        waitFor(() -> ShadowToast.showedToast("上传失败")
                && activity.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals("CrossPlatformCallback " + new JSONObject(data).put("call", "2"), game().get(game().size() - 1));
        // A refused upload writes no round copy.
        assertFalse(new File(new JSONObject(data).getString("newHead")).exists());

        // An upload server that answers 500 with no body.
        server.stop();
        // Bound to the same loopback port once the app server has stopped, so the screen's upload
        // reaches it.
        HttpServer broken = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 18086), 0);
        broken.createContext("/", ex -> {
            // A length of -1 sends the 500 status with no body.
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        broken.start();
        try {
            // The message count before the click, so that get(told) is the first message the game
            // gets afterwards.
            int told = game().size();
            // Cleared so that the wait below only passes on a toast from this click, not from the
            // earlier refusal.
            ShadowToast.reset();
            activity.findViewById(R.id.updata).performClick();
            waitFor(() -> ShadowToast.showedToast("上传失败")
                    && activity.findViewById(R.id.progressBar).getVisibility() == View.GONE);
            assertEquals("CrossPlatformCallback " + new JSONObject(data).put("call", "2"), game().get(told));
        } finally {
            // The app server is started again so that later tests and stopServer find a running
            // server.
            broken.stop(0);
            server = AppServer.start(18086);
        }
    }

    @Test
    public void refusedPermissionDoesNotUpload() throws Exception {
        ReplaceAvatarActivity activity = open("8");
        pickAndCrop(activity, new Intent());
        // Denied only after the crop, so the pick goes through and only the upload meets the
        // refusal.
        shadowOf(app).denyPermissions(STORAGE);
        activity.findViewById(R.id.updata).performClick();
        // Robolectric does not deliver the permission answer on its own, so the test calls the
        // handler with the request code of the last request.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, STORAGE,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowToast.showedToast("无权限上传"));
        // No avatar is stored for child "8", so nothing was uploaded.
        assertNull(server.avatar("8"));
    }
}
