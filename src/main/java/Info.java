/*
 * Builds the About dialog, which shows the picture from info.jpg above a Schließen button that
 * disposes the dialog. The window icon is encrypticon.jpg, loaded and scaled to 128 px in the same
 * way as the main frame's icon.
 */
import java.awt.BorderLayout;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class Info extends JDialog {

	private static final long serialVersionUID = 1L;
	private final JPanel contentPanel = new JPanel();

	/**
	 * Create the dialog.
	 */
	public Info() {
		setTitle("Info");
		setResizable(false);
		setBounds(100, 100, 227, 284);
		setLocationRelativeTo(null);
		ImageIcon img = new ImageIcon(Info.class.getResource("encrypticon.jpg"));
		MediaTracker mt = new MediaTracker(this);
		mt.addImage(img.getImage(), 0);
		try {
			// Waits for the icon image to finish loading before scaling it; an interruption is
			// swallowed and the dialog is built anyway.
			mt.waitForAll();
		} catch (InterruptedException e) {
		}
		setIconImage(img.getImage().getScaledInstance(128, 128, java.awt.Image.SCALE_DEFAULT));
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		// Null layout: the image label and the button pane are placed by fixed bounds inside the
		// 227×284 dialog.
		contentPanel.setLayout(null);

		JPanel buttonPane = new JPanel();
		buttonPane.setBounds(10, 210, 205, 30);
		contentPanel.add(buttonPane);
		JButton cancelButton = new JButton("Schließen");
		cancelButton.setBounds(47, 0, 105, 23);
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// dispose releases the window, but Encrypt keeps this instance and can show it
				// again with setVisible.
				Info.this.dispose();
			}
		});
		buttonPane.setLayout(null);
		cancelButton.setActionCommand("Cancel");
		buttonPane.add(cancelButton);

		JLabel lblImage = new JLabel(new ImageIcon(Info.class.getResource("info.jpg")));
		lblImage.setBounds(10, 11, 205, 188);
		contentPanel.add(lblImage);

	}

}
