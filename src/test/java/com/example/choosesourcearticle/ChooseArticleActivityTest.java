package com.example.choosesourcearticle;

import static com.example.choosesourcearticle.StartApp.launch;
import static com.example.choosesourcearticle.StartApp.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChooseArticleActivityTest {
	private static final String MUSICS = "http://www.articles-host.example/musics/";

	@Test
	public void launcherShowsTheChoiceScreen() throws Exception {
		Activity screen = launch();
		assertTrue(screen instanceof ChooseArticleActivity);
		Spinner local = screen.findViewById(R.id.localmusics);
		assertEquals(5, local.getCount());
		assertEquals(screen.getResources().getStringArray(R.array.local_musics)[4],
				local.getItemAtPosition(4));
		Spinner online = screen.findViewById(R.id.listmusics);
		assertEquals(7, online.getCount());
		assertEquals(screen.getString(R.string.title2), online.getItemAtPosition(0));
		assertEquals(screen.getString(R.string.proudmary), online.getItemAtPosition(6));
		assertEquals(-1, ((RadioGroup) screen.findViewById(R.id.radioGroup1))
				.getCheckedRadioButtonId());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.radio0).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.radio1).getVisibility());
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.radio2).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.button1).getVisibility());
		Toolbar actionBar = screen.findViewById(android.support.v7.appcompat.R.id.action_bar);
		assertNotNull(actionBar.getMenu().findItem(R.id.action_settings));
	}

	@Test
	public void readWithoutSourceOnlyToasts() throws Exception {
		Activity screen = launch();
		assertNull(press(screen, "button1"));
		assertEquals(" Please make your choice of article source.",
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void readStartsTheReadingScreenWithSourceAndOnlineTrack() throws Exception {
		Activity screen = launch();
		press(screen, "listmusics=2");
		press(screen, "radio1");
		Intent read = press(screen, "button1");
		assertEquals(ReadArticleActivity.class.getName(), read.getComponent().getClassName());
		assertEquals("2,20," + MUSICS + "gezawtna2.mp3",
				read.getStringExtra(ChooseArticleActivity.EXTRA_MESSAGE));
	}

	@Test
	public void actionBarItemReadsLikeTheButtonWithLocalTrack() throws Exception {
		Activity screen = launch();
		press(screen, "localmusics=3");
		press(screen, "radio0");
		shadowOf(screen).clickMenuItem(R.id.action_settings);
		Intent read = shadowOf(screen).getNextStartedActivity();
		assertEquals(ReadArticleActivity.class.getName(), read.getComponent().getClassName());
		assertEquals("1,3,", read.getStringExtra(ChooseArticleActivity.EXTRA_MESSAGE));
	}

	@Test
	public void firstOnlineEntrySetsNoUrl() throws Exception {
		Activity screen = launch();
		press(screen, "listmusics=6");
		press(screen, "listmusics=0");
		press(screen, "radio0");
		String message = press(screen, "button1").getStringExtra(
				ChooseArticleActivity.EXTRA_MESSAGE);
		assertEquals("", message.split(",", -1)[2]);
	}
}
