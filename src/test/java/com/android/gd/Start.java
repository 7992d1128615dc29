/*
 * Resolves the app's launcher activity through the package manager, limited to the app's own
 * package, and launches it with Robolectric. It then follows every activity that activity starts,
 * one after another, until the last one starts nothing. It walks the final window's view tree and
 * prints its visible text, and also prints a dialog's text if one is showing. It renders the
 * dialog, or else the activity window, into a bitmap and compresses it to the PNG file.
 */
package com.android.gd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app in its host: the manifest's launcher activity, launched under Robolectric as
 * Android launches it, then each activity it starts; prints the text on screen and saves a PNG of
 * it as target/start.png. Run with: mvn -q test-compile exec:exec@start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		// Limiting the query to this app's package keeps launcher entries of other installed
		// packages out of the result.
		Intent oLaunch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The first match is taken; with no launcher activity in the manifest, get(0) throws and
		// the run stops here.
		ResolveInfo oInfo = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(oLaunch, 0).get(0);
		// The resolved intent carries no component, so it is set explicitly; launch() reads the
		// class name from it.
		oLaunch.setClassName(oInfo.activityInfo.packageName, oInfo.activityInfo.name);
		Activity oActivity = launch(oLaunch);
		Intent oNext;
		// getNextStartedActivity removes each intent it returns, so the loop ends once the newest
		// activity has started nothing; only that last activity is printed.
		while ((oNext = shadowOf(oActivity).getNextStartedActivity()) != null) {
			oActivity = launch(oNext);
		}
		// Runs posted work, such as dialogs shown from handlers, before the screen is read.
		ShadowLooper.idleMainLooper();
		System.out.println("== " + oActivity.getClass().getSimpleName());
		View oRoot = oActivity.getWindow().getDecorView();
		print(oRoot);
		Dialog oDialog = ShadowDialog.getLatestDialog();
		// A dialog that was dismissed is skipped; one still showing becomes the root of the
		// picture instead of the activity.
		if (oDialog != null && oDialog.isShowing()) {
			System.out.println("== dialog");
			print(oDialog.getWindow().getDecorView());
			oRoot = oDialog.getWindow().getDecorView();
		}
		new File("target").mkdirs();
		// Clamped to at least 1 pixel, because createBitmap rejects a zero width or height, which
		// a view never laid out reports.
		Bitmap oBitmap = Bitmap.createBitmap(Math.max(oRoot.getWidth(), 1), Math.max(oRoot.getHeight(), 1), Bitmap.Config.ARGB_8888);
		oRoot.draw(new Canvas(oBitmap));
		try (FileOutputStream oOut = new FileOutputStream("target/start.png")) {
			oBitmap.compress(Bitmap.CompressFormat.PNG, 100, oOut);
		}
		System.out.println("saved target/start.png");
	}

	private Activity launch(Intent _intent) throws Exception {
		// Needs an explicit component; the class must extend Activity, or asSubclass throws
		// ClassCastException.
		Class<? extends Activity> oClass = Class.forName(_intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(oClass, _intent).setup().get();
	}

	private void print(View _view) {
		// An invisible or gone view hides its whole subtree, so none of its children are printed.
		if (_view.getVisibility() != View.VISIBLE) return;
		if (_view instanceof TextView && ((TextView) _view).getText().length() > 0) {
			System.out.println(((TextView) _view).getText());
		}
		// Depth-first recursion prints texts in the order the children sit in the layout.
		if (_view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) _view).getChildCount(); i++) print(((ViewGroup) _view).getChildAt(i));
		}
	}
}
