/*
 * Builds a test window that shows a SoundManager player panel for four WAV files, starting at
 * volume 50. main creates the frame on the Swing event thread. The constructor sets up a padded
 * BorderLayout content pane, calls initVoice to build the player panel, and only then adds that
 * panel to the centre.
 */
package com.FENVATRA.util.Audio;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * 播放音檔的元件
 */
public class Load_SoundPlay_Panel_Test extends JFrame  {

	private static final long serialVersionUID = 8026751559291245217L;
	//==============================================================================================================
	//UI:
	private JPanel contentPane;//主要放元件的容器
	private JPanel panel;
	//==============================================================================================================
	//╔══════╗
	//║  Test Code Area       ║
	//╚══════╝


	public static void main(String[] args) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					Load_SoundPlay_Panel_Test frame = new Load_SoundPlay_Panel_Test();
					frame.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	  //╔══════════════╗
	  //║  End of Test Code Area      ║
	  //╚══════════════╝
	//==============================================================================================================
	/**
	 * Create the frame.
	 */
	public Load_SoundPlay_Panel_Test() {

		//主要的JFrame設定
		setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
		setBounds(100, 100, 503, 300);
		
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		contentPane.setLayout(new BorderLayout(0, 0));
		setContentPane(contentPane);
		
		// This call must come before the add below, because panel stays null until initVoice
		// assigns it.
		initVoice();
		
		contentPane.add(panel, BorderLayout.CENTER);
	}

	public void initVoice() {
		List<File> ls_file = new ArrayList<File>();
		// These relative paths resolve against the process working directory, so the files are
		// found only when the program is started from the folder that contains soundplay.
		ls_file.add(new File("soundplay/alert.wav"));
		ls_file.add(new File("soundplay/LT1-01.wav"));
		ls_file.add(new File("soundplay/LT1-02.wav"));
		ls_file.add(new File("soundplay/LT1-03.wav"));

		panel = new SoundManager(ls_file, 50);
	}
}
