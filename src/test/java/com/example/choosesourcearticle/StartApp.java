package com.example.choosesourcearticle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * The start. No phone is here: Robolectric is the host, and this does what the
 * phone's launcher does: it starts the package's launch activity and prints
 * what its screen shows. -Dpress="localmusics=2 radio1 button1" then picks
 * spinner entries and presses views by their ids, one after the other, and
 * shows each screen that this starts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	/** Starts the launch activity as the phone's launcher does. */
	static Activity launch() throws Exception {
		// The device's decoder: it opens every track.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		Context app = RuntimeEnvironment.getApplication();
		return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()))
				.get();
	}

	/** Starts the activity that an intent names, and lets its work finish. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> ActivityController<T> start(Intent intent) throws Exception {
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		ActivityController<T> activity = Robolectric.buildActivity(type, intent).setup();
		finishWork();
		return activity;
	}

	/** Waits for the AsyncTasks started so far, then runs what they posted. */
	private static void finishWork() throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		done.await(20, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Picks a spinner entry ("id=position") or presses a view ("id"), and
	 * gives the intent of the activity that this starts, if any.
	 */
	static Intent press(Activity screen, String press) {
		String[] idAndItem = press.split("=");
		View view = screen.findViewById(screen.getResources().getIdentifier(
				idAndItem[0], "id", screen.getPackageName()));
		if (idAndItem.length > 1)
			((AdapterView<?>) view).setSelection(Integer.parseInt(idAndItem[1]));
		else
			view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void start() throws Exception {
		Activity screen = launch();
		show(screen);
		for (String press : System.getProperty("press", "").split(" ")) {
			Intent next = press.isEmpty() ? null : press(screen, press);
			if (next != null) {
				screen = start(next).get();
				show(screen);
			}
			showToast();
		}
	}

	private static void show(Activity screen) {
		System.out.println("== " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView());
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing())
			print(dialog.getWindow().getDecorView());
		showToast();
	}

	private static void showToast() {
		if (ShadowToast.getTextOfLatestToast() != null)
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).length() > 0)
			System.out.println(((TextView) view).getText());
		if (view instanceof WebView && shadowOf((WebView) view).getLastLoadData() != null)
			System.out.println("page: " + shadowOf((WebView) view).getLastLoadData().data);
		if (view instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view;
			for (int i = 0; i < list.getCount(); i++)
				System.out.println((i == list.getSelectedItemPosition() ? "(*) " : "( ) ")
						+ list.getItemAtPosition(i));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
		}
	}
}
