/*
 * Captures PCM audio from the microphone, or generates silence, on its own thread and hands frames
 * of 1024 samples per channel to an encode target, each with a timestamp relative to startTime.
 * start launches the thread; run builds an AudioRecord (routed over Bluetooth SCO when requested
 * and a Bluetooth device is connected) and loops until running is cleared by stop, release or a
 * Bluetooth restart. nextTimestamp advances by the exact frame duration and resyncs to the wall
 * clock or to an outside reference given through setAudioTimestamp. The object's own monitor
 * guards start and stop, frameLock guards the target and the pause flag, and timestampLock guards
 * the timestamp state.
 */
package sdk.android.innshortvideo.innimageprocess.input;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Process;

import java.lang.ref.WeakReference;
import java.security.InvalidParameterException;
import java.util.Arrays;

import sdk.android.innshortvideo.innimageprocess.output.IImageProcessAudioEncodeTarget;

public class ImageProcessAudioCapture implements Runnable {

	// for debugging...
	public static final String TAG = "ImageProcessAudioSource";

	/**
	 * Sources are tried in this order, and the first that gives an initialised AudioRecord is
	 * used.
	 */
	private static final int[] AUDIO_SOURCES = new int[] {
		MediaRecorder.AudioSource.MIC,
		MediaRecorder.AudioSource.DEFAULT,
		MediaRecorder.AudioSource.CAMCORDER,
		MediaRecorder.AudioSource.VOICE_COMMUNICATION,
		MediaRecorder.AudioSource.VOICE_RECOGNITION, };

	private int channels = 1;
	private int bitsPerSample = 16;
	private int sampleRate = 48000;
	private int savedAudioMode;

	private boolean running, muted;
	private AudioRecord audioRecord = null;
	private Thread thread = null;
	private long startTime = 0L;
	/**
	 * Zero bytes sent as each silent frame; a frame uses at most 1024*2*16/8 = 4096 of them.
	 */
	private byte[] silentBuffer = new byte[8192];

	private IImageProcessAudioEncodeTarget encodeTarget;
	private Object frameLock = new Object();
	private final Object timestampLock = new Object();
	/**
	 * Counts thread starts since the last stop; only the first start sets startTime, and later
	 * starts (Bluetooth restarts) wait before recording.
	 */
	private int startCount = 0;

	private boolean stopped = true;
	/**
	 * frameDuration is the whole microseconds per 1024-sample frame; frameDurationRemainder is the
	 * leftover numerator, added up in timeRemainder so the fractions are not lost.
	 */
	private long frameDuration, frameDurationRemainder, timeRemainder;
	private boolean paused = false;

	private boolean bluetoothEnabled = false;
	private boolean scoStarted = false;
	private boolean generateSilence;

