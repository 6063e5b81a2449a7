/*
 * Service holding a MediaPlayer given to its constructor; as a preparation listener it starts
 * whichever player becomes ready, and onBind returns null, so it offers no binding.
 */
package com.example.choosesourcearticle;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

public class MusicService extends Service implements MediaPlayer.OnPreparedListener {
	MediaPlayer mMediaPlayer = null;

	public MusicService(MediaPlayer mediaPlayer) {
		this.mMediaPlayer = mediaPlayer;
	}

	@Override
	public void onPrepared(MediaPlayer player) {
		player.start();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
}
