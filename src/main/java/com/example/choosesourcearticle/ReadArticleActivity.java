/*
 * Plays optional background music and shows articles one per page in a swipeable pager, choosing
 * the article path from the "source,music,url" extra. Source 1 reads stored articles through
 * DBController and downloads only when none are stored, source 2 always downloads, and any other
 * source shows a dialog. LireDonneesMembres fetches a JSON array over HTTP in the background,
 * appends parsed articles to the shared static mItems, then stores them and builds the pager on
 * the main thread. ScreenSlidePagerAdapter reads mItems and NUM_PAGES, so both must be set before
 * an adapter is attached.
 */
package com.example.choosesourcearticle;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReadArticleActivity extends FragmentActivity {
	/**
	 * Starts at 5, but every path that builds an adapter first sets it to the current article
	 * count; getCount returns it, so it must not exceed mItems.size() or getItem would index past
	 * the end.
	 */
	private static int NUM_PAGES = 5;

	static List<Article> mItems;
	private DBController mController;
	private ViewPager mPager;
	private PagerAdapter mPagerAdapter;
	private MediaPlayer mediaPlayer = null;
	private String urlMusic = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_screen_slide);
		mController = new DBController(this);
		mItems = new ArrayList<Article>();
		String MonUrl = "http://articles-host.example/list-des-articles-sync.php";
		int checkedid = 0;
		int checkedidmusic = 0;

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			String msg = (String) extras
					.get(ChooseArticleActivity.EXTRA_MESSAGE);
			// Example: "1,20,<url>" splits into three fields, while "1,3," splits into two because
			// String.split drops trailing empty strings, hence the length check before reading
			// tab[2].
			String[] tab = msg.split(",");
			checkedid = Integer.parseInt(tab[0]);

			checkedidmusic = Integer.parseInt(tab[1]);
			if ((tab.length > 2) && (tab[2].length() > 0))
				urlMusic = tab[2];

		}
		switch (checkedid) {
		case 1:
			// Codes 1 to 4 select bundled raw tracks and 20 streams urlMusic; any other code
			// leaves mediaPlayer null and nothing plays.
			if (checkedidmusic == 1) { // Local musics
				mediaPlayer = MediaPlayer.create(getApplicationContext(),
						R.raw.fromassenna);
				mediaPlayer.start();
			} else if (checkedidmusic == 2) { // Local musics
				mediaPlayer = MediaPlayer.create(getApplicationContext(),
						R.raw.abketemamstwae);
				mediaPlayer.start();
			} else if (checkedidmusic == 3) { // Local musics
				mediaPlayer = MediaPlayer.create(getApplicationContext(),
						R.raw.mamathamenala);
				mediaPlayer.start();
			} else if (checkedidmusic == 4) { // Local musics
				mediaPlayer = MediaPlayer.create(getApplicationContext(),
						R.raw.sugar_sugar);
				mediaPlayer.start();
			} else if (checkedidmusic == 20) { // External musics
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				// If setDataSource throws, prepareAsync is skipped, so the prepared listener below
				// never fires and no sound plays, yet loading articles still continues.
				try {
					mediaPlayer.setDataSource(urlMusic);
					mediaPlayer.prepareAsync();
				} catch (IOException e) {
					Toast.makeText(getApplicationContext(),
							"May be file " + urlMusic + " not found",
							Toast.LENGTH_LONG).show();
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
				// prepareAsync returns at once, and playback begins only when this listener
				// receives the prepared callback.
				mediaPlayer
						.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
							@Override
							public void onPrepared(MediaPlayer player) {

								player.start();
							}
						});
			}
			// Replaces the list created above with the stored rows; when it comes back empty, the
			// download task appends to this same list.
			mItems = mController.getAllArticles();
			if (mItems.size() == 0)
				// Post the sync
				new LireDonneesMembres().execute(MonUrl);
			else {
				// Setup articles visualization
				NUM_PAGES = mItems.size();
				// Instantiate a ViewPager and a PagerAdapter.
				mPager = (ViewPager) findViewById(R.id.pager);
				mPagerAdapter = new ScreenSlidePagerAdapter(
						getSupportFragmentManager());
				mPager.setAdapter(mPagerAdapter);
			}
			break;

		case 2:
			if (checkedidmusic == 1) { // Local musics
				mediaPlayer = MediaPlayer.create(getApplicationContext(),
						R.raw.fromassenna);
				mediaPlayer.start();
			} else if (checkedidmusic == 2) { // Local musics
				mediaPlayer = MediaPlayer.create(getApplicationContext(),
						R.raw.abketemamstwae);
				mediaPlayer.start();
			} else if (checkedidmusic == 3) { // Local musics
				mediaPlayer = MediaPlayer.create(getApplicationContext(),
						R.raw.mamathamenala);
				mediaPlayer.start();
			} else if (checkedidmusic == 4) { // Local musics
				mediaPlayer = MediaPlayer.create(getApplicationContext(),
						R.raw.sugar_sugar);
				mediaPlayer.start();
			} else if (checkedidmusic == 20) { // External musics
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				try {
					mediaPlayer.setDataSource(urlMusic);
					mediaPlayer.prepareAsync();
				} catch (IOException e) {
					Toast.makeText(getApplicationContext(),
							"May be file " + urlMusic + " not found",
							Toast.LENGTH_LONG).show();
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
				mediaPlayer
						.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
							@Override
							public void onPrepared(MediaPlayer player) {
								player.start();
							}
						});

			}
			// Source 2 skips the stored articles and downloads at once; if the download fails,
			// onPostExecute falls back to whatever DBController holds.
			new LireDonneesMembres().execute(MonUrl);
			break;

		default:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.dialog_message);
			builder.setPositiveButton(R.string.ok, null);

			AlertDialog dialog = builder.create();
			dialog.show();

			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers sources without music and codes that created no player.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**
	 * A pager adapter that shows one DemoObjectFragment per article, in
	 * sequence.
	 */

	private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
		public ScreenSlidePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Builds each page as HTML: the author, a line break, then the article text. For example,
		 * author "A" and text "Hi" give "A<br>Hi".
		 */
		@Override
		public Fragment getItem(int position) {
			DemoObjectFragment fragment = new DemoObjectFragment();
			Bundle args = new Bundle();
			Article art = mItems.get(position);
			String article = art.getArticle();
			String author = art.getAuthor();
			CharSequence page = author + "<br>" + article;
			args.putCharSequence(DemoObjectFragment.ARG_OBJECT, page);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public int getCount() {
			return NUM_PAGES;
		}
	}

	// Demo-Object
	public static class DemoObjectFragment extends Fragment {
		public static final String ARG_OBJECT = "object";
		WebView mArt;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// The last two arguments ensure LayoutParams are inflated
			// properly.
			View rootView = inflater.inflate(R.layout.webview_viewpager,
					container, false);
			// The page text set in getItem is read back from the arguments and loaded into the
			// WebView as UTF-8 HTML.
			Bundle args = getArguments();
			mArt = (WebView) rootView.findViewById(R.id.webView);
			CharSequence page = args.getCharSequence(ARG_OBJECT);
			mArt.loadData(page.toString(), "text/html;charset=utf-8", null);
			return rootView;
		}
	}

	private class LireDonneesMembres extends
			AsyncTask<String, Void, List<Article>> {
		final private String DEBUG_TAG = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(List<Article> result) {
			super.onPostExecute(result);

			// doInBackground returns mItems itself, so result is the very list the adapter reads,
			// and NUM_PAGES = result.size() matches what getItem can index.
			if (result != null) {
				// Refresh the stored articles with the downloaded ones
				mController.onUpgrade(mController.getWritableDatabase(), 1, 2);
				for (int i = 0; i < result.size(); i++) {
					Article art = result.get(i);
					mController.insertArticles(art);
				}
				NUM_PAGES = result.size();
				// Instantiate a ViewPager and a PagerAdapter.
				mPager = (ViewPager) findViewById(R.id.pager);
				mPagerAdapter = new ScreenSlidePagerAdapter(
						getSupportFragmentManager());
				mPager.setAdapter(mPagerAdapter);
			} else {
				// A failed download or parse lands here: stored articles are shown if any exist,
				// otherwise the same dialog as for an unknown source.
				mItems = mController.getAllArticles();
				if (mItems.size() > 0) {
					NUM_PAGES = mItems.size();
					// Instantiate a ViewPager and a PagerAdapter.
					mPager = (ViewPager) findViewById(R.id.pager);
					mPagerAdapter = new ScreenSlidePagerAdapter(
							getSupportFragmentManager());
					mPager.setAdapter(mPagerAdapter);
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							ReadArticleActivity.this);
					builder.setMessage(R.string.dialog_message);
					builder.setPositiveButton(R.string.ok, null);

					AlertDialog dialog = builder.create();
					dialog.show();
				}
			} // fin else result null
		}// fin onPost

		@Override
		protected List<Article> doInBackground(String... params) {
			// Works in two phases: read the whole response into sb, then parse it. Any exception
			// while connecting or reading returns null, and finally disconnects in both outcomes.
			InputStream is = null;
			StringBuilder sb = null;
			HttpURLConnection conn = null;
			try {
				URL u = new URL(params[0]);
				conn = (HttpURLConnection) u.openConnection();
				conn.setRequestMethod("GET");
				conn.setDoInput(true);
				conn.connect();
				int response = conn.getResponseCode();
				Log.d(DEBUG_TAG, "The response is: " + response);
				is = new BufferedInputStream(conn.getInputStream());
				// Read JSON as one String object
				sb = new StringBuilder();
				// Reads up to 2048 bytes per call and decodes each chunk as UTF-8 before appending
				// it.
				byte[] bufferByte = new byte[2048];
				int temp = 0;
				while ((temp = is.read(bufferByte)) != -1) {
					sb.append(new String(bufferByte, 0, temp, "UTF-8"));
				}

			} // fin try
			catch (Exception e) {
				e.printStackTrace();
				return null;
			} finally {
				if (conn != null)
					conn.disconnect();
			}
			// After reading data convert to json object
			try {
				String JSONResp = sb.toString();
				// Expects a top-level JSON array of objects, each appended to mItems: in source 1
				// they join the empty stored list, in source 2 the fresh list from onCreate. A
				// JSONException returns null; articles appended before the bad element remain
				// until onPostExecute reloads mItems from the database.
				JSONArray arr = new JSONArray(JSONResp);
				int count = arr.length();
				for (int i = 0; i < count; i++) {
					mItems.add(convertMember(arr.getJSONObject(i)));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}

			return mItems;
		}// end dobackground

		/**
		 * Requires "article", "author" and "syncstatus" keys; a missing key throws JSONException,
		 * which aborts the whole parse.
		 */
		private Article convertMember(JSONObject obj) throws JSONException {
			String article = obj.getString("article");
			String author = obj.getString("author");
			long sync = obj.getLong("syncstatus");
			return new Article(article, author, sync);
		}
	}

	// The article
	public static final String DATABASE_NAME = "articles.db";
	public static final int DATABASE_VERSION = 1;
	public static final String article_TABLE = "articles";
	public static final String COLUMN_ID = "_id";
	public static final String article_ID = "id_art";
	public static final String article_ARTICLE = "article";
	public static final String article_AUTHOR = "author";
	public static final String article_SYNC = "syncstatus";

	/**
	 * TABLE_CREATE writes its column names as literals rather than using the constants above, so
	 * changing a column constant does not change the created table.
	 */
	public static final String TABLE_CREATE = "create table "
			+ article_TABLE
			+ "(_id integer primary key autoincrement, "
			+ "article text not null, "
			+ "author text  not null, "
			+ "syncstatus interger );";

	/**
	 * Starts playback once a player finishes preparing, like the anonymous listeners in onCreate.
	 */
	public class MyMusic implements MediaPlayer.OnPreparedListener {
		@Override
		public void onPrepared(MediaPlayer player) {
			player.start();
		}
	}
}
