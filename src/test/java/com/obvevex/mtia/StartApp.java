package com.obvevex.mtia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.renrezo.net.RequestManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import server.BackendServer;

/**
 * The README's start command (not part of the test suite): starts the stand-in server, runs the
 * launcher activity under Robolectric as a user would go through it (guide on a first run, splash,
 * main screen), writes a PNG of the screen it reached and prints the activity and the PNG's path.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		BackendServer server = BackendServer.start();
		// This is set before the launcher opens, so the first request already goes to the local
		// server.
		System.setProperty(RequestManager.SERVER_PROPERTY, server.baseUrl());
		try {
			Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage("com.obvevex.mtia");
			// The launcher is looked up from the manifest, so this follows whichever activity it
			// names.
			String launcher = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
					.resolveActivity(launch, 0).activityInfo.name;
			Activity activity = open(new Intent().setClassName("com.obvevex.mtia", launcher));
			// At most 5 screens are opened, so screens that keep starting each other cannot loop
			// forever.
			for (int step = 0; step < 5 && !(activity instanceof MainActivity); step++) {
				ViewPager guide = (ViewPager) activity.findViewById(R.id.id_guide_viewpager);
				if (guide != null) {
					// a first run: page through the guide and tap its button
					guide.setCurrentItem(guide.getAdapter().getCount() - 1);
					idle(1500);
					activity.findViewById(R.id.open).performClick();
				}
				// 2.5 s of looper time lets a delayed start from a splash screen fire.
				idle(2500);
				Intent next = shadowOf(activity).getNextStartedActivity();
				// When no new screen is started, the current one is where the user stays.
				if (next == null) {
					break;
				}
				activity = open(next);
			}
			// let the first page's data arrive from the server
			for (int i = 0; i < 100; i++) {
				Thread.sleep(30);
				idle(30);
			}
			View screen = activity.getWindow().getDecorView();
			// The qualifiers give 360x640 dp at xhdpi, so the window is 720x1280 px. A window not
			// laid out has size 0, and createBitmap throws.
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			// The path is relative to the working directory, normally the project root under
			// Maven.
			File png = new File("target/start-screen.png").getAbsoluteFile();
			png.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Reached: " + activity.getClass().getName());
			System.out.println("Screenshot: " + png.getPath());
		} finally {
			// This runs even on failure, so the property and the server do not outlive the run.
			System.clearProperty(RequestManager.SERVER_PROPERTY);
			server.stop();
		}
	}

	private static Activity open(Intent intent) throws ClassNotFoundException {
		// The intent must name its component, or getComponent returns null here.
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
