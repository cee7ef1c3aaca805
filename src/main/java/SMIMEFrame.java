/*
 * Shows a small always-on-top progress window while SMIMEGenerator builds the certificate on its
 * own thread, then reports success or failure in a message dialog. openFrame hands the certificate
 * lists, output path, root-storing flag and progress bar to the generator, starts it, and waits
 * with join, so the caller is blocked until generation ends. The class extends JFrame but displays
 * its own frmSMIME field; the inherited frame serves only as the parent of the result dialogs.
 */
import java.awt.MediaTracker;
import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.border.EmptyBorder;

public class SMIMEFrame extends JFrame {

	private static final long serialVersionUID = 1L;
	private JFrame frmSMIME = new JFrame();
	private JPanel contentPane;
	private JLabel lblMessage;
	private JProgressBar progressBar;
	private SMIMEGenerator gen;

	/**
	 * Create the frame.
	 */
	public SMIMEFrame() {
		frmSMIME.setTitle("SMIME Generator");
		frmSMIME.setResizable(false);
		frmSMIME.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frmSMIME.setBounds(100, 100, 450, 112);
		frmSMIME.setAlwaysOnTop(true);
		frmSMIME.setLocationRelativeTo(null);
		ImageIcon img = new ImageIcon(SMIMEFrame.class.getResource("encrypticon.jpg"));
		MediaTracker mt = new MediaTracker(frmSMIME);
		mt.addImage(img.getImage(), 0);
		try {
			mt.waitForAll();
		} catch (InterruptedException e) {
		}
		frmSMIME.setIconImage(img.getImage().getScaledInstance(128, 128, java.awt.Image.SCALE_DEFAULT));
		frmSMIME.getContentPane().setLayout(null);

		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		frmSMIME.setContentPane(contentPane);
		contentPane.setLayout(null);
		progressBar = new JProgressBar(0, 100);
		progressBar.setBounds(10, 36, 414, 29);
		progressBar.setValue(0);
		progressBar.setStringPainted(true);
		contentPane.add(progressBar);

		lblMessage = new JLabel("Das SMIME Zertifikat wird nun generiert.");
		lblMessage.setBounds(10, 11, 414, 14);
		contentPane.add(lblMessage);
	}

	public void openFrame(ArrayList<Object> userCerts, ArrayList<Object> rootCerts, String path, boolean storeRoot) {

		frmSMIME.setVisible(true);
		// Paints the label at once, because join below keeps this thread busy; if openFrame runs
		// on the event thread, queued repaints would wait until it returns.
		lblMessage.paint(lblMessage.getGraphics());

		gen = new SMIMEGenerator();
		gen.setUserCert(userCerts);
		gen.setRootCert(rootCerts);
		// The generator moves this bar through its 0 to 100 range while it works.
		gen.setProgressBar(progressBar);
		gen.setPath(path);
		gen.setStoringRoot(storeRoot);
		// Error.log is expected next to the jar, whatever it is called, as SMIMEGenerator writes it:
		// the "jar:" prefix and the jar with its entry are stripped and the escapes undone, e.g.
		// "jar:file:/C:/Tools/SDEncrypt.jar!/SMIMEFrame.class" gives "/C:/Tools/Error.log" and
		// "jar:file:/home/j%c3%bcrgen/Tools.jar!/SMIMEFrame.class" gives "/home/jürgen/Error.log".
		String url = getClass().getResource("SMIMEFrame.class").toString();
		String jarFolderUrl = url.replaceAll("^jar:|[^/]*(!/)?SMIMEFrame.class$", "");
		String basePath = URI.create(jarFolderUrl).getSchemeSpecificPart();
		String errorpath = basePath + "Error.log";

		Thread compute = new Thread(gen);
		// The start time is taken before the thread starts, so any Error.log the generator writes
		// counts as newer.
		Date started = new Date();
		compute.start();
		try {
			compute.join();
			frmSMIME.dispose();
			File fileError = new File(errorpath);
			// Failure is judged only by Error.log written since this generation started; an older
			// log counts as success.
			if (fileError.exists() & !new Date(fileError.lastModified()).before(started)) {
				JOptionPane.showMessageDialog(this, "Das SMIME-Zertifikat konnte nicht erstellt werden. Siehe Error.log",
						"Error", JOptionPane.ERROR_MESSAGE);
			} else {
				JOptionPane.showMessageDialog(this, "Das SMIME-Zertifikat wurde erfolgreich erstellt", "Hinweis",
						JOptionPane.INFORMATION_MESSAGE);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
