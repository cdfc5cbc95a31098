/*
 * A Swing panel with previous, stop, pause, play and next buttons, a segment label and a volume
 * slider. It plays a list of audio files one at a time by streaming each file to a SourceDataLine
 * on a new background thread. The volatile isStop and isPause flags link the button handlers to
 * that thread, which checks them between buffer writes. Voice_Now_Index picks the current file,
 * and Previous and Next move it and grey out the buttons at either end. When a clip ends on its
 * own, the thread moves to the next file and starts it after a delay.
 */
package com.FENVATRA.util.Audio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.SourceDataLine;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * 播放音檔的元件
 *
 */
public class SoundManager extends JPanel {
	
	private static final long serialVersionUID = -8749324158716225377L;
	private JPanel panel_SoundPlayer;
	/**
	 * Zero-based position in ls_File, so the label always shows this value plus one.
	 */
	private Integer Voice_Now_Index = 0;
	private  List<File> ls_File;
	private SourceDataLine line;
	private FloatControl fc;
	private int volume = 50;
	/**
	 * Starts true, so nothing counts as playing until Play clears it.
	 */
	private volatile boolean isStop = true;
	private volatile boolean isPause = false;
	private File File_Now_Voice;
	private JLabel lb_NowLine;
	private JButton bt_previous;
	private JButton bt_stop;
	private JButton bt_pause;
	private JButton bt_play;
	private JButton bt_next;
	
