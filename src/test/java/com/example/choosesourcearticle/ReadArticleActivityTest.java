package com.example.choosesourcearticle;

import static com.example.choosesourcearticle.StartApp.launch;
import static com.example.choosesourcearticle.StartApp.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The articles server is this test's own, on loopback, reached through the JVM's proxy setting. */
@RunWith(RobolectricTestRunner.class)
public class ReadArticleActivityTest {
	private static final String LIST = "[{\"article\":\"<p>First</p>\",\"author\":\"Abebe\",\"syncstatus\":1},"
			+ "{\"article\":\"<p>Second</p>\",\"author\":\"Sara\",\"syncstatus\":0}]";
	private static final List<String> LIST_PAGES = Arrays.asList("Abebe<br><p>First</p>",
			"Sara<br><p>Second</p>");
	private static final List<String> STORED_PAGES = Arrays.asList("Old<br><p>Stored</p>");

	private HttpServer server;
	private String answer = LIST;
	private int requests;
	private MediaPlayer player;

	@Before
	public void startServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/list-des-articles-sync.php", exchange -> {
			requests++;
			byte[] body = answer.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
		ShadowMediaPlayer.setCreateListener((created, shadow) -> player = created);
	}

	@After
	public void stopServer() {
		server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** Chooses on the launch screen, presses Read, and starts the reading screen. */
	private static ActivityController<ReadArticleActivity> read(String... presses)
			throws Exception {
		Activity choose = launch();
		Intent read = null;
		for (String each : presses)
			read = press(choose, each);
		return StartApp.start(read);
	}

	private static void store() {
		new DBController(RuntimeEnvironment.getApplication()).insertArticles(new Article(
				"<p>Stored</p>", "Old", 1));
	}

	/** Each page's WebView content, the pages in order. */
	private static List<String> pages(Activity screen) {
		ViewPager pager = screen.findViewById(R.id.pager);
		Set<String> pages = new LinkedHashSet<String>();
		for (int i = 0; pager.getAdapter() != null && i < pager.getAdapter().getCount(); i++) {
			pager.setCurrentItem(i, false);
			shadowOf(Looper.getMainLooper()).idle();
			for (int child = 0; child < pager.getChildCount(); child++)
				pages.add(shadowOf((WebView) pager.getChildAt(child)).getLastLoadData().data);
		}
		return new ArrayList<String>(pages);
	}

	private static void assertDialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.dialog_message),
				shadowOf(dialog).getMessage());
	}

	@Test
	public void onlineArticlesReplaceTheStoredOnes() throws Exception {
		store();
		ReadArticleActivity screen = read("radio1", "button1").get();
		assertEquals(LIST_PAGES, pages(screen));
		List<String> stored = new ArrayList<String>();
		for (Article art : new DBController(screen).getAllArticles())
			stored.add(art.getAuthor() + "<br>" + art.getArticle());
		assertEquals(LIST_PAGES, stored);
	}

	@Test
	public void savedArticlesAreShownWithoutTheServer() throws Exception {
		store();
		assertEquals(STORED_PAGES, pages(read("radio0", "button1").get()));
		assertEquals(0, requests);
	}

	@Test
	public void savedArticlesAreFetchedWhenNoneIsStored() throws Exception {
		assertEquals(LIST_PAGES, pages(read("radio0", "button1").get()));
		assertEquals(1, requests);
	}

	@Test
	public void offlineShowsTheStoredArticles() throws Exception {
		store();
		answer = "<html>busy</html>";
		assertEquals(STORED_PAGES, pages(read("radio1", "button1").get()));
		server.stop(0);
		assertEquals(STORED_PAGES, pages(read("radio1", "button1").get()));
	}

	@Test
	public void offlineWithNoneStoredShowsTheDialog() throws Exception {
		server.stop(0);
		assertTrue(pages(read("radio1", "button1").get()).isEmpty());
		assertDialog();
	}

	@Test
	public void noValidChoiceShowsTheDialog() throws Exception {
		Robolectric.buildActivity(ReadArticleActivity.class).setup();
		assertDialog();
		assertNull(player);
	}

	@Test
	public void localTracksPlayAndAreReleasedOnClose() throws Exception {
		int[] tracks = { R.raw.fromassenna, R.raw.abketemamstwae, R.raw.mamathamenala,
				R.raw.sugar_sugar };
		for (int music = 1; music <= 4; music++) {
			ActivityController<ReadArticleActivity> reading = read("localmusics=" + music,
					"radio0", "button1");
			assertEquals(tracks[music - 1], shadowOf(player).getSourceResId());
			assertTrue(player.isPlaying());
			reading.destroy();
			assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		}
	}

	@Test
	public void recreatedScreenKeepsItsChoice() throws Exception {
		store();
		ActivityController<ReadArticleActivity> reading = read("localmusics=1", "radio0",
				"button1");
		reading.recreate();
		assertEquals(STORED_PAGES, pages(reading.get()));
		assertTrue(player.isPlaying());
	}

	@Test
	public void onlineTrackStreamsOnceReady() throws Exception {
		read("listmusics=5", "radio1", "button1");
		assertEquals(DataSource.toDataSource(
				"http://www.articles-host.example/musics/sawan-sewran.mp3"),
				shadowOf(player).getDataSource());
		assertTrue(player.isPlaying());
	}

	@Test
	public void onlineTrackThatCannotBeSetToasts() throws Exception {
		String url = "http://www.articles-host.example/musics/nabra.mp3";
		ShadowMediaPlayer.addException(DataSource.toDataSource(url), new IOException());
		read("listmusics=4", "radio1", "button1");
		assertEquals("May be file " + url + " not found", ShadowToast.getTextOfLatestToast());
		assertFalse(player.isPlaying());
	}
}
