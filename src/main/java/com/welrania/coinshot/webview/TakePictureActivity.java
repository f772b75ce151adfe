/*
 * Opens the camera app to capture one photo into a file this app creates, and returns that file's
 * URI to the caller. onCreate creates a fresh image file and gives the camera a URI to write into;
 * the file path is kept in photoPath and saved across recreation so onActivityResult can still
 * find it. On success the file URI is set as the launching intent's data and returned with
 * RESULT_OK; otherwise the file is deleted. Without a camera app or a created file, the activity
 * just finishes.
 */
package com.welrania.coinshot.webview;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.welrania.coinshot.FeatureFlags;
import com.welrania.coinshot.util.FileUtil;
import com.welrania.coinshot.util.IntentUtil;

import java.io.File;
import java.io.IOException;

public class TakePictureActivity extends AppCompatActivity {

    private static final String TAG = "ContentValues";

    /**
     * Absolute path of the file the camera writes into; set in onCreate or restored from saved
     * state, and read when the camera returns.
     */
    private String photoPath;

    private void logDebug(String msg){
        if (FeatureFlags.ENABLED) {
            Log.d("Debug", msg);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        logDebug("onActivityResult: request:" + requestCode +
                " result:" + resultCode +
                " intent:" + data);

        // The returned intent is not read; the photo is found through the saved path, since the
        // camera was told to write there through EXTRA_OUTPUT.
        File f = new File(photoPath);
        if(resultCode == RESULT_OK) {
            Uri contentUri = Uri.fromFile(f);
            getIntent().setData(contentUri);
            setResult(RESULT_OK, getIntent());
        }else{
            // 카메라로 사진 촬영하지 않은경우에 생성된 파일을 제거한다.
            Log.i(TAG, "onActivityResult: image select canceled, remove file "+f.delete());
        }
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that if this activity is recreated while the camera is open, onActivityResult
        // still knows which file to return or delete.
        outState.putString("photoPath", photoPath);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // 이미 카메라가 실행 중이므로 저장된 경로만 복원한다.
            photoPath = savedInstanceState.getString("photoPath");
            return;
        }

        // 카메라 실행
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // 카메라에서 생성된 파일을 저장할 곳을 생성한다. (이름만)
            File photoFile = null;
            try {
                FileUtil.deleteFilesInDirectory(getExternalFilesDir(Environment.DIRECTORY_PICTURES));
                photoFile = FileUtil.createImageFile(this); //카메라로 촬영한 이미지를 저장할 파일을 만든다.
                photoPath = photoFile.getAbsolutePath();
            } catch (IOException ex) {
                // Error occurred while creating the File
                Log.e(TAG,"onCreate: Error occurred while creating the File!");
            }
            if (photoFile != null) {
                //카메라로 촬영한 이미지를 파일로 저장해서 Uri를 가져온다.
                Log.i(TAG, "onCreate: file:" + photoFile);
                int sdk = Build.VERSION.SDK_INT;
                Log.i(TAG, "onCreate: sdk:" + sdk);
                Uri photoURI = null;
                // API 19 and below get a plain file URI; newer versions get a content URI from
                // FileProvider under the "com.welrania.coinshot" authority, which is passed to
                // IntentUtil together with the capture intent before launch.
                if (sdk <= Build.VERSION_CODES.KITKAT) {
                    //This will provide access to images only in your application.
                    //This is kept here for API level 19 (KitKat) and below.
                    photoURI = Uri.fromFile(photoFile);
                }else {
                    photoURI = FileProvider.getUriForFile(this,"com.welrania.coinshot", photoFile);
                    IntentUtil.grantUriPermissionToIntentTargets(this, takePictureIntent, photoURI);
                }
                Log.i(TAG,"onCreate: uri:"+ photoURI);
                //이미지 Uri를 받아서 데이터를 저장할 Intent를 생성한다.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, 10);
            } else {
                Log.e(TAG,"onFileSelected: photoFile is null!");
                finish();
            }
        } else {
            finish();
        }

    }
}
