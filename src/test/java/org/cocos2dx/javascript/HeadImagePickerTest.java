/*
 * Checks HeadImagePicker through the routing in AppActivity. A picked image comes back to JS as a
 * small JPEG in the cache directory, and a cancelled pick or a refused permission sends ok 0 with
 * its reason. The answer can arrive only after the main looper has idled, so awaitResult polls the
 * bridge log for up to ten seconds.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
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

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class HeadImagePickerTest extends StartedAppTest {

    /** Opens the picker and gives the Intent it started. */
    private Intent openPicker() {
        HeadImagePicker.pick();
        // The intent pick() starts must be the system photo picker action.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_PICK_IMAGES, picker.getAction());
        return picker;
    }

    private static JSONObject awaitResult() throws Exception {
        long deadline = System.currentTimeMillis() + 10_000;
        List<String> scripts = js();
        // Each pass of js() idles the main looper, so scripts posted after background work are
        // picked up on a later pass.
        while (scripts.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            scripts = js();
        }
        assertEquals(1, scripts.size());
        assertTrue(scripts.get(0).startsWith("if(window.cxx_Native_onPickHeadImage){"));
        // The script begins with an if( guard whose parenthesis argument() would take first.
        // Cutting at the first brace leaves the callback call as the first parenthesis.
        return argument(scripts.get(0).substring(scripts.get(0).indexOf('{')));
    }

    @Test
    public void pickedImageComesBackAsSmallJpeg() throws Exception {
        // A 3:2 source. Scaling the width to 256 gives a height of 800 × 256 / 1200 = 170.67,
        // which the assertions below expect as 171.
        Bitmap picked = Bitmap.createBitmap(1200, 800, Bitmap.Config.ARGB_8888);
        picked.eraseColor(Color.rgb(40, 160, 90));
        File source = new File(activity.getFilesDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(source)) {
            picked.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The file is handed over through a file URI, as a picker result would carry it.
        shadowOf(activity).receiveResult(openPicker(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(source)));

        JSONObject result = awaitResult();
        assertEquals(1, result.getInt("ok"));
        assertEquals("jpg", result.getString("suffix"));
        File head = new File(result.getString("path"));
        assertEquals(activity.getCacheDir(), head.getParentFile());
        // The JPEG must be non-empty and at most 200 × 1024 = 204800 bytes.
        assertTrue(head.length() > 0 && head.length() <= 200 * 1024);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(head.getPath(), bounds);
        byte[] jpeg = Files.readAllBytes(head.toPath());
        // The first two bytes must be FF D8, the JPEG start-of-image marker.
        assertTrue((jpeg[0] & 0xff) == 0xff && (jpeg[1] & 0xff) == 0xd8);
        assertEquals(256, bounds.outWidth);
        assertEquals(171, bounds.outHeight);
    }

    @Test
    public void cancelledPickSendsCancel() throws Exception {
        shadowOf(activity).receiveResult(openPicker(), Activity.RESULT_CANCELED, null);
        assertEquals("cancel", awaitResult().getString("reason"));
    }

    @Test
    public void refusedPermissionSendsDenied() throws Exception {
        // Calls the activity directly, as if the user refused; AppActivity passes the result on to
        // HeadImagePicker.handlePermissionResult.
        activity.onRequestPermissionsResult(HeadImagePicker.REQ_PERMISSION,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        JSONObject result = awaitResult();
        assertEquals(0, result.getInt("ok"));
        assertEquals("denied", result.getString("reason"));
    }
}
