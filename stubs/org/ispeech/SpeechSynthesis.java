// Replaces the iSpeech SDK's speech synthesis, which speaks through the iSpeech cloud. This one
// synthesizes in-process with FreeTTS and encodes mp3 with jump3r, so it needs no network and no
// API key. FreeTTS has one US English voice (kevin16): it speaks for every voice alias, and
// setVoiceType only keeps the alias. speak returns once the speech has played to its end.
package org.ispeech;

import android.content.Context;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.sun.speech.freetts.Voice;
import com.sun.speech.freetts.audio.SingleFileAudioPlayer;
import com.sun.speech.freetts.en.us.cmu_us_kal.KevinVoiceDirectory;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.ispeech.error.BusyException;
import org.ispeech.error.InvalidApiKeyException;
import org.ispeech.error.NoNetworkException;

public class SpeechSynthesis {
	private static SpeechSynthesis instance;

	private SpeechSynthesisEvent event;
	private int streamType = AudioManager.STREAM_MUSIC;
	private String voiceType;
	private Voice voice;
	private boolean busy;
	private AudioTrack track;
	private volatile boolean stopped;

	/**
	 * Context is unused and no key is checked, so InvalidApiKeyException never comes from here,
	 * unlike the iSpeech SDK, which checks its API key.
	 */
	public static synchronized SpeechSynthesis getInstance(Context context) throws InvalidApiKeyException {
		if (instance == null) {
			instance = new SpeechSynthesis();
		}
		return instance;
	}

	public void setSpeechSynthesisEvent(SpeechSynthesisEvent event) {
		this.event = event;
	}

	public void setStreamType(int streamType) {
		this.streamType = streamType;
	}

	public void setVoiceType(String voiceType) {
		this.voiceType = voiceType;
	}

	/** Speaks the text on an AudioTrack of the stream type set, until its end or stop(). */
	public void speak(String text) throws BusyException, NoNetworkException {
		// NoNetworkException is never thrown by this method; the iSpeech SDK throws it without a
		// network.
		begin();
		try {
			AudioInputStream speech = synthesize(text);
			byte[] pcm = speech.readAllBytes();
			int rate = (int) speech.getFormat().getSampleRate();
			int size = AudioTrack.getMinBufferSize(rate, android.media.AudioFormat.CHANNEL_OUT_MONO,
					android.media.AudioFormat.ENCODING_PCM_16BIT);
			synchronized (this) {
				stopped = false;
				track = new AudioTrack(streamType, rate, android.media.AudioFormat.CHANNEL_OUT_MONO,
						android.media.AudioFormat.ENCODING_PCM_16BIT, size, AudioTrack.MODE_STREAM);
				track.play();
			}
			event.onPlayStart();
			// Chunks of the buffer's size: one always fits after stop() has flushed the buffer.
			for (int at = 0; at < pcm.length && !stopped; at += size) {
				track.write(pcm, at, Math.min(size, pcm.length - at));
			}
			if (!stopped) {
				track.stop();
				event.onPlaySuccessful();
			}
		} catch (IOException e) {
			event.onPlayFailed(e);
		} finally {
			synchronized (this) {
				if (track != null) {
					track.release();
					track = null;
				}
				busy = false;
			}
		}
	}

	/** Stops the speech that plays, if any. */
	public void stop() {
		synchronized (this) {
			if (track == null) {
				return;
			}
			stopped = true;
			track.pause();
			track.flush();
		}
		event.onPlayStopped();
	}

	/** The text's speech as mp3 bytes, or null when it can't be made. */
	public byte[] downloadByteArray(String text) throws BusyException, NoNetworkException {
		begin();
		try {
			AudioInputStream speech = synthesize(text);
			byte[] pcm = speech.readAllBytes();
			LameEncoder encoder = new LameEncoder(speech.getFormat(), 64, LameEncoder.CHANNEL_MODE_MONO,
					LameEncoder.QUALITY_MIDDLE, false);
			ByteArrayOutputStream mp3 = new ByteArrayOutputStream();
			byte[] buffer = new byte[encoder.getMP3BufferSize()];
			for (int at = 0; at < pcm.length; at += encoder.getPCMBufferSize()) {
				int length = Math.min(encoder.getPCMBufferSize(), pcm.length - at);
				mp3.write(buffer, 0, encoder.encodeBuffer(pcm, at, length, buffer));
			}
			mp3.write(buffer, 0, encoder.encodeFinish(buffer));
			encoder.close();
			return mp3.toByteArray();
		} catch (IOException e) {
			return null;
		} finally {
			synchronized (this) {
				busy = false;
			}
		}
	}

	private synchronized void begin() throws BusyException {
		if (busy) {
			throw new BusyException();
		}
		busy = true;
	}

	/** 16-bit mono PCM of the text, spoken by FreeTTS into a temporary wav file. */
	private AudioInputStream synthesize(String text) throws IOException {
		if (voice == null) {
			for (Voice v : new KevinVoiceDirectory().getVoices()) {
				if (v.getName().equals("kevin16")) {
					voice = v;
				}
			}
			voice.allocate();
		}
		File base = File.createTempFile("speech", "");
		File wav = new File(base.getPath() + ".wav");
		try {
			SingleFileAudioPlayer player = new SingleFileAudioPlayer(base.getPath(), AudioFileFormat.Type.WAVE);
			voice.setAudioPlayer(player);
			voice.speak(text);
			player.close();
			return AudioSystem.getAudioInputStream(new ByteArrayInputStream(Files.readAllBytes(wav.toPath())));
		} catch (javax.sound.sampled.UnsupportedAudioFileException e) {
			throw new IOException(e);
		} finally {
			base.delete();
			wav.delete();
		}
	}
}
