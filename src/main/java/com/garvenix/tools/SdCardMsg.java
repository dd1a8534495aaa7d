/*
 * Creates folders under the external storage root and writes bitmaps into them as PNG files.
 */
package com.garvenix.tools;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SdCardMsg {

    public static String getFileName(String dirName) {
        String fBgAdpath = "";
        try {
            fBgAdpath = Environment.getExternalStorageDirectory() + "/"
                    + dirName;
            // mkdir makes only the last folder, so dirName's parent must already exist; on any
            // exception the method returns an empty string.
            File file = new File(fBgAdpath);
            if (!file.exists()) {
                file.mkdir();
            }
        } catch (Exception e) {
            e.printStackTrace();
            fBgAdpath = "";
        }
        return fBgAdpath;
    }

    public static void saveBitmap(String dirName, String name, Bitmap bitmap) {
        try {
            String fBgAdpath = Environment.getExternalStorageDirectory() + "/"
                    + dirName;
            File file = new File(fBgAdpath);
            if (!file.exists()) {
                file.mkdir();
            }
            if (bitmap != null) {
                // The file path is the folder path plus name with no separator between them, so
                // name must begin with "/" to land inside the folder; a null bitmap writes
                // nothing.
                FileOutputStream fout = new FileOutputStream(fBgAdpath + name);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
                fout.close();
                Log.e("SdCardMsg", "保存成功");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
