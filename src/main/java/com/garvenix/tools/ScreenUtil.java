/*
 * Screen and image helpers: window offsets and display size, a screenshot crop of one view's area,
 * a recursive file search by extension, and a bounding-box search over the fully transparent
 * pixels of a bitmap. The window helpers read the current window and view geometry; GetFilesCount
 * builds on GetFiles, and getFaceRect only reads the pixels of the Bitmap passed in.
 */
package com.garvenix.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ScreenUtil {
    /**
     * Adds the status bar height, taken as the top of the window's visible frame, to the content
     * view's top. Example: a 60 px status bar and a content top of 120 give 180.
     */
    public static int getPhoneTitleH(Activity activity) {
        int mContentTop = activity.getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();

        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

        int mSBHeight = frame.top;
        return mContentTop + mSBHeight;
    }

    public static int getPhoneWidth(Context context) {
        // Width and height both come from the default display's metrics, in pixels.
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public static int getPhoneHeight(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * 截取当前屏幕上指定View所在区域的图像
     *
     * @param activity
     * @param img      要截取区域的View
     * @return
     */

    public static Bitmap getScreenBitmap(Activity activity, View img) {
        // The view's left and top are relative to its parent; adding the status bar height moves
        // the top into decor view coordinates, which lines up only when the parent starts at the
        // left edge directly below the status bar.
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int mSBHeight = frame.top;

        int width = img.getWidth();
        int height = img.getHeight();
        int mTop = img.getTop() + mSBHeight;
        int mLeft = img.getLeft();
        View view = activity.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        // Crops before the cache is turned off, because disabling the drawing cache releases the
        // cached bitmap; a region reaching past the cache's edges makes createBitmap throw.
        bitmap = Bitmap.createBitmap(bitmap, mLeft, mTop, width, height);
        view.setDrawingCacheEnabled(false);
        return bitmap;
    }

    /**
     * 获取文件夹下指定扩展名的文件
     *
     * @param Path      文件夹路径
     * @param Extension 文件扩展名
     * @return 获取完成的文件名列表(ArrayList)
     */
    public static List<String> GetFiles(String Path, String Extension) // 搜索目录，扩展名
    {

        // Walks the tree depth first, adding the full path of each file whose path ends with
        // Extension, compared case-sensitively. Returns null when listFiles gives null (missing
        // path, not a directory, or unreadable), but an empty list for an empty directory.
        // Example: with Path a and .png, a/x.png is added and a/.cache is never searched.
        File[] files;
        List<String> lstFile = new ArrayList<String>();
        files = new File(Path).listFiles();
        if (files == null) {//目录无文件或者文件夹
            Log.e("GetFiles", "files=null");
            lstFile = null;
        } else {
            Log.e("GetFiles", "files!=null");
            for (int i = 0; i < files.length; i++) {
                File f = files[i];
                if (f.isFile()) { // 判断是文件还是文件夹

                    // Compares the last Extension.length() characters of the path, so an empty
                    // Extension accepts every file.
                    if (f.getPath().substring(f.getPath().length()

                            - Extension.length()).equals(Extension)) {

                        lstFile.add(f.toString()); // 添加文件的绝对路径
                    }
                } else if (f.isDirectory()) {
                    // Skips any subdirectory whose full path contains "/.", which covers hidden
                    // folders and, when Path itself contains "/.", every subdirectory.
                    if (f.getPath().indexOf("/.") == -1) {
                        List<String> subFiles = GetFiles(f.getPath(), Extension);
                        if (subFiles != null) {
                            lstFile.addAll(subFiles);
                        }
                    }
                }
            }
        }
        return lstFile;
    }

    /**
     * 获取文件夹下指定扩展名的文件个数
     *
     * @param Path
     * @param Extension
     * @return
     */
    public static int GetFilesCount(String Path, String Extension) {
        List<String> lstFile = GetFiles(Path, Extension);
        return lstFile == null ? 0 : lstFile.size(); //目录不存在或无法读取时为0
    }

    /**
     * Returns {minX, minY, maxX, maxY} bounding the area of pixels exactly 0x00000000, meaning
     * alpha 0 and RGB 0. A coarse grid scan finds one such point, then four binary searches move
     * each edge out from it; they assume the area is one solid block with nothing matching beyond
     * its edges. If the scan finds nothing, all four entries stay 0.
     */
    public static int[] getFaceRect(Bitmap bmp) {
        int[] rect = new int[4];
//		        Bitmap.getPixel(x, y)返回的16进制颜色值为8位，
//				        前两位表示透明度，后六位表示RGB值。
//			对于透明区域，透明度=00;
//			        不透明区域，透明度=FF;
//			        半透明区域，透明度=7F;
        int nminx = 0;  //x的最小值 
        int nminy = 0;	 //y的最小值
        int nmaxx = 0;	 //x的最大值
        int nmaxy = 0;	 //y的最大值
        // XOR with zero leaves a value unchanged, so each (c ^ TRANSPARENT) == 0 test is just c ==
        // 0.
        int TRANSPARENT = 0x00000000;
        //移动阀值
        int ymove = 30;  // y轴移动阀值
        int xmove = 10;  // x轴移动阀值
        boolean founded = false;
        int x = 0, y = 0;
        // Samples every 30th row and every 10th column; a hit needs a zero pixel whose right
        // neighbour is also zero, so an area containing no sampled row and column is missed.
        for (y = 0; y < bmp.getHeight(); y += ymove) { //ymove为阀值
            for (x = 0; x < (bmp.getWidth() - 1); x += xmove) {
                int c = bmp.getPixel(x, y);
                if ((c ^ TRANSPARENT) == 0) { // 当前像素与右侧相邻像素都透明时视为找到
                    int c2 = bmp.getPixel(x + 1, y);
                    if ((c2 ^ TRANSPARENT) == 0) {
                        founded = true;
                        break;
                    }
                }
            }

            // Only the value from the row that hit is kept; on other rows x ends at the last
            // sampled column and is overwritten.
            nminx = x;
            if (founded) {
                break;
            }
        }

        nminy = y;
        if (!founded) {
            return rect;
        }


        founded = false;
        int start1 = 0;
        int end1 = nminy;
        // Searches rows 0 to nminy for the first row holding a zero pair; end1 always stays a row
        // with a pair, and the loop stops once start1 and end1 are adjacent. Example: pairs from
        // row 45 down and a coarse hit at 60 test 30 no, 45 yes, then 37, 41, 43, 44 no, giving
        // nminy 45.
        while (start1 <= end1) //计算y min
        {
            int mid1 = (start1 + end1) / 2;
            if (start1 == mid1) {
                nminy = end1;
                break;

            } else {
                founded = false;
                for (x = 0; x < (bmp.getWidth() - 1); x++) {
                    int c = bmp.getPixel(x, mid1);
                    if ((c ^ TRANSPARENT) == 0) {
                        int c2 = bmp.getPixel(x + 1, mid1);
                        if ((c2 ^ TRANSPARENT) == 0) {
                            founded = true;
                            break;
                        }
                    }
                }

                if (founded) {
                    end1 = mid1;

                } else {
                    start1 = mid1;
                }
            }
        }


        founded = false;
        //先计算y max
        start1 = nminy;
        end1 = bmp.getHeight() - 1;
        // Mirror search from nminy to the last row: start1 stays a row with a pair and becomes
        // nmaxy. The last row is never tested, so nmaxy is at most height - 2.
        while (start1 <= end1) //计算y max
        {
            int mid1 = (start1 + end1) / 2;
            if (start1 == mid1) {
                nmaxy = start1;
                break;

            } else {
                founded = false;
                for (x = 0; x < (bmp.getWidth() - 1); x++) {
                    int c = bmp.getPixel(x, mid1);
                    if ((c ^ TRANSPARENT) == 0) {
                        int c2 = bmp.getPixel(x + 1, mid1);
                        if ((c2 ^ TRANSPARENT) == 0) {
                            founded = true;
                            break;
                        }
                    }
                }

                if (founded) {
                    start1 = mid1;


                } else {
                    end1 = mid1;
                }
            }
        }


        //找到ymax 以后计算xmin
        founded = false;
        start1 = 0;
        end1 = nminx;
        // Column searches cover only rows nminy to nmaxy and need a single zero pixel, not a pair;
        // minX is the lowest such column between 0 and nminx.
        while (start1 <= end1) //计算x min
        {
            int mid1 = (start1 + end1) / 2;
            if (start1 == mid1) {
                nminx = end1;
                break;

            } else {
                founded = false;
                for (y = nminy; y <= nmaxy; y++) {
                    int c = bmp.getPixel(mid1, y);
                    if ((c ^ TRANSPARENT) == 0) {
                        founded = true;
                        break;
                    }
                }

                if (founded) {
                    end1 = mid1;

                } else {
                    start1 = mid1;
                }
            }
        }   //找到xmin,ymin 和ymax以后，计算xmax

        founded = false;
        start1 = nminx;
        end1 = bmp.getWidth() - 1;
        // nmaxx is the highest column from nminx onward holding a zero pixel, at most width - 2
        // because the last column is never tested.
        while (start1 <= end1) {
            int mid1 = (start1 + end1) / 2;
            if (start1 == mid1) {
                nmaxx = start1;
                break;

            } else {
                founded = false;
                for (y = nminy; y <= nmaxy; y++) {
                    int c = bmp.getPixel(mid1, y);
                    if ((c ^ TRANSPARENT) == 0) {
                        founded = true;
                        break;
                    }
                }

                if (founded) {
                    start1 = mid1;


                } else {
                    end1 = mid1;
                }
            }
        }

        rect[0] = nminx;
        rect[1] = nminy;
        rect[2] = nmaxx;
        rect[3] = nmaxy;
        Log.e("tag", "rect[0]=" + rect[0] + "rect[1]=" + rect[1] + "rect[2]=" + rect[2] + "rect[3]=" + rect[3]);
        return rect;


    }
}
