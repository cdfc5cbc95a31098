/*
 * Shows a small dialog that plays a sample clip so the user can set playback volume. A
 * SoundManager panel, built from the shared lsAudio list, supplies the play and stop buttons, and
 * its other controls are hidden. Two radio buttons swap which sample file sits in that list. A
 * slider passes its value to the manager's volume and to a percent label. Both the exit button and
 * the window's close box go through closeWindow, which stops playback and gives control back to
 * the calling window.
 */
package com.FENVATRA.Client.General;

import com.FENVATRA.Client.Listen.Exam.Listen_Exam_Main;
import com.FENVATRA.Client.Listen.Practice.Listen_Practice_Main;
import com.FENVATRA.util.Audio.SoundManager;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.FloatControl;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class VolumeController extends JDialog {
	private static final long serialVersionUID = -6221475346483486868L;
	private final JPanel contentPanel = new JPanel();
	/**
	 * Holds exactly one sample file at a time; the radio handlers clear and refill this same list
	 * object that SoundManager was given.
	 */
	private List<File> lsAudio = new ArrayList<File>();
	private final ButtonGroup buttonGroup = new ButtonGroup();
	private VolumeController VC;
	private JSlider slider;
	private SoundManager SM;
	
	/**
	 * Matches the "50%" label text and the JSlider default value of 50, so label, slider and
	 * manager start in agreement.
	 */
	int defualtVolume = 50;
	/**
	 * Create the dialog.
	 */
	public VolumeController(Object _main) {
		VC = this;
		this.setTitle("音量測試");
		setBounds(100, 100, 313, 242);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(null);
		
		// Starts with the male sample, matching the radio button preselected further down.
		lsAudio.add(new File("TEST-M.wav"));
		
		final JLabel lblNewLabel = new JLabel("音量大小控制 ：");
		lblNewLabel.setBounds(10, 107, 98, 15);
		contentPanel.add(lblNewLabel);
		
		final JLabel lb_VolumePercent = new JLabel("50%");
		lb_VolumePercent.setBounds(103, 107, 46, 15);
		contentPanel.add(lb_VolumePercent);

		SM = new SoundManager(lsAudio, defualtVolume);
		SM.getBt_play().setSize(63, 23);
		SM.getBt_stop().setSize(63, 23);
		SM.getLb_NowLine().setLocation(209, 14);
		SM.getBt_stop().setLocation(57, 10);
		SM.getBt_play().setLocation(142, 10);
		SM.getLb_NowLine().setVisible(false);
		SM.getBt_next().setVisible(false);
		SM.getBt_previous().setVisible(false);
		SM.getBt_pause().setVisible(false);
		SM.getSlider().setVisible(false);
		// Play followed at once by Stop runs before the dialog is shown, so no clip is left
		// playing on open.
		SM.Play();
		SM.Stop();
		SM.setBounds(10, 56, 277, 41);
		contentPanel.add(SM);
		
		final JRadioButton rdbtnNewRadioButton = new JRadioButton("男聲");
		rdbtnNewRadioButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Refills the list and passes it to init so the manager reloads the male sample.
				lsAudio.clear();
				lsAudio.add(new File("TEST-M.wav"));
				SM.init(lsAudio);
			}
		});
		buttonGroup.add(rdbtnNewRadioButton);
		rdbtnNewRadioButton.setSelected(true);
		rdbtnNewRadioButton.setBounds(80, 27, 69, 23);
		contentPanel.add(rdbtnNewRadioButton);
		
		final JRadioButton rdbtnNewRadioButton_1 = new JRadioButton("女生");
		rdbtnNewRadioButton_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				SM.Stop();
				lsAudio.clear();
				lsAudio.add(new File("TEST-F.wav"));
			}
		});
		buttonGroup.add(rdbtnNewRadioButton_1);
		rdbtnNewRadioButton_1.setBounds(159, 27, 69, 23);
		contentPanel.add(rdbtnNewRadioButton_1);
				
		slider = new JSlider();
		slider.addChangeListener(new ChangeListener() {			
			@Override
			public void stateChanged(ChangeEvent e) {
				// Until the manager has a FloatControl, slider moves are ignored and the label
				// keeps its old text.
				FloatControl fc = SM.getFc ();
				if(fc == null)
					return;	
				// With the default 0 to 100 slider range, moving to 75 calls setVolume(75) and
				// shows "75%".
				SM.setVolume(slider.getValue());
					
				lb_VolumePercent.setText(slider.getValue() + "%");
			}
		});
		slider.setBounds(10, 123, 277, 23);
		contentPanel.add(slider);
		
		JButton okButton = new JButton("離開");
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				closeWindow(_main);
			}
		});
		okButton.setBounds(103, 171, 87, 23);
		contentPanel.add(okButton);
		
		this.addWindowListener(new WindowAdapter(){
			@Override
			public void windowClosing(WindowEvent e) {			
				closeWindow(_main);						
			}
		});		
	}
	
	/**
	 * Any other type of _main is only left with the dialog hidden; no cast is tried.
	 */
	public void closeWindow(Object _main){
		SM.Stop();
		VC.setVisible(false);
		VC.setAlwaysOnTop(!VC.isAlwaysOnTop());
		// Each matching owner is re-enabled and put on top again.
		if(_main instanceof Listen_Practice_Main) {
			Listen_Practice_Main main = ((Listen_Practice_Main)_main);
			main.setAlwaysOnTop(true);
			main.setEnabled(true);
		}
		if(_main instanceof Listen_Exam_Main) {
			Listen_Exam_Main main = ((Listen_Exam_Main)_main);
			main.setAlwaysOnTop(true);
			main.setEnabled(true);
		}
	}
	
	public JSlider getSlider() {
		return slider;
	}

	public SoundManager getSm() {
		return SM;
	}
}
