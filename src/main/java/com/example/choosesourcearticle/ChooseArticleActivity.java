/*
 * Lets the user pick an article source with radio buttons and background music from two spinners,
 * then opens ReadArticleActivity with one comma-joined extra. The radio listener sets
 * articleSource. The remote spinner's listener sets iMusic to 20 with a URL, or else copies the
 * local spinner's position. The local spinner's listener sets iMusic to its own position, so
 * whichever listener runs last decides the music code. goToArticles is reached from the button or
 * the action-bar item and sends "source,music,url" in EXTRA_MESSAGE.
 */
package com.example.choosesourcearticle;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;

public class ChooseArticleActivity extends ActionBarActivity {
	public final static String EXTRA_MESSAGE = "com.example.choosesourcearticle.MESSAGE";
	public final static String EXTRA_MUSIC = "com.example.choosesourcearticle.MUSIC";
	static RadioGroup mradiogrp;
	static RadioGroup mradiogrp2;
	private Intent intent;
	private ArrayAdapter<String> madapter;
	private ArrayAdapter<CharSequence> adapterLocal;
	private String message = "";
	private String urlMusic = "";
	private int iMusic = 0;
	private ArrayList<String> mlistmusic = new ArrayList<String>();
	/**
	 * Kept index-aligned with mlistmusic: position i of the remote spinner maps to
	 * mlistUrl.get(i), so both lists must receive entries in the same order.
	 */
	private ArrayList<MusicUrl> mlistUrl = new ArrayList<MusicUrl>();

	Spinner mspinner;
	Spinner mspinnerlocal;
	RadioButton mrbmusic6;

	/**
	 * 0 means nothing chosen yet; the radio listener sets 1, 2 or 3, and goToArticles refuses to
	 * navigate while it is still 0.
	 */
	int articleSource = 0; // selected Radio Index

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choice);

		mspinnerlocal = (Spinner) findViewById(R.id.localmusics);
		// Needs mspinnerlocal found first, because localMusic attaches its adapter to that
		// spinner.
		localMusic();
		mspinnerlocal.setOnItemSelectedListener(new EcouteComboBoxLocalMusic());

		mspinner = (Spinner) findViewById(R.id.listmusics);
		populateMusicList();
		mspinner.setOnItemSelectedListener(new EcouteComboBox());
		madapter = new ArrayAdapter<String>(ChooseArticleActivity.this,
				android.R.layout.simple_spinner_item, mlistmusic);
		madapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mspinner.setAdapter(madapter);

		intent = new Intent(getApplicationContext(), ReadArticleActivity.class);

		mradiogrp = (RadioGroup) findViewById(R.id.radioGroup1);
		mradiogrp.clearCheck();

		// Hide radio button
		RadioButton radioButton2 = (RadioButton) findViewById(R.id.radio2);
		// radio2 stays in the group but is invisible; if it were checked, source 3 would reach
		// ReadArticleActivity's default branch, which shows a dialog instead of articles.
		radioButton2.setVisibility(View.INVISIBLE);

		mradiogrp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radio0:
					articleSource = 1;
					break;
				case R.id.radio1:
					articleSource = 2;
					break;
				case R.id.radio2:
					articleSource = 3;
					message = (Integer.toString(articleSource)) + ","
							+ (Integer.toString(iMusic));
					Toast.makeText(
							getApplicationContext(),
							getString(R.string.RadioButton2) + " Coming soon",
							Toast.LENGTH_LONG).show();
					break;
				default:
					break;
				}
			}

		});
	}

	/**
	 * Entry 0 is a heading paired with a placeholder URL; the entries after it pair a localized
	 * title with webSite plus a file name. Each title goes into both lists from the same getString
	 * call, which is what lets EcouteComboBox match them by text.
	 */
	public void populateMusicList() {
		String webSite = "http://www.articles-host.example/musics/";
		String name = getString(R.string.title2);
		mlistmusic.add(name);
		MusicUrl musicUrl = new MusicUrl("", "not valid");
		mlistUrl.add(musicUrl);

		name = getString(R.string.massawa);
		mlistmusic.add(name);
		musicUrl = new MusicUrl(name, webSite + "abketemamstwae.mp3");
		mlistUrl.add(musicUrl);
		name = getString(R.string.gezawtna);
		mlistmusic.add(name);
		musicUrl = new MusicUrl(name, webSite + "gezawtna2.mp3");
		mlistUrl.add(musicUrl);
		name = getString(R.string.mama);
		mlistmusic.add(name);
		musicUrl = new MusicUrl(name, webSite + "mamathamenala.mp3");
		mlistUrl.add(musicUrl);
		name = getString(R.string.nabra);
		mlistmusic.add(name);
		musicUrl = new MusicUrl(name, webSite + "nabra.mp3");
		mlistUrl.add(musicUrl);
		name = getString(R.string.sawansewran);
		mlistmusic.add(name);
		musicUrl = new MusicUrl(name, webSite + "sawan-sewran.mp3");
		mlistUrl.add(musicUrl);
		name = getString(R.string.proudmary);
		mlistmusic.add(name);
		musicUrl = new MusicUrl(name, webSite + "tina-turner-proud-mary.mp3");
		mlistUrl.add(musicUrl);

	}

	public void goToArticles(View view) {

		// Example: source 1 with a remote track gives "1,20,<url>"; a local position 3 with an
		// empty urlMusic gives "1,3,", whose empty last field ReadArticleActivity handles by
		// checking the array length.
		if (articleSource > 0) {
			message = (Integer.toString(articleSource)) + ","
					+ (Integer.toString(iMusic)) + "," + urlMusic;
			intent.putExtra(EXTRA_MESSAGE, message);
			startActivity(intent);

		} else {
			Toast.makeText(this, " Please make your choice of article source.",
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.choose_article, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			goToArticles(findViewById(R.id.button1));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void localMusic() {
		adapterLocal = ArrayAdapter.createFromResource(this,
				R.array.local_musics, android.R.layout.simple_spinner_item);
		adapterLocal
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mspinnerlocal.setAdapter(adapterLocal);
	}

	public class MusicUrl {
		private String name;
		private String url;

		MusicUrl(String mname, String murl) {
			name = mname;
			url = murl;
		}

		public String getName() {
			return name;
		}

		public String getUrl() {
			return url;
		}
	}

	public class EcouteComboBox implements AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			// The displayed text at pos is compared with the name stored at the same index. For
			// the titled entries both came from one string, so they match, and iMusic becomes 20,
			// which ReadArticleActivity treats as a streamed URL. The heading entry stores a
			// different name unless the two strings coincide, so choosing it falls back to the
			// local spinner's position and clears the URL.
			String nom = parent.getItemAtPosition(pos).toString();
			MusicUrl musicUrl = mlistUrl.get(pos);
			String title = musicUrl.getName();
			if (title.equals(nom)) {
				iMusic = 20;
				urlMusic = musicUrl.getUrl();
			} else {
				iMusic = mspinnerlocal.getSelectedItemPosition();
				urlMusic = "";
			}
		}

		public void onNothingSelected(AdapterView<?> parent) {
			// vide...
		}
	}

	public class EcouteComboBoxLocalMusic implements AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			// Replaces any remote choice with the local position, while urlMusic keeps the earlier
			// URL; ReadArticleActivity ignores that URL unless the code is 20.
			iMusic = pos;
		}

		public void onNothingSelected(AdapterView<?> parent) {
			// vide...
		}
	}
}
