package org.cocos2dx.cpp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGame;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The launcher: the game's activity, and the Java side's way to talk to the game.
 */
public class AppActivity extends Cocos2dxActivity {

    /**
     * Hands a JSON message ("call" code plus data) to the game.
     */
    public static void CrossPlatformCallback(String json) {
        Cocos2dxGame.CrossPlatformCallback(json);
    }

    /**
     * A folder that exists, for the camera's and the crop's pictures.
     */
    public static String GetPhotoPath() {
        File dir = new File(getContext().getExternalFilesDir(null), "photo");
        dir.mkdirs();
        return dir.getPath();
    }

    /**
     * Writes the picture at path, scaled to width x height, as a PNG to savePath with everything
     * outside the middle circle transparent. The last two arguments are not used by this app.
     */
    public static void cutTheRounded(String path, String savePath, int width, int height, String border, String mask) throws IOException {
        Bitmap source = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(path), width, height, true);
        Bitmap rounded = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(rounded);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, 0, 0, paint);
        File file = new File(savePath);
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            rounded.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
