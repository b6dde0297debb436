/*
 * Walks through the app's start as a device would. It builds the launcher activity, then builds
 * each activity that the current screen starts, until a poll window passes with no new start. The
 * last screen's visible texts and named images are printed, and its decor view is drawn to a PNG.
 * Native graphics mode and the fixed 360 × 640 dp qualifiers give the drawing real pixels at a
 * phone-like size.
 */
package com.dalretra.wxjl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalretra.wxjl.starter.StartPageActivity1;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start: runs the launcher activity against the stand-in server and, as the host,
 * builds each activity the app starts until a screen waits for the user; prints what that screen
 * shows and writes target/start-screen.png. Not part of the test suite (run with -Dtest=StartHost).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartHost extends StandInTestBase {

	@Test
	public void start() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StartPageActivity1.class);
		Activity screen = null;
		while (intent != null) {
			// Each step resolves the started component's class by name and takes it through
			// setup() and visible(), so its window is attached and shown.
			screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
					intent).setup().visible().get();
			System.out.println("host: started " + screen.getClass().getName());
			// Up to 60 polls follow each screen. Each poll sleeps 50 ms for the HTTP threads and
			// advances the main looper 100 ms, so a start posted up to about 6 s of looper time
			// later is still followed. If nothing starts, intent is left null and the outer loop
			// ends with screen as the last one built.
			for (int i = 0; i < 60 && (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) == null; i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			}
		}
		System.out.println("host: " + screen.getClass().getSimpleName() + " waits for the user and shows:");
		print(screen.getWindow().getDecorView(), "  ");
		View root = screen.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		// The whole decor view is drawn into an ARGB_8888 bitmap of its current size. The quality
		// value 100 has no effect for lossless PNG.
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, so the target directory must already
		// exist there.
		File png = new File("target/start-screen.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("host: screenshot " + png.getAbsolutePath());
	}

	/**
	 * Prints the tree flat, with the same indent at every depth. A view that is not VISIBLE is
	 * skipped together with all its children. Ids are named only when positive, so a TextView
	 * without an id prints an empty name. Empty texts and unnamed images print nothing, but their
	 * children are still walked.
	 */
	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + "text " + id + ": " + ((TextView) view).getText());
		} else if (view instanceof ImageView && !id.isEmpty()) {
			System.out.println(indent + "image " + id);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
