/*
 * Lets the game pick an avatar image from the device and receive a compressed local copy. pick()
 * opens a system image picker, first asking for storage read permission below Android 13. The
 * hosting activity must forward its permission and activity results to handlePermissionResult and
 * handleActivityResult, which return true only for this class's request codes. On a background
 * thread, the chosen URI is downsampled while decoding, rotated by its EXIF orientation, scaled to
 * at most 256 px on the long edge, and JPEG-encoded at falling quality toward 200 KB. The JPEG is
 * written to the cache directory. Results and failures go through notifyJs as a JSON object passed
 * to window.cxx_Native_onPickHeadImage on the GL thread.
 */
package org.cocos2dx.javascript;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

/**
 * 头像：系统选图 → 解码缩放 → JPEG ≤200KB → 写入 cache → 回调 JS。
 */
public class HeadImagePicker {

    private static final String TAG = "HeadImagePicker";
    /**
     * The two request codes let the handlers tell this class's callbacks from others the activity
     * receives, so they must differ from any other code the activity uses.
     */
    public static final int REQ_PERMISSION = 3757;
    public static final int REQ_PICK = 3758;

    /**
     * This is the long-edge limit in pixels for the final image. Decoding aims at twice this value
     * before exact scaling.
     */
    private static final int MAX_EDGE = 256;
    /**
     * 204800 bytes is a target, not a hard cap: compressJpeg returns its lowest-quality result
     * even when that is larger.
     */
    private static final int MAX_BYTES = 200 * 1024;