	public SoundManager(List<File> _ls_audio,int defaultVolume) {
		ls_File = _ls_audio;
		panel_SoundPlayer = this;
		// With a null layout, every child is placed by the absolute setBounds values below.
		setLayout(null);
		this.volume = defaultVolume;
		
		lb_NowLine = new JLabel("第 1 段");
		lb_NowLine.setBounds(159, 14, 36, 15);
		panel_SoundPlayer.add(lb_NowLine);
		
		bt_previous = new JButton("<<");
		bt_previous.setBounds(200, 10, 45, 23);
		bt_previous.setEnabled(false);//第一段時，預設關閉
		bt_previous.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				Previous();
			}
		});

		bt_stop = new JButton("■");
		bt_stop.setBounds(250, 10, 45, 23);
		bt_stop.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				Stop();
			}
		});

		bt_pause = new JButton("||");
		bt_pause.setBounds(300, 10, 37, 23);
		bt_pause.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				Pause();
			}
		});
		
		bt_play = new JButton("►");
		bt_play.setBounds(342, 10, 45, 23);
		bt_play.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				Play();
			}
		});
		
		bt_next = new JButton(">>");
		bt_next.setBounds(392, 10, 45, 23);
		bt_next.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				Next();
			}
		});
		
		panel_SoundPlayer.add(bt_previous);
		panel_SoundPlayer.add(bt_stop);
		panel_SoundPlayer.add(bt_pause);
		panel_SoundPlayer.add(bt_play);
		panel_SoundPlayer.add(bt_next);
		
		slider = new JSlider();
		slider.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent event) {
				// fc is only set once the play thread has opened a line, so slider moves made
				// before the first playback stop here and do not reach setVolume.
				if (fc == null)
					return;
				setVolume(slider.getValue());
			}
		});
		slider.setBounds(447, 10, 113, 23);
		slider.setValue(volume);
		add(slider);
	}
	
	/**
	 * Plays the file in File_Now_Voice, which Play sets just before it starts this runnable on a
	 * new thread.
	 */
	Runnable play = new Runnable() {
		public void run() {
			try {
				AudioInputStream ais = AudioSystem.getAudioInputStream(File_Now_Voice);
				AudioFormat af = ais.getFormat();
				DataLine.Info info = new DataLine.Info(SourceDataLine.class, af);
				if (!AudioSystem.isLineSupported(info)) {
					System.out.println("unsupported line");
					// An unsupported format skips this clip.
					ais.close();
					Stop();
					return;
				}
				int frameRate = (int) af.getFrameRate();
				int frameSize = af.getFrameSize();
				// The buffer holds about a tenth of a second of audio: at 44100 frames per second
				// and 4-byte frames, that is 44100*4/10 = 17640 bytes, so Stop takes effect within
				// about that long.
				int bufSize = frameRate * frameSize / 10;
				line = (SourceDataLine) AudioSystem.getLine(info);
				line.open(af, bufSize);
				line.start();
				// Gets the gain control from this new line, then applies the stored volume to it.
				setFloatControl();
				setVolume(volume);
				
				byte[] data = new byte[bufSize];
				int bytesRead;
				while ((bytesRead = ais.read(data, 0, data.length)) != -1) {
					// The flags are read once per buffer, so Stop ends the loop after the current
					// read and Pause holds it before the next write.
					if (isStop)
						break;
					while (isPause) {
						Thread.sleep(1);
					}
					line.write(data, 0, bytesRead);
				}
				// drain lets the queued audio finish playing before the line is stopped and
				// closed.
				line.drain();
				line.stop();
				line.close();
				ais.close();
				
				// 還有下一段時自動接著播放
				if (!isStop && Voice_Now_Index < ls_File.size() - 1) {
					Stop();
					Next();
					Thread.sleep(3500);// 3.5 秒後播放下一段語音
					if (isStop)
						Play();
				} else if (!isStop) {
					Stop();
				}
			} catch (Exception e) {
				// Any failure while opening, reading or writing, including a missing file, is
				// shown in a dialog, and the flags are left as they were.
				JOptionPane.showConfirmDialog(panel_SoundPlayer, e.toString());
			}
		}
	};
	private JSlider slider;
	
	/**
	 * Pausing only takes effect while playing. Re-enabling the play button lets Play resume the
	 * thread that is still waiting.
	 */
	public void Pause() {
		if (!isStop)
			isPause = true;
		bt_play.setEnabled(true);
	}
	
	public void Continue() {
		isPause = false;
	}
	
	/**
	 * When paused, Play just clears the flag so the existing thread resumes; otherwise it starts a
	 * new thread for the current index. With a null or empty list nothing starts, yet the play
	 * button stays disabled.
	 */
	public void Play() {
		bt_play.setEnabled(false);// 播放時按鈕不能再點選
		
		if (isPause) {
			Continue();
		} else {
			isPause = false;
			isStop = false;
			if (ls_File != null && ls_File.size() > 0) {
				File fi_voice = ls_File.get(Voice_Now_Index);
				File_Now_Voice = fi_voice;
				new Thread(play).start();
			}
		}
	}
	
	public void Stop() {
		isStop = true;
		isPause = false;
		bt_play.setEnabled(true);// 停止後開放播放按鈕
	}
	
	/**
	 * Playback is stopped before the index changes. At index 0 the index stays put, but next is
	 * still enabled.
	 */
	public void Previous() {
		Stop();
		bt_next.setEnabled(true);
		if (Voice_Now_Index - 1 >= 0) {
			Voice_Now_Index -= 1;
			lb_NowLine.setText("第 " + (Voice_Now_Index + 1) + " 段");
			
			if (Voice_Now_Index == 0)
				bt_previous.setEnabled(false);
			else
				bt_previous.setEnabled(true);
		}
	}
	
	public void Next() {
		Stop();
		bt_previous.setEnabled(true);
		// For example, with four files, index 2 becomes 3, the label reads 第 4 段 and next is
		// disabled.
		if (Voice_Now_Index + 1 <= ls_File.size() - 1) {
			Voice_Now_Index += 1;
			lb_NowLine.setText("第 " + (Voice_Now_Index + 1) + " 段");
			if (Voice_Now_Index == ls_File.size() - 1)
				bt_next.setEnabled(false);
			else
				bt_next.setEnabled(true);
		}
	}
	
	/**
	 * Stops playback and swaps in the new list. Voice_Now_Index, the label and the buttons keep
	 * their current state.
	 */
	public void init(List<File> _ls_audio) {
		Stop();
		this.ls_File = _ls_audio;
	}
	
	/**
	 * Uses MASTER_GAIN when the line supports it and falls back to PAN otherwise. getControl
	 * throws IllegalArgumentException for an unsupported type, and that is caught so fc keeps its
	 * old value.
	 */
	public void setFloatControl() {
		try {
			this.fc = (FloatControl) this.line.getControl(FloatControl.Type.MASTER_GAIN);
		} catch (IllegalArgumentException localIllegalArgumentException1) {
		}
		try {
			if (!this.line.isControlSupported(FloatControl.Type.MASTER_GAIN))
				this.fc = (FloatControl) this.line.getControl(FloatControl.Type.PAN);
		} catch (IllegalArgumentException localIllegalArgumentException2) {
		}
	}
	
	public void setVolume(int _volume) {
		this.volume = _volume;
		if (this.fc == null) {
			return;
		}
		// Maps 0–100 onto the upper part of the control's range. For a gain of −80 to 6, min is
		// −40 and range is 46, so volume 50 gives −17 and 100 gives 6. Values below 3 jump to the
		// true minimum.
		float min = this.fc.getMinimum() / 2.0F;
		float max = this.fc.getMaximum();
		float range = max - min;
		if (this.volume < 3)
			this.fc.setValue(this.fc.getMinimum());
		else
			this.fc.setValue(min + this.volume * range / 100.0F);
	}
	
	public FloatControl getFc() {
		return this.fc;
	}
	
	public JButton getBt_play() {
		return bt_play;
	}
	
	public JButton getBt_pause() {
		return bt_pause;
	}
	
	public JButton getBt_stop() {
		return bt_stop;
	}
	
	public JButton getBt_next() {
		return bt_next;
	}
	
	public JButton getBt_previous() {
		return bt_previous;
	}
	
	public JLabel getLb_NowLine() {
		return lb_NowLine;
	}
	
	public JSlider getSlider() {
		return slider;
	}

}
