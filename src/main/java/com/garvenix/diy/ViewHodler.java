/*
 * Groups a TextView, ImageView and Button in package-visible fields, with no behaviour.
 */
package com.garvenix.diy;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class ViewHodler {

	TextView text;
	ImageView img;
	Button btn;

}