    public static void pick() {
        final Activity activity = AppActivity.app;
        // Without an activity no picker can be launched, so the call ends early with a fail
        // result.
        if (activity == null) {
            notifyJs(false, "", "", "fail");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // From API 33, the picker grants access to the chosen item, so
                // READ_EXTERNAL_STORAGE is not requested.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    openPicker(activity);
                    return;
                }
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    openPicker(activity);
                } else {
                    // The answer arrives later through handlePermissionResult, which opens the
                    // picker or reports "denied".
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            REQ_PERMISSION);
                }
            }
        });
    }

    public static boolean handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQ_PERMISSION) {
            return false;
        }
        final Activity activity = AppActivity.app;
        if (activity == null) {
            notifyJs(false, "", "", "fail");
            return true;
        }
        // An empty grantResults array, which Android gives when the request is interrupted, is
        // treated as a denial.
        if (grantResults != null && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    openPicker(activity);
                }
            });
        } else {
            notifyJs(false, "", "", "denied");
        }
        return true;
    }

    public static boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQ_PICK) {
            return false;
        }
        // Backing out of the picker gives a result other than RESULT_OK, which is reported as
        // "cancel" rather than "fail".
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            notifyJs(false, "", "", "cancel");
            return true;
        }
        final Uri uri = data.getData();
        // Decoding, compressing and file writing run off the UI thread. notifyJs moves the result
        // to the GL thread itself.
        new Thread(new Runnable() {
            @Override
            public void run() {
                compressAndCallback(uri);
            }
        }).start();
        return true;
    }

    private static void openPicker(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            try {
                Intent pick = new Intent(MediaStore.ACTION_PICK_IMAGES);
                pick.setType("image/*");
                activity.startActivityForResult(pick, REQ_PICK);
                return;
            } catch (ActivityNotFoundException e) {
                // 系统未提供 ACTION_PICK_IMAGES 时，降级为系统文档选择器
                Log.w(TAG, "ACTION_PICK_IMAGES missing, fallback GET_CONTENT");
            }
        }
        Intent get = new Intent(Intent.ACTION_GET_CONTENT);
        get.addCategory(Intent.CATEGORY_OPENABLE);
        get.setType("image/*");
        get.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpeg", "image/png", "image/webp"});
        try {
            activity.startActivityForResult(Intent.createChooser(get, "Select Image"), REQ_PICK);
        } catch (ActivityNotFoundException e) {
            notifyJs(false, "", "", "fail");
        }
    }

    private static void compressAndCallback(Uri uri) {
        Activity activity = AppActivity.app;
        if (activity == null) {
            notifyJs(false, "", "", "fail");
            return;
        }
        InputStream in = null;
        FileOutputStream outStream = null;
        Bitmap decoded = null;
        try {
            in = activity.getContentResolver().openInputStream(uri);
            if (in == null) {
                notifyJs(false, "", "", "fail");
                return;
            }
            // This first pass reads only the dimensions and allocates no pixels. It consumes the
            // stream, so the stream is closed and reopened for the real decode.
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, bounds);
            in.close();
            in = null;

            int sample = 1;
            int longSide = Math.max(bounds.outWidth, bounds.outHeight);
            // The sample size doubles while the sampled long side is over 512, up to 16. For a
            // 4000 px side: 4000 gives 2, 2000 gives 4, 1000 gives 8, and 500 stops. If the bounds
            // could not be read, outWidth is -1 and sample stays 1.
            while (longSide / sample > MAX_EDGE * 2 && sample < 16) {
                sample *= 2;
            }
            BitmapFactory.Options decode = new BitmapFactory.Options();
            decode.inSampleSize = sample;
            in = activity.getContentResolver().openInputStream(uri);
            decoded = BitmapFactory.decodeStream(in, null, decode);
            if (in != null) {
                in.close();
                in = null;
            }
            // decodeStream returns null for data it cannot decode, which is reported as "fail".
            if (decoded == null) {
                notifyJs(false, "", "", "fail");
                return;
            }

            // readOrientation opens its own stream, a third read of the URI.
            int rotation = readOrientation(activity, uri);
            if (rotation != 0) {
                Matrix m = new Matrix();
                m.postRotate(rotation);
                Bitmap rotated = Bitmap.createBitmap(decoded, 0, 0,
                        decoded.getWidth(), decoded.getHeight(), m, true);
                // createBitmap can return the same instance. Recycling only a distinct result
                // avoids freeing the bitmap that is kept.
                if (rotated != decoded) {
                    decoded.recycle();
                    decoded = rotated;
                }
            }

            int w = decoded.getWidth();
            int h = decoded.getHeight();
            float scale = 1f;
            int edge = Math.max(w, h);
            if (edge > MAX_EDGE) {
                // For example, 500x375 gives scale 0.512, so nw is 256 and nh is round(192.0)=192.
                // Math.max(1, …) keeps a very thin image from rounding to 0 px.
                scale = (float) MAX_EDGE / edge;
            }
            int nw = Math.max(1, Math.round(w * scale));
            int nh = Math.max(1, Math.round(h * scale));
            // An image already within 256 px keeps its size, so no copy is made.
            if (nw != w || nh != h) {
                Bitmap scaled = Bitmap.createScaledBitmap(decoded, nw, nh, true);
                decoded.recycle();
                decoded = scaled;
            }

            byte[] jpeg = compressJpeg(decoded, MAX_BYTES);
            // The bitmap is freed as soon as it is encoded. Setting it to null stops the finally
            // block from touching it again.
            decoded.recycle();
            decoded = null;

            if (jpeg == null || jpeg.length == 0) {
                notifyJs(false, "", "", "fail");
                return;
            }

            // The millisecond stamp gives each pick its own file name in the app cache directory.
            File outFile = new File(activity.getCacheDir(),
                    "head_upload_" + System.currentTimeMillis() + ".jpg");
            outStream = new FileOutputStream(outFile);
            outStream.write(jpeg);
            outStream.flush();
            outStream.close();
            // Nulling the stream after closing it stops the finally block from closing it a second
            // time.
            outStream = null;

            // The suffix is always "jpg" because the output is re-encoded as JPEG, whatever the
            // source format was.
            notifyJs(true, outFile.getAbsolutePath(), "jpg", "");
        } catch (Exception e) {
            Log.e(TAG, "compress failed", e);
            notifyJs(false, "", "", "fail");
        } finally {
            // This cleanup covers early returns and exceptions, closing streams and freeing the
            // bitmap left over from any step.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (Exception ignored) {
                }
            }
            if (decoded != null && !decoded.isRecycled()) {
                decoded.recycle();
            }
        }
    }

    private static int readOrientation(Activity activity, Uri uri) {
        // ExifInterface's InputStream constructor needs API 24. Below that, no rotation is
        // applied.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return 0;
        }
        InputStream input = null;
        try {
            input = activity.getContentResolver().openInputStream(uri);
            if (input == null) {
                return 0;
            }
            ExifInterface exif = new ExifInterface(input);
            int o = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Any other value, including mirrored orientations and a missing tag (read as
            // ORIENTATION_NORMAL), falls through to 0.
            if (o == ExifInterface.ORIENTATION_ROTATE_90) {
                return 90;
            }
            if (o == ExifInterface.ORIENTATION_ROTATE_180) {
                return 180;
            }
            if (o == ExifInterface.ORIENTATION_ROTATE_270) {
                return 270;
            }
        } catch (Exception e) {
            Log.w(TAG, "readOrientation", e);
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception ignored) {
                }
            }
        }
        return 0;
    }

    private static byte[] compressJpeg(Bitmap bitmap, int maxBytes) {
        // Qualities are tried from highest to lowest, and the first result within maxBytes is
        // returned. For a 256 px avatar, quality 90 usually fits at once. If none fits, the
        // quality-30 bytes are returned anyway.
        int[] qualities = new int[]{90, 80, 70, 60, 50, 40, 30};
        byte[] last = null;
        for (int q : qualities) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, q, stream);
            last = stream.toByteArray();
            if (last.length <= maxBytes) {
                return last;
            }
        }
        return last;
    }

    private static void notifyJs(boolean ok, String path, String suffix, String reason) {
        try {
            JSONObject json = new JSONObject();
            // A cancel produces {"ok":0,"path":"","suffix":"","reason":"cancel"}. JSONObject
            // escapes the strings, so the text can be embedded directly as a JS object literal.
            json.put("ok", ok ? 1 : 0);
            json.put("path", path == null ? "" : path);
            json.put("suffix", suffix == null ? "" : suffix);
            json.put("reason", reason == null ? "" : reason);
            // The guard means the script does nothing when the page has not defined the handler,
            // instead of throwing.
            final String script = "if(window.cxx_Native_onPickHeadImage){window.cxx_Native_onPickHeadImage("
                    + json.toString() + ");}";
            AppActivity app = AppActivity.app;
            // With no activity there is no GL thread to post to, so the result is dropped.
            if (app == null) {
                return;
            }
            app.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Cocos2dxJavascriptJavaBridge.evalString(script);
                    } catch (Exception e) {
                        Log.e(TAG, "evalString", e);
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "notifyJs", e);
        }
    }
}