	private WeakReference<Context> contextRef;
	/**
	 * ACL connect and ACL disconnect both restart capture so that the input route is chosen again;
	 * other actions, adapter state changes included, do nothing.
	 */
	private BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			int preBlueState = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, 0);
			int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
			String info = "bluetooth receiver, action:" + action + ",pre blueState:" + preBlueState + ",blueState:" + blueState;
			switch (action) {
				case BluetoothDevice.ACTION_ACL_CONNECTED:
					restartRecording();
					break;
				case BluetoothDevice.ACTION_ACL_DISCONNECTED:
					restartRecording();
					break;
				default:
					break;
			}
		}
	};

	private long lastPts = 0L;
	private long audioTimestamp = 0L;
	private long fixRefTimestamp = 0L;

	public ImageProcessAudioCapture(Context context, int channels, int sampleRate, int bitsPerSample, boolean generateSilence, boolean bluetoothEnable) {
		bluetoothEnabled = bluetoothEnable;
		contextRef = new WeakReference<>(context);
		// The current audio mode is saved so it can be restored after SCO routing changes it.
		if (bluetoothEnabled && contextRef != null) {
			AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			savedAudioMode = audioManager.getMode();
			registerBluetoothReceiver(contextRef.get());
		}

		// Accepted values are 0 to 2 channels, 16000, 22050, 32000, 44100 or 48000 Hz, and 8 or 16
		// bits; anything else throws.
		if ((channels < 0 || channels > 2) || !(sampleRate == 22050 || sampleRate == 32000 || sampleRate == 16000 || sampleRate == 44100 || sampleRate == 48000)
				|| !(bitsPerSample == 8 || bitsPerSample == 16)) {
			throw new InvalidParameterException("audio parameter is invalid");
		}
		this.channels = channels;
		this.sampleRate = sampleRate;
		this.bitsPerSample = bitsPerSample;
		// Example: at 44100 Hz, 1024000000/44100 gives 23219 µs with remainder 42100; at 48000 Hz
		// it gives 21333 µs with remainder 16000.
		frameDuration = (1024 * 1000000) / this.sampleRate;
		frameDurationRemainder = (1024 * 1000000) % this.sampleRate;
		Arrays.fill(silentBuffer, (byte) 0);
		this.generateSilence = generateSilence;
	}

	public ImageProcessAudioCapture(Context context, int channels, int sampleRate, int bitsPerSample, boolean bluetoothEnable) {
		this(context, channels, sampleRate, bitsPerSample, false, bluetoothEnable);
	}

	private void registerBluetoothReceiver(Context context) {
		if (context != null) {
			AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

			IntentFilter intentFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
			intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
			intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
			context.registerReceiver(bluetoothReceiver, intentFilter);
		}
	}

	private void unregisterBluetoothReceiver(Context context) {
		if (context != null) {
			context.unregisterReceiver(bluetoothReceiver);
			bluetoothReceiver = null;
		}
	}

	private boolean prepareAudioRecord() {
		Context context = contextRef.get();
		if (!generateSilence) {
			BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			// SCO starts only when Bluetooth was requested, the adapter exists and is on, and an
			// A2DP or headset profile is connected or connecting; the mode then switches to
			// in-communication after the current mode is saved, and any running SCO link is
			// stopped first.
			if (bluetoothEnabled && context != null && bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
				AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
				int a2dpState = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP);
				int headsetState = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET);
				String info = "bluetooth receiver, a2dp:" + a2dpState + ",headset:" + headsetState;

				if (a2dpState == BluetoothProfile.STATE_CONNECTED || a2dpState == BluetoothProfile.STATE_CONNECTING) {
					if (audioManager.isBluetoothScoAvailableOffCall()) {
						savedAudioMode = audioManager.getMode();
						audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
						if (audioManager.isBluetoothScoOn()) {
							audioManager.stopBluetoothSco();
						}
						audioManager.setBluetoothScoOn(true);
						audioManager.startBluetoothSco();
						scoStarted = true;
					}
				} else if (headsetState == BluetoothProfile.STATE_CONNECTED || headsetState == BluetoothProfile.STATE_CONNECTING) {
					if (audioManager.isBluetoothScoAvailableOffCall()) {
						savedAudioMode = audioManager.getMode();
						audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
						if (audioManager.isBluetoothScoOn()) {
							audioManager.stopBluetoothSco();
						}
						audioManager.setBluetoothScoOn(true);
						audioManager.startBluetoothSco();
						scoStarted = true;
					}
				}
			}

			// Any channel count other than 1, including 0, maps to stereo.
			final int channel = channels == 1 ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO;
			final int format = bitsPerSample == 8 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
			int buffer_size = AudioRecord.getMinBufferSize(sampleRate, channel, format);
			// When the platform minimum is larger than 1024*channels*bits, it is rounded up to the
			// next multiple of 1024 and scaled to bytes; e.g. mono 8-bit with a platform minimum
			// of 10000 gives 10*1024 = 10240.
			int min_buffer_size = 1024 * channels * bitsPerSample;
			if (min_buffer_size < buffer_size) {
				min_buffer_size = ((buffer_size / 1024) + 1) * 1024 * channels * bitsPerSample / 8;
			}
			buffer_size = min_buffer_size;
			String info = "buffer_size:" + buffer_size + "min buffer size:" + min_buffer_size;

			for (final int source : AUDIO_SOURCES) {
				try {
					audioRecord = new AudioRecord(source, sampleRate, channel, format, buffer_size);
					if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED)
						audioRecord = null;
				} catch (final Exception e) {
					audioRecord = null;
				}
				if (audioRecord != null)
					break;
			}
		}
		// In silence mode this returns true without creating an AudioRecord.
		return generateSilence || (audioRecord != null);
	}

	private void startThread() {
		if (thread == null) {
			thread = new Thread(this);
			// Only the first start since a stop sets startTime, so a restarted thread keeps
			// timestamps on the same base.
			if (startCount == 0) {
				startTime = System.nanoTime() / 1000L;
			}
			startCount++;
			running = true;
			thread.start();
		}
	}

	public void start() {
		synchronized (this) {
			stopped = false;
			startThread();
		}
	}

	/**
	 * The outside timestamp is moved onto the same absolute microsecond base as lastPts;
	 * nextTimestamp jumps to it when the two differ by more than 0.5 s.
	 */
	public void setAudioTimestamp(long timestamp) {
		synchronized (timestampLock) {
			audioTimestamp = timestamp + startTime;
		}
	}

	/**
	 * Pauses delivery, then, under the object monitor, tears down SCO, joins the old thread and
	 * starts a new one, which waits 1.5 s and picks the input route again; delivery resumes at the
	 * end. Once stopped, it only sets and then clears paused.
	 */
	private void restartRecording() {
		synchronized (frameLock) {
			paused = true;
		}

		synchronized (this) {
			if (!stopped) {
				Context context = contextRef.get();
				if (bluetoothEnabled && context != null) {
					AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
					audioManager.setBluetoothScoOn(false);
					audioManager.stopBluetoothSco();
					audioManager.setMode(savedAudioMode);
				}
				running = false;
				if (thread != null) {
					try {
						thread.join();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				thread = null;
				startThread();
			}
		}

		synchronized (frameLock) {
			paused = false;
		}
	}

	/**
	 * Runs under the object monitor; joining the thread first lets the AudioRecord be released
	 * before SCO and the audio mode are restored, and then the timestamp base is reset so the next
	 * start begins afresh.
	 */
	private void stopInternal() {
		stopped = true;
		running = false;
		if (thread != null) {
			try {
				thread.join();
			} catch (final InterruptedException e) {
				e.printStackTrace();
			}
		}
		thread = null;
		Context context = contextRef.get();
		if (scoStarted && context != null) {
			AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			audioManager.setBluetoothScoOn(false);
			audioManager.stopBluetoothSco();
			audioManager.setMode(savedAudioMode);
			scoStarted = false;
		}
		synchronized (timestampLock) {
			audioTimestamp = 0L;
			lastPts = 0L;
		}
		startTime = 0;
		startCount = 0;
	}

	public void stop() {
		synchronized (this) {
			stopInternal();
		}
	}

	public void release() {
		synchronized (this) {
			if (!stopped) {
				stopInternal();
			}
			// The receiver is unregistered only when Bluetooth was enabled, which is the only case
			// where the constructor registered it.
			if (contextRef != null && bluetoothEnabled) {
				unregisterBluetoothReceiver(contextRef.get());
			}
		}
	}

	public void setMuted(boolean muted) {
		this.muted = muted;
	}

	public void setEncodeTarget(IImageProcessAudioEncodeTarget target) {
		synchronized (frameLock) {
			encodeTarget = target;
		}
	}

	@Override
	public void run() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);

		// A restarted thread waits 1.5 s before opening the recorder; a first start does not wait.
		if (startCount > 1) {
			try {
				Thread.sleep(1500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		prepareAudioRecord();

		if (!generateSilence) {
			if (audioRecord != null) {
				try {
					final int frames_size = (1024 * channels * bitsPerSample / 8);
					final byte[] buf = new byte[frames_size];
					int size;
					audioRecord.startRecording();
					try {
						while (running) {
							int readBytes = 0;
							int retryNum = 3;
							// Up to three reads try to fill one frame, and a short total is sent
							// as it is; an error code makes readBytes negative, and that case is
							// replaced below with a full frame of silence.
							while (readBytes < frames_size && retryNum > 0 && audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
								size = audioRecord.read(buf, readBytes, buf.length - readBytes);
								readBytes += size;
								retryNum--;
							}
							synchronized (frameLock) {
								// A frame read while paused or with no target is dropped and uses
								// no timestamp, because nextTimestamp is called only when a frame
								// is sent.
								if (encodeTarget != null && !paused) {
									if (muted) {
										Arrays.fill(buf, (byte) 0);
									}
									if (readBytes < 0) {
										Arrays.fill(buf, (byte) 0);
										readBytes = frames_size;
									}
									encodeTarget.encodeAudioFrame(buf, 0, readBytes, nextTimestamp() - startTime);
								}
							}
						}
					} finally {
						// stop and then release run even if the loop throws.
						audioRecord.stop();
					}
				} finally {
					audioRecord.release();
				}
			}
		} else {
			final int frames_size = (1024 * channels * bitsPerSample / 8);
			long presentationTimeUs = nextTimestamp();
			// deltaNs is the fixed offset, in microseconds, between the timestamp clock and the
			// wall clock.
			long deltaNs = (presentationTimeUs - (System.nanoTime() / 1000L));
			while (running) {
				long nsNow, delay;
				synchronized (frameLock) {
					if (encodeTarget != null) {
						encodeTarget.encodeAudioFrame(silentBuffer, 0, frames_size, presentationTimeUs - startTime);
						presentationTimeUs = nextTimestamp();
					}
				}

				nsNow = System.nanoTime() / 1000L;
				// Sleeps until the wall clock reaches the next frame's time, converting µs to ms;
				// e.g. 21333 µs ahead sleeps 21 ms, so silence is paced in real time.
				delay = presentationTimeUs - (nsNow + deltaNs);
				delay = delay / 1000;

				if (delay > 0) {
					try {
						Thread.sleep(delay);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Returns the next frame's absolute timestamp in microseconds. The first call after a reset
	 * starts from the wall clock. If the outside audioTimestamp differs from lastPts by more than
	 * 0.5 s, lastPts jumps forward to it and saves its offset from the wall clock, or, if it is
	 * behind, both are reset to now. Otherwise lastPts steps forward by one frame duration.
	 */
	private long nextTimestamp() {
		synchronized (timestampLock) {
			String info = "textureOut, audio delta:" + (audioTimestamp - lastPts) / 1000;
			long result;
			boolean refresh = false;
			if (refresh = (lastPts == 0)) {
				lastPts = System.nanoTime() / 1000L;
				fixRefTimestamp = 0;
			}

			if (Math.abs(audioTimestamp - lastPts) > 500000) {
				fixRefTimestamp = 0;
				if (audioTimestamp > lastPts) {
					lastPts = audioTimestamp;
					fixRefTimestamp = System.nanoTime() / 1000L - audioTimestamp;
					String adjustInfo = "textureOut, adjust! pts:" + (lastPts - startTime) / 1000 + ",mFixRefTimestamp:" + fixRefTimestamp;
				} else {
					lastPts = System.nanoTime() / 1000L;
					audioTimestamp = lastPts;
				}
				result = lastPts;
			} else if (refresh) {
				audioTimestamp = lastPts;
				result = lastPts;
			} else {
				long delta, current;
				// Example at 44100 Hz: steps are 23219 µs while the remainder 42100 builds up;
				// once timeRemainder reaches 44100, the next step adds one extra µs (23220).
				delta = frameDuration + (timeRemainder / sampleRate);
				timeRemainder = (timeRemainder % sampleRate) + frameDurationRemainder;
				lastPts += delta;
				audioTimestamp = lastPts;
				current = System.nanoTime() / 1000L;

				// If the stepped pts drifts more than 0.25 s from the wall clock minus the outside
				// offset, it snaps back to that value and the built-up remainder is dropped.
				if (Math.abs(current - fixRefTimestamp - lastPts) > 250000) {
					lastPts = current - fixRefTimestamp;
					audioTimestamp = lastPts;
					timeRemainder = 0;
				}
				result = lastPts;
			}

			return result;
		}
	}
}
