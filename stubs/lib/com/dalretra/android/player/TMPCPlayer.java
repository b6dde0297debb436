/*
 * Stand-in for the vendor's TMPCPlayer media player SDK (native, not on any registry).
 * It opens no connection to the stream: setDataSource checks the address form, start() plays
 * a simulated stream (320x240; files and http are clips of 60 s that can seek and pause, the
 * other schemes are live), and the listeners are called on the main thread as the native
 * player calls them: size, prepared, buffering begin/progress/complete, seek complete,
 * completion at the end of a clip.
 */
package com.dalretra.android.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

public class TMPCPlayer {

	public static boolean IS_DEBUG_MODE = false;
	public static int DEBUG_PRINT_INFO_DELAY = 0;

	/** 播放地址格式错误 */
	public static class ParamaterFormatException extends RuntimeException {
		public ParamaterFormatException(String message) {
			super(message);
		}
	}

	public static class MediaInfo {
		public int bitrate;
	}

	public interface OnPreparedListener {
		void onPrepared(TMPCPlayer player);
	}

	public interface OnSeekCompleteListener {
		void onSeekComplete(TMPCPlayer player);
	}

	public interface OnBufferingUpdateListener {
		void onBufferingBegin(TMPCPlayer player);

		void onBufferingComplete(TMPCPlayer player);

		void onBufferingUpdate(TMPCPlayer player, int percent);
	}

	public interface OnCompletionListener {
		void onCompletion(TMPCPlayer player);
	}

	public interface OnErrorListener {
		boolean onError(TMPCPlayer player, int what, int extra);
	}

	public interface OnVideoSizeChangedListener {
		void onVideoSizeChanged(TMPCPlayer player, int width, int height);
	}

	public interface OnRecodeListener {
		void onTMPCRecodeStarted();

		void onTMPCRecodeStoped();
	}

	// 播放状态: State()/getTPlayerState() 大于1表示流已打开
	private static final int STATE_IDLE = 0;
	private static final int STATE_STOPPED = 1;
	private static final int STATE_BUFFERING = 2;
	private static final int STATE_PLAYING = 3;
	private static final int STATE_PAUSED = 4;

	private static final int CLIP_DURATION = 60000;
	private static final int BITRATE = 512000; // bit/s

	private final Handler handler = new Handler(Looper.getMainLooper());

	private final byte proxyType;
	private final String proxyAddr;
	private final int proxyPort;

	private String dataSource;
	private boolean seekable;
	private int bufferTime;
	private int state = STATE_IDLE;
	private int basePosition; // 开始/暂停时的播放位置
	private long playingSince; // 开始播放时的时钟, ms
	private long trafficBytes;

	private OnPreparedListener onPrepared;
	private OnSeekCompleteListener onSeekComplete;
	private OnBufferingUpdateListener onBuffering;
	private OnCompletionListener onCompletion;
	private OnErrorListener onError;
	private OnVideoSizeChangedListener onVideoSizeChanged;

	private final Runnable completion = new Runnable() {
		@Override
		public void run() {
			if (state == STATE_PLAYING) {
				pauseClock();
				basePosition = CLIP_DURATION;
				state = STATE_STOPPED;
				if (onCompletion != null) {
					onCompletion.onCompletion(TMPCPlayer.this);
				}
			}
		}
	};

	private TMPCPlayer(byte proxyType, String proxyAddr, int proxyPort) {
		this.proxyType = proxyType;
		this.proxyAddr = proxyAddr;
		this.proxyPort = proxyPort;
	}

	/** proxyType 1 = 经 WAP 代理 (proxyAddr:proxyPort) */
	public static TMPCPlayer createPlayer(String packageName, String libPath, byte proxyType, String proxyAddr,
			int proxyPort, String connName, SurfaceHolder holder) {
		return new TMPCPlayer(proxyType, proxyAddr, proxyPort);
	}

	public void setDataSource(String url) {
		if (url == null || !(url.startsWith("tmss://") || url.startsWith("files://") || url.startsWith("file://")
				|| url.startsWith("rtsp://") || url.startsWith("http://") || url.startsWith("tmvs://"))
				|| url.indexOf('/', url.indexOf("//") + 2) < 0) {
			throw new ParamaterFormatException("bad url: " + url);
		}
		dataSource = url;
		seekable = url.startsWith("http://") || url.startsWith("file");
	}

	// 无画面输出
	public void setDisplay(SurfaceHolder holder) {
	}

	public void SetDisplayOutside(boolean outside) {
	}

	public void set_BufferTime(int ms) {
		bufferTime = ms;
	}

	public void SetShouldBufferTime(int ms) {
		bufferTime = ms;
	}

	public void set_moniter(int mode) {
	}

	public void set_LinkType(int type) {
	}

	public void set_BufferMode(int mode) {
	}

	public void disableHardwareCodec(int disable) {
	}

	public void EnableAccelerateVideoRender(int enable) {
	}

	public void setScreenOnWhilePlaying(boolean on) {
	}

