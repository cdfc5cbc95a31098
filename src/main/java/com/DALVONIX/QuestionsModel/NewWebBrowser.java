/*
 * Builds a maximized, always-on-top results window that embeds a native browser showing
 * ./finalwork/finalresult.html. It has an exit button and, only when model is "Practice", a button
 * that disposes this window and shows the given Mocc page again. The constructor makes the frame
 * visible itself, and initContent shows it again and reloads the same page. main opens
 * NativeInterface and runs its event pump, which DJ Native Swing components need in the process.
 */
package com.DALVONIX.QuestionsModel;

import chrriis.common.UIUtils;
import chrriis.dj.nativeswing.swtimpl.NativeInterface;
import chrriis.dj.nativeswing.swtimpl.components.JWebBrowser;

import com.DALVONIX.Mocc;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class NewWebBrowser extends JFrame
{
	private static final long serialVersionUID = 6375028757382164047L;
	public JFrame frame = this;
	public final JWebBrowser webBrowser;
	public JButton jbutton2;

	public NewWebBrowser(final Mocc mocc_main_page,String model)
	{
		// This setting is replaced by EXIT_ON_CLOSE further down, so closing the window ends the
		// program.
		this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		JPanel outSidePanel = new JPanel(new BorderLayout());
		
		System.out.println("contruct");
		JPanel webBrowserPanel = new JPanel(new BorderLayout());
		webBrowser = new JWebBrowser();

		try
		{
			// getCanonicalPath resolves the relative path against the working directory, so the
			// page loaded depends on where the program was started. An IOException is only
			// printed, and no navigation happens.
			webBrowser.navigate("file:///" + new File("./finalwork/finalresult.html").getCanonicalPath());
		} catch (IOException e1)
		{
			e1.printStackTrace();
		}

		webBrowserPanel.add(webBrowser,BorderLayout.CENTER);
		outSidePanel.add(webBrowserPanel,BorderLayout.CENTER);
		// Hides the browser's navigation and status bars so that only the page is shown.
		webBrowser.setBarsVisible(false);

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 4, 4));
		JButton jbutton = new JButton("結束");
		jbutton.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e)
			{
				System.exit(0);
			}
		});

		buttonPanel.add(jbutton);
		jbutton2 = new JButton("再練習一次");
		jbutton2.setVisible(false);
		
		jbutton2.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The window is released here, so showing results again takes a new NewWebBrowser.
				frame.dispose();
				mocc_main_page.setVisible(true);
			}
		});
		buttonPanel.add(jbutton2);
		// model must not be null, because equals is called on it. Any value other than "Practice"
		// keeps the retry button hidden.
		if(model.equals("Practice")){
			jbutton2.setVisible(true);
		}
		
		// jbutton is already in buttonPanel; adding it again moves it to the end, after jbutton2.
		buttonPanel.add(jbutton);
		outSidePanel.add(buttonPanel, BorderLayout.SOUTH);
		setTitle("RESULT");
		setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
		getContentPane().add( outSidePanel, BorderLayout.CENTER );
		setExtendedState(JFrame.MAXIMIZED_BOTH);
		setLocationByPlatform(true);
		this.setAlwaysOnTop(true);
		this.setVisible(true);
	}
	/**
	 * Shows the frame again and reloads the same file, so a newly written finalresult.html is
	 * picked up.
	 */
	public void initContent(){
		System.out.println("WEB初始化");
		frame.setVisible(true);
		try
		{
			webBrowser.navigate("file:///" + new File("./finalwork/finalresult.html").getCanonicalPath());
		} catch (IOException e1)
		{
			e1.printStackTrace();
		}
	}
	public static void main(String[] args)
	{
		System.out.println("main");
		UIUtils.setPreferredLookAndFeel();
		NativeInterface.open();
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				
			}
		});
		// Blocks the main thread to dispatch native events; the invokeLater task is empty, so no
		// window is created here.
		NativeInterface.runEventPump();
	}
}
