/*
 * Groups an image, a text and a button view in one holder.
 */
package com.garvenix.activity;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class ViewHodler {
    ImageView img;
    TextView text;
    Button btn;

}
