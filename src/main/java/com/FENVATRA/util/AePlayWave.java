/*
 * A thread that plays one WAV file from start to end when started, so playback runs beside the
 * caller. run opens the file as an audio stream, opens a line in the file's own format, and copies
 * the audio to it until the stream ends.
 */
package com.FENVATRA.util;

import java.io.File;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.SourceDataLine;

/**
 * 播放一次 WAV 檔的執行緒。
 */
public class AePlayWave extends Thread {
	private String filename;

	public AePlayWave(String wavfile) {
		filename = wavfile;
	}

	public void run() {
		AudioInputStream ais = null;
		SourceDataLine line = null;
		try {
			ais = AudioSystem.getAudioInputStream(new File(filename));
			AudioFormat format = ais.getFormat();
			line = (SourceDataLine) AudioSystem.getLine(new DataLine.Info(SourceDataLine.class, format));
			line.open(format);
			line.start();
			// Copies 4096 bytes at a time until read returns -1 at the end of the stream.
			byte[] buf = new byte[4096];
			int n;
			while ((n = ais.read(buf, 0, buf.length)) != -1)
				line.write(buf, 0, n);
			// drain waits until the buffered audio has played, so closing the line does not cut
			// off the end.
			line.drain();
			line.close();
			ais.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closes the line and stream again here, which also covers the case where an exception
			// skipped the closes above.
			if (line != null)
				line.close();
			if (ais != null) {
				try {
					ais.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
