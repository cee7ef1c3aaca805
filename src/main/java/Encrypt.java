/*
 * Builds and shows the main window: a fixed-size frame holding a tabbed pane with one SMIME tab,
 * and a menu bar whose entries exit the program or open the Info dialog. main schedules
 * construction on the Swing event thread, and the constructor does all setup through initialize.
 * Both the frame icon and the Info dialog are created before the window is shown, so opening the
 * dialog later only needs setVisible.
 */
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class Encrypt {

	private JFrame frmSdencrypt;
	private Info info = new Info();

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Construction and showing run on the event dispatch thread, as Swing requires; an
		// exception during setup is only printed, and no window appears.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					Encrypt window = new Encrypt();
					window.frmSdencrypt.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Create the application.
	 */
	public Encrypt() {
		initialize();
	}

	/**
	 * Initialize the contents of the frame.
	 */
	private void initialize() {
		frmSdencrypt = new JFrame();
		final JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.TOP);
		// Keeps the tabbed pane 36 px narrower and 80 px shorter than the frame, e.g. a 680×515
		// frame gives a 644×435 pane.
		frmSdencrypt.addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				Dimension d = frmSdencrypt.getSize();
				int width = (int) (d.getWidth() - 36);
				int height = (int) (d.getHeight() - 80);
				tabbedPane.setSize(width, height);
			}
		});
		frmSdencrypt.setTitle("SDEncrypt");
		frmSdencrypt.setMinimumSize(new Dimension(450, 440));
		frmSdencrypt.setBounds(100, 100, 680, 515);
		frmSdencrypt.setResizable(false);
		frmSdencrypt.setLocationRelativeTo(null);
		ImageIcon img = new ImageIcon(Encrypt.class.getResource("encrypticon.jpg"));
		MediaTracker mt = new MediaTracker(frmSdencrypt);
		mt.addImage(img.getImage(), 0);
		try {
			// Blocks until encrypticon.jpg is fully loaded so the 128 px scaled icon is built from
			// complete pixels; an interruption is ignored and setup continues.
			mt.waitForAll();
		} catch (InterruptedException e) {
		}
		frmSdencrypt.setIconImage(img.getImage().getScaledInstance(128, 128, java.awt.Image.SCALE_DEFAULT));
		// With a null layout the tabbed pane is placed only by its own bounds, which is why the
		// resize listener sets its size by hand.
		frmSdencrypt.getContentPane().setLayout(null);
		tabbedPane.setBounds(10, 11, 644, 437);
		frmSdencrypt.getContentPane().add(tabbedPane);

		frmSdencrypt.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		JPanel panel = new SMIMEPanel();

		tabbedPane.add(panel, "SMIME");

		JMenuBar menuBar = new JMenuBar();
		frmSdencrypt.setJMenuBar(menuBar);

		JMenu mnDatei = new JMenu("Datei");
		menuBar.add(mnDatei);

		JMenuItem mntmBeenden = new JMenuItem("Beenden");
		mntmBeenden.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				System.exit(0);
			}
		});
		mnDatei.add(mntmBeenden);

		JMenu mnHilfe = new JMenu("Hilfe");
		menuBar.add(mnHilfe);

		JMenuItem mntmAbout = new JMenuItem("Info");
		mntmAbout.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The same Info instance is reused on every click; being modal, setVisible blocks
				// here until the dialog is closed.
				info.setModal(true);
				info.setVisible(true);
			}
		});
		mnHilfe.add(mntmAbout);

	}
}
