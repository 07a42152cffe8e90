/*
 * Lets the user choose a new avatar from the gallery or the camera, crops it to a square through
 * the system crop activity, previews it and uploads it as a multipart POST. The result is reported
 * to the cocos2d-x side through AppActivity. onCreate reads a JSON string from the launching
 * Intent's "data" extra: its "oldHead" path fills the preview, and its "newHead" and "childId"
 * values are used at upload time. Each source first passes a storage-permission check, then
 * startActivityForResult chains camera or gallery into cropRawPhoto, and onActivityResult hands
 * the crop result to setImageToHeadView, which sets m_selectPath. The upload runs on a worker
 * thread, so its toasts and the hiding of the progress bar are posted back to the main thread
 * through m_handler.
 */
package com.quanozo.ReplaceAvatar;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.quanozo.R;
import com.quanozo.share.RoundImageView;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.cocos2dx.cpp.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class ReplaceAvatarActivity extends Activity {
    /**
     * Preview view, filled first with the old head image and later with the cropped image.
     */
    private RoundImageView imageView2 = null;
    /**
     * Request codes for startActivityForResult; onActivityResult switches on them and has no
     * default branch, so any other code is ignored.
     */
    private static final int CODE_GALLERY_REQUEST = 160;
    private static final int CODE_CAMERA_REQUEST = 161;
    private static final int CODE_RESULT_REQUEST = 162;

    /**
     * Permission request codes; onRequestPermissionsResult maps each one back to the action that
     * asked for the permission.
     */
    private static final int SELECT_WRITE = 163;
    private static final int SELECT_CAMERA = 164;
    /**
     * Message.what values that m_handler dispatches on.
     */
    private static final int Handle_toast = 165;
    private static final int delPross=166;

    private static final int SELECT_xiangce=168;

    /**
     * Camera output file, set by paizhao and read back in onActivityResult; kept in the saved
     * instance state.
     */
    private String m_photoPath = "";
    /**
     * File sent by the upload; it is only assigned in setImageToHeadView when the crop output file
     * exists, and the upload button checks for that file before doing anything.
     */
    private String m_selectPath="";
    /**
     * Crop output file, given a new name each time cropRawPhoto runs.
     */
    private String m_cropPath="";
    /**
     * Raw launch JSON, parsed twice: in onCreate for "oldHead" and in http for "newHead" and
     * "childId".
     */
    private String m_json="";
    private RelativeLayout bg=null;
    /**
     * Thumbnail taken from the crop result's "data" extra, when the crop activity supplies one.
     */
    private  Bitmap bitmap=null;
    /**
     * Shown when upload is tapped; hidden when the write permission is refused or through
     * delProgressBar once the upload ends.
     */
    private ProgressBar progressBar=null;
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == SELECT_WRITE) {
            // 如果请求被取消了，那么结果数组就是空的
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                upImage();
            } else {
                Toast.makeText(this, "无权限上传", Toast.LENGTH_LONG).show();
                // The upload click already showed the bar, so a refused upload has to hide it
                // here.
                progressBar.setVisibility(View.GONE);
            }
        }
        if (requestCode == SELECT_CAMERA) {
            // 如果请求被取消了，那么结果数组就是空的
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
               paizhao();
            } else {
                Toast.makeText(this, "无权限拍照", Toast.LENGTH_LONG).show();
            }
        }

        if (requestCode == SELECT_xiangce) {
            // 如果请求被取消了，那么结果数组就是空的
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                choseHeadImageFromGallery();
            } else {
                Toast.makeText(this, "无权限操作相册", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the paths so that a camera or crop result arriving after the activity was
        // recreated still finds its file.
        if (savedInstanceState != null) {
            m_photoPath = savedInstanceState.getString("photoPath", "");
            m_cropPath = savedInstanceState.getString("cropPath", "");
        }
        try {
            setContentView(R.layout.activity_replaceavatar);
            Intent intent = getIntent();
            // A missing extra or malformed JSON throws here into the outer catch, which only logs
            // it; any listener not yet set up stays unset.
            m_json = intent.getExtras().getString("data");
            Log.e("show", m_json);
            final ImageButton m_back = (ImageButton) findViewById(R.id.button);
            imageView2 = (RoundImageView) findViewById(R.id.imageView2);
            ImageButton upDataButton = (ImageButton) findViewById(R.id.updata);
            ImageButton xiangceButton = (ImageButton) findViewById(R.id.xiangce);
            ImageButton paizhao = (ImageButton) findViewById(R.id.paizhao);
            bg=(RelativeLayout)findViewById(R.id.bg);
            progressBar=(ProgressBar)findViewById(R.id.progressBar);

            JSONObject jsonObject = new JSONObject(m_json);
            final String oldHead = jsonObject.getString("oldHead");
            // oldHead is treated as a local file path, and if it can't be loaded Glide shows the
            // default head drawable; override caps the decode at 250x250.
            Glide.with(this).load(Uri.fromFile(new File(oldHead)))
                    .error(R.drawable.headportaitdefult)
                    .override(250, 250)
                    .into(imageView2);
            imageView2.setScaleType(ImageView.ScaleType.CENTER_CROP);

            //获取屏幕宽高
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;

            // Decodes the background at a quarter of the screen size, e.g. a 1080x1920 screen
            // gives a 270x480 center-cropped bitmap, to keep memory low. onResourceReady then
            // installs it as the layout background.
            Glide.with(this).load(R.drawable.userinfo_background)
                    .asBitmap()
                    .centerCrop()
                    .into(new SimpleTarget<Bitmap>(screenWidth / 4, screenHeight / 4) {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            bg.setBackground(new BitmapDrawable(getResources(), resource));
                        }
                    });

            // Clears Glide's app-wide caches, not just this screen's images, after closing the
            // screen.
            m_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        finish();
                        Glide.get(ReplaceAvatarActivity.this).clearMemory();//一定要在主线程执行

                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Glide.get(getApplicationContext()).clearDiskCache();//必须在子线程执行
                            }
                        }); thread.start();
                    }
                    catch (Exception e)
                    {
                        Log.e("201705162208",e.toString());
                    }
                }
            });

            xiangceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The check only runs above JELLY_BEAN; otherwise the gallery opens with
                        // no check at all. When both grants are present the gallery opens at once;
                        // otherwise the request result arrives later in onRequestPermissionsResult
                        // under SELECT_xiangce.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                            //获取写入存储权限
                            int write_code = ContextCompat.checkSelfPermission(ReplaceAvatarActivity.this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            int read_code = ContextCompat.checkSelfPermission(ReplaceAvatarActivity.this,
                                    Manifest.permission.READ_EXTERNAL_STORAGE);
                            if (write_code == PackageManager.PERMISSION_GRANTED
                                    && read_code == PackageManager.PERMISSION_GRANTED) {
                                choseHeadImageFromGallery();//已有权限
                            } else {
                                //申请权限
                                ActivityCompat.requestPermissions(ReplaceAvatarActivity.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, SELECT_xiangce);
                            }
                        } else {
                            choseHeadImageFromGallery();//4.2以下版本
                        }
                    }
                    catch (Exception e)
                    {
                        Log.e("201705171755",e.toString());
                    }
                }
            });

            paizhao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Same permission flow as the gallery button, but it resumes paizhao
                        // through SELECT_CAMERA.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                            //获取写入存储权限
                            int write_code = ContextCompat.checkSelfPermission(ReplaceAvatarActivity.this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            int read_code = ContextCompat.checkSelfPermission(ReplaceAvatarActivity.this,
                                    Manifest.permission.READ_EXTERNAL_STORAGE);
                            if (write_code == PackageManager.PERMISSION_GRANTED
                                    && read_code == PackageManager.PERMISSION_GRANTED) {
                                paizhao();//已有权限
                            } else {
                                //申请权限
                                ActivityCompat.requestPermissions(ReplaceAvatarActivity.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, SELECT_CAMERA);
                            }
                        } else {
                            paizhao();//4.2以下版本
                        }
                    }
                    catch (Exception e)
                    {
                        Log.e("201705162054",e.toString());
                    }
                }
            });

            upDataButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // m_selectPath only names an existing file after a crop succeeded, so this
                    // blocks uploading before a picture is chosen.
                    File file=new File(m_selectPath);

                    if(!file.exists()){
                        Toast.makeText(ReplaceAvatarActivity.this, "请选择头像", Toast.LENGTH_LONG).show();
                    }
                    else {

                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                            //获取写入存储权限
                            int write_code = ContextCompat.checkSelfPermission(ReplaceAvatarActivity.this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            int read_code = ContextCompat.checkSelfPermission(ReplaceAvatarActivity.this,
                                    Manifest.permission.READ_EXTERNAL_STORAGE);
                            if (write_code == PackageManager.PERMISSION_GRANTED
                                    && read_code == PackageManager.PERMISSION_GRANTED) {
                                upImage();//已有权限
                            } else {
                                //申请权限
                                ActivityCompat.requestPermissions(ReplaceAvatarActivity.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, SELECT_WRITE);
                            }
                        } else {
                            upImage();//4.2以下版本
                        }
                        // Shown in both branches, including when a permission request is still
                        // pending; a refused request hides it again.
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        catch (Exception e)
        {
            Log.e("201705170929",e.toString());
        }
    }

    /**
     * Names the capture file from the current time, e.g. 1500000000000_.png under GetPhotoPath,
     * and passes it as EXTRA_OUTPUT so the camera app writes the full image there.
     */
    public void paizhao() {
        long cut = System.currentTimeMillis();
        // m_photoPath must stay set until onActivityResult, which reopens the same file.
        m_photoPath = AppActivity.GetPhotoPath() + File.separator + cut + "_.png";//存放拍照图
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(m_photoPath)));
        startActivityForResult(cameraIntent, CODE_CAMERA_REQUEST);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The camera and crop apps write to these paths while this screen may be recreated.
        outState.putString("photoPath", m_photoPath);
        outState.putString("cropPath", m_cropPath);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 选择系统图库
     */
    private void choseHeadImageFromGallery() {
        Intent intentFromGallery = new Intent();
        // 设置文件类型
        intentFromGallery.setType("image/*");
        intentFromGallery.setAction(Intent.ACTION_PICK);
        startActivityForResult(intentFromGallery, CODE_GALLERY_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel from any of the three requests stops the chain; cancelling the crop leaves the
        // earlier selection and preview unchanged.
        if (resultCode == Activity.RESULT_CANCELED) {
            Toast.makeText(this, "取消操作", Toast.LENGTH_LONG).show();
            return;
        }
        // 结果码不等于取消时候
        switch (requestCode) {
            case CODE_GALLERY_REQUEST:

                // The gallery's Uri goes straight to the crop activity as its input.
                cropRawPhoto(data.getData());
                break;

            case CODE_CAMERA_REQUEST:

                // Reads the photo from the path chosen in paizhao rather than from the result
                // Intent; if the camera wrote no file, nothing further happens.
                File cameraFile = new File(m_photoPath);
                if (cameraFile.exists()) {
                    cropRawPhoto(Uri.fromFile(cameraFile));
                }
                break;

            case CODE_RESULT_REQUEST:
                // With return-data false the crop result usually comes back as a file, and the
                // Intent, which may be null, only carries an optional "data" extra.
                setImageToHeadView(data);
                break;
        }
    }

    /**
     * 裁剪原始的图片
     *
     * @param uri Uri
     */
    public void cropRawPhoto(Uri uri) {

        // Asks an activity handling this crop action for a 1:1 crop scaled to 200x200 PNG, written
        // to a fresh file.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");

        // 设置裁剪
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        // With return-data false, the crop is asked to write to EXTRA_OUTPUT instead of placing a
        // bitmap in the result Intent, which keeps large images out of the Intent.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG);

        long cut = System.currentTimeMillis();
        // Each crop gets a new name, e.g. 15000000000000.png (millis plus "0"), so a new crop
        // never overwrites the file a previous one produced.
        m_cropPath = AppActivity.GetPhotoPath() + File.separator + cut + "0.png";//存放裁剪后图片
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(m_cropPath)));

        startActivityForResult(intent, CODE_RESULT_REQUEST);
    }


    /**
     * 提取保存裁剪之后的图片数据
     */
    private void setImageToHeadView(Intent intent)
    {
        try
        {
            // Clears the old preview first so it doesn't stay visible while Glide loads the new
            // file.
            imageView2.setImageBitmap(null);
            imageView2.setBackground(null);
            File file=new File(m_cropPath);
            // If the crop wrote no file, m_selectPath keeps its previous value and the upload
            // still sends the earlier choice.
            if(file.exists()){
                m_selectPath=m_cropPath;
            }
            bitmap=null;
            Bundle extras = intent == null ? null : intent.getExtras();
            if (extras != null) {
                bitmap = extras.getParcelable("data");

            }
            // Prefers an inline thumbnail if the crop activity returned one; otherwise Glide loads
            // the selected file, which may still be an earlier selection.
            if(bitmap==null)
            {
                Glide.with(this).load(m_selectPath).into(imageView2);
            }else {
                imageView2.setImageBitmap(bitmap);
            }
        }
        catch (Exception e)
        {
            Log.e("201705171007",e.toString());
        }
    }

    /**
     * 上传头像
     */
    public void upImage() {
        // The toast is posted through the handler, so it shows on the main thread. http blocks on
        // network I/O and therefore runs on a new thread, because Android forbids network calls on
        // the main thread.
        ToastMessage("开始上传头像");
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    http();
                } catch (Exception e) {
                    Log.e("201705151324",e.toString());
                }
            }
        });
        thread.start();
    }

    /*
     *        http连接
     */
    public void http() {
        // Sends a multipart POST with three parts: the file as pictureStream, childId as
        // childrenId and the literal "android" as resource. Every outcome ends with a toast and
        // hidden progress bar, and a parsed JSON is sent to CrossPlatformCallback with "call" set
        // to "1" on success or "2" on failure.
        String url = getString(R.string.avatar_upload_url);
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(url);

        // Declared outside the try so the catch can report failure with the same payload; it stays
        // null if m_json fails to parse, and then only the toast is shown.
        JSONObject jsonObject=null;
        try {
            jsonObject=new JSONObject(m_json);
            String newHead=jsonObject.getString("newHead");
            String childID=jsonObject.getString("childId");
            FileBody bin = new FileBody(new File(m_selectPath));
            StringBody _childID = new StringBody(childID);
            StringBody resource = new StringBody("android");
            MultipartEntity reqEntity = new MultipartEntity();

            reqEntity.addPart("pictureStream", bin);
            reqEntity.addPart("childrenId", _childID);
            reqEntity.addPart("resource", resource);
            httppost.setEntity(reqEntity);

            HttpResponse response = httpclient.execute(httppost);
            HttpEntity resEntity = response.getEntity();

            int statusCode = response.getStatusLine().getStatusCode();
            // A status other than 200, or a reply with no body, counts as a failed upload.
            if (statusCode == 200) {

                System.out.println("上传头像服务器正常响应.....");

                if (resEntity != null) {
                    String json = EntityUtils.toString(resEntity, "utf-8");
                    JSONObject jsonObject2=new JSONObject(json);
                    // The reply must carry an integer "code"; a missing key throws JSONException
                    // into the catch, which reports "call" as "2". Example: reply {"code":0} adds
                    // "call":"1" to the launch JSON, and the resulting object is passed to the
                    // callback.
                    if(jsonObject2.getInt("code")==0){
                        jsonObject.put("call","1");
                        // Produces a 250x250 rounded copy of the uploaded file at the newHead path
                        // before the callback is told of success.
                        AppActivity.cutTheRounded(m_selectPath, newHead, 250, 250, "","");
                        AppActivity.CrossPlatformCallback(jsonObject.toString());
                        ToastMessage("上传成功");
                    }
                    else{
                        jsonObject.put("call","2");
                        AppActivity.CrossPlatformCallback(jsonObject.toString());
                        ToastMessage("上传失败");
                    }
                    // Success and server-refusal paths hide the bar here; every exception path
                    // hides it in the catch instead.
                    delProgressBar();
                    resEntity.consumeContent();
                } else {
                    // Throwing sends a 200 with no body, or any other status, through the same
                    // failure reporting as a network error.
                    throw new IOException("上传头像服务器响应为空");
                }
            } else {
                throw new IOException("上传头像服务器响应 " + statusCode);
            }

        } catch (Exception e) {
            Log.e("201705151147",e.toString());
            try {
                if (jsonObject != null) {
                    jsonObject.put("call", "2");
                    AppActivity.CrossPlatformCallback(jsonObject.toString());
                }
                ToastMessage("上传失败");
                delProgressBar();
            }
            catch (JSONException e2)
            {
                Log.e("201705161942",e2.toString());
            }
        } finally {
            // Runs on every path, releasing the client's connections whether the upload succeeded
            // or threw.
            httpclient.getConnectionManager().shutdown();
        }
    }


    /**
     * Created in a field initializer on the main thread with no Looper argument, so it binds to
     * the main looper, and messages sent from the upload thread run here on the UI thread.
     */
    private Handler m_handler = new Handler() {
        //接收信息方法
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case Handle_toast:
                    // 更新UI
                    Bundle b = msg.getData();
                    // Reads the "message" key that ToastMessage stores.
                    String str = b.getString("message");
                    Toast.makeText(ReplaceAvatarActivity.this, str, Toast.LENGTH_LONG).show();
                    break;
                case delPross:
                    progressBar.setVisibility(View.GONE);
                 break;
            }
        }
    };

    /**
     * Can be called from any thread, since it only queues a message for m_handler.
     */
    public void ToastMessage(String str) {
        Message msg = new Message();
        msg.what = Handle_toast;
        Bundle b = new Bundle();// 存放数据
        b.putString("message", str);
        msg.setData(b);
        m_handler.sendMessage(msg);
    }

    /**
     * Queues the hide, because the progress bar may only be touched on the main thread.
     */
    public void delProgressBar()
    {
        Message msg = new Message();
        msg.what = delPross;
        m_handler.sendMessage(msg);
    }


    @Override
    protected void onDestroy() {

        m_handler=null;
        bg=null;
        imageView2=null;
        m_cropPath=null;
        m_photoPath=null;
        m_json=null;
        bitmap=null;
        m_selectPath=null;

        super.onDestroy();
    }
}