	public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
		onBuffering = l;
	}

	public void setOnCompletionListener(OnCompletionListener l) {
		onCompletion = l;
	}

	public void setOnErrorListener(OnErrorListener l) {
		onError = l;
	}

	public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {
		onVideoSizeChanged = l;
	}

	public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
		onSeekComplete = l;
	}

	public void setOnPreparedListener(OnPreparedListener l) {
		onPrepared = l;
	}

	public void setOnRecodeListener(OnRecodeListener l) {
	}

	public void start() {
		if (state == STATE_PAUSED) {
			resume();
		} else {
			start(0);
		}
	}

	/** 从 posMs 开始播放 */
	public void start(final int posMs) {
		if (dataSource == null) {
			post(new Runnable() {
				@Override
				public void run() {
					if (onError != null) {
						onError.onError(TMPCPlayer.this, 10, 0);
					}
				}
			});
			return;
		}
		handler.removeCallbacksAndMessages(null);
		basePosition = seekable ? Math.max(0, Math.min(posMs, CLIP_DURATION)) : 0;
		state = STATE_BUFFERING;
		post(new Runnable() {
			@Override
			public void run() {
				if (onVideoSizeChanged != null) {
					onVideoSizeChanged.onVideoSizeChanged(TMPCPlayer.this, 320, 240);
				}
				if (onPrepared != null) {
					onPrepared.onPrepared(TMPCPlayer.this);
				}
			}
		});
		buffer();
	}

	public void pause() {
		if (state == STATE_PLAYING || state == STATE_BUFFERING) {
			pauseClock();
			state = STATE_PAUSED;
			handler.removeCallbacks(completion);
		}
	}

	public void stop() {
		pauseClock();
		state = STATE_STOPPED;
		handler.removeCallbacksAndMessages(null);
	}

	public void release() {
		stop();
		state = STATE_IDLE;
	}

	public void seekTo(int ms, int flag) {
		if (!seekable || state <= STATE_STOPPED) {
			return;
		}
		boolean wasPlaying = state == STATE_PLAYING;
		pause();
		basePosition = Math.max(0, Math.min(ms, CLIP_DURATION));
		if (wasPlaying) {
			state = STATE_BUFFERING;
		}
		post(new Runnable() {
			@Override
			public void run() {
				if (onSeekComplete != null) {
					onSeekComplete.onSeekComplete(TMPCPlayer.this);
				}
			}
		});
		if (wasPlaying) {
			buffer();
		}
	}

	public boolean isSeekable() {
		return seekable;
	}

	public boolean isPausable() {
		return seekable;
	}

	public boolean isPlaying() {
		return state == STATE_PLAYING;
	}

	public int getDuration() {
		return seekable ? CLIP_DURATION : 0;
	}

	public int getCurrentPosition() {
		int pos = basePosition;
		if (state == STATE_PLAYING) {
			pos += (int) (SystemClock.uptimeMillis() - playingSince);
		}
		return seekable ? Math.min(pos, CLIP_DURATION) : pos;
	}

	public int getAlreadyBufferTime() {
		return state == STATE_PLAYING ? bufferTime : 0;
	}

	/** 已接收流量, KB */
	public int getNetworkTraffic() {
		long bytes = trafficBytes;
		if (state == STATE_PLAYING) {
			bytes += (SystemClock.uptimeMillis() - playingSince) * BITRATE / 8 / 1000;
		}
		return (int) (bytes / 1024);
	}

	/** 当前速率, Byte/s */
	public int getNetworkSpeed() {
		return state == STATE_PLAYING ? BITRATE / 8 : 0;
	}

	public int State() {
		return state;
	}

	public int getTPlayerState() {
		return state;
	}

	public int getProgramNum() {
		return 1;
	}

	public MediaInfo getMediaInfo() {
		MediaInfo info = new MediaInfo();
		info.bitrate = BITRATE;
		return info;
	}

	// ---------- state (for whoever drives the stand-in) ----------

	public String getDataSource() {
		return dataSource;
	}

	public byte getProxyType() {
		return proxyType;
	}

	public String getProxyAddr() {
		return proxyAddr;
	}

	public int getProxyPort() {
		return proxyPort;
	}

	public int getBufferTime() {
		return bufferTime;
	}

	// 缓冲 bufferTime 后开始播放
	private void buffer() {
		post(new Runnable() {
			@Override
			public void run() {
				if (onBuffering != null) {
					onBuffering.onBufferingBegin(TMPCPlayer.this);
					onBuffering.onBufferingUpdate(TMPCPlayer.this, 50);
				}
			}
		});
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (state != STATE_BUFFERING) {
					return;
				}
				state = STATE_PLAYING;
				playingSince = SystemClock.uptimeMillis();
				if (onBuffering != null) {
					onBuffering.onBufferingUpdate(TMPCPlayer.this, 100);
					onBuffering.onBufferingComplete(TMPCPlayer.this);
				}
				if (seekable) {
					handler.postDelayed(completion, CLIP_DURATION - basePosition);
				}
			}
		}, Math.max(bufferTime, 0));
	}

	private void resume() {
		state = STATE_PLAYING;
		playingSince = SystemClock.uptimeMillis();
		if (seekable) {
			handler.postDelayed(completion, CLIP_DURATION - basePosition);
		}
	}

	private void pauseClock() {
		if (state == STATE_PLAYING) {
			long played = SystemClock.uptimeMillis() - playingSince;
			basePosition += (int) played;
			trafficBytes += played * BITRATE / 8 / 1000;
		}
	}

	private void post(Runnable r) {
		handler.post(r);
	}
}
