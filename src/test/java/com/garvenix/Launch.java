/*
 * Starts the AppServer, routes the app's HTTP through it, builds WelcomActivity and advances the
 * main looper past the splash delay. It then builds whichever activity the splash started, using
 * that same intent. After the start registration has reached the server, it renders the screen's
 * decor view into a bitmap.
 */
package com.garvenix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.garvenix.activity.WelcomActivity;
import com.garvenix.server.AppServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app the way its launcher does (README: mvn -q test -Dtest=Launch): the server stand-in
 * on 127.0.0.1 behind the JVM proxy setting, WelcomActivity, the 2 s splash, then the screen it
 * opens, printed and saved as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void launch() throws Exception {
		AppServer server = AppServer.start();
		server.useAsProxy();
		Activity welcome = Robolectric.buildActivity(WelcomActivity.class).setup().get();
		// Robolectric's paused main looper runs delayed messages only when idled, so this 2 s
		// advance is what lets the splash's timed start happen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(welcome).getNextStartedActivity();
		Activity screen = Robolectric.buildActivity(
				Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		TestSupport.waitFor(() -> !server.requests("/diys/client/cu/v1/start").isEmpty());
		System.out.println("Screen showing: " + screen.getClass().getName());
		View decor = screen.getWindow().getDecorView();
		// Decor width and height come from the layout done at setup; drawing the decor view
		// renders the whole window into the bitmap.
		Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(shot));
		File png = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png.getAbsolutePath());
		server.stop();
	}
}
