package com.garvenix.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.garvenix.tools.Constants;

import java.io.File;

/**
 * Takes a photo through the device's camera app into a file of its own choosing and returns
 * that file's path as extra "path" (RESULT_OK), or RESULT_CANCELED when no photo was taken.
 */
public class CameraActivity extends Activity {
    private static final int TAKE_PHOTO = 1;
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Recreated while the camera app was in front: its result is still to come.
            path = savedInstanceState.getString("path");
            return;
        }
        File dir = new File(Constants.ExternalStorageDirectory + "/diy/camera");
        dir.mkdirs();
        path = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
        try {
            startActivityForResult(intent, TAKE_PHOTO);
        } catch (ActivityNotFoundException e) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("path", path);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && new File(path).length() > 0) {
            setResult(RESULT_OK, new Intent().putExtra("path", path));
        } else {
            new File(path).delete();
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
