/*
 * Plays streams through PlayerActivity on a TMPCPlayer and moves time forward by idling the main
 * looper. play() starts the activity for a URL and reports its surface as created. The tests cover
 * a seekable http clip, a live rtsp stream, and how the URL is split into address, proxy, buffer
 * time and proxy type.
 */
package com.pritetro.player.tivc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.dalretra.android.player.TMPCPlayer;
import com.dalretra.wxjl.MediaTests;
import com.dalretra.wxjl.StandInTestBase;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PlayerActivityTest extends StandInTestBase {

	private PlayerActivity play(String url) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class);
		intent.putExtra(PlayerActivity.PLAY_URL, url);
		PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
		MediaTests.surfaceCreated(activity.surface_view);
		return activity;
	}

	private void idle(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void playsPausesSeeksAndCloses() throws Exception {
		MediaTests.wifi();
		PlayerActivity activity = play("http://video.example/clip.flv");
		// The 50% update is posted as buffering begins, so it already shows before any time is
		// idled.
		assertEquals("缓冲中...50%", activity.info_text.getText().toString());
		// 6000 ms of buffering comes first, then 10400 ms of play put the position at 10.4 s,
		// which shows as 00:10.
		idle(6000 + 10400);
		assertEquals("00:10", activity.current_time.getText().toString());
		// Clips last 60000 ms, so the end time reads 01:00. Meanwhile, 10400 ms at 512000 bit/s is
		// 665600 bytes, or 650 KB, and 64000 B/s is 62.50 KB/s.
		assertEquals("01:00", activity.end_time.getText().toString());
		// about 10 s at 64000 B/s
		assertTrue(activity.play_info.getText().toString().matches("Total:6\\d\\dKB Speed:62.50KB/s"));

		activity.button_pause.performClick();
		assertEquals("播放暂停", activity.info_text.getText().toString());
		idle(3000);
		assertEquals("00:10", activity.current_time.getText().toString());
		activity.button_play.performClick();
		assertTrue(activity.player.isPlaying());

		// drag the bar to 0:30; it plays on from there after buffering
		activity.onStartTrackingTouch(activity.seekBar);
		activity.onProgressChanged(activity.seekBar, 30000, true);
		activity.onStopTrackingTouch(activity.seekBar);
		idle(6000 + 2500);
		// Seeking while playing buffers again: 6000 ms of buffering, then 2500 ms of play from 30
		// s, give 32.5 s, which shows as 00:32.
		assertEquals("00:32", activity.current_time.getText().toString());

		activity.button_close.performClick();
		assertEquals(null, activity.player);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aStoppedLiveStreamRestartsOnANewPlayer() throws Exception {
		MediaTests.wifi();
		PlayerActivity activity = play("rtsp://video.example/live");
		idle(6000);
		// a live stream cannot pause: the pause button stops it, play starts a new player
		activity.button_pause.performClick();
		assertEquals("播放停止", activity.info_text.getText().toString());
		idle(100);
		TMPCPlayer old = activity.player;
		activity.button_play.performClick();
		assertTrue(activity.player != old);
		// the old one is released (idle), not left holding its stream
		assertEquals(0, old.State());
		// The new player needs its own 6000 ms of buffering before it counts as playing.
		idle(6000);
		assertTrue(activity.player.isPlaying());
	}

	@Test
	public void readsProxyBufferAndApnFromTheUrl() throws Exception {
		MediaTests.wifi();
		// Options follow the address: "$" gives the access point name, "@@" gives the proxy
		// host:port, and "***" gives the buffer time in ms. Without "***" the buffer is 6000 ms,
		// as the second case shows.
		PlayerActivity activity = play("http://video.example/live.flv$wlan@@10.0.0.172:8080***3000");
		assertEquals("http://video.example/live.flv", activity.player.getDataSource());
		assertEquals("10.0.0.172", activity.player.getProxyAddr());
		assertEquals(8080, activity.player.getProxyPort());
		assertEquals(3000, activity.player.getBufferTime());
		assertEquals(0, activity.player.getProxyType());
		activity.button_close.performClick();

		// on the cmwap access point the player goes through the WAP proxy
		MediaTests.network(ConnectivityManager.TYPE_MOBILE, "cmwap");
		activity = play("http://video.example/live.flv$cmwap@@10.0.0.172:80");
		assertEquals("http://video.example/live.flv", activity.player.getDataSource());
		assertEquals(1, activity.player.getProxyType());
		assertEquals(80, activity.player.getProxyPort());
		assertEquals(6000, activity.player.getBufferTime());
	}
}
