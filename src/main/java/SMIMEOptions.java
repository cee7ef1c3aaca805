/*
 * A modal form collects certificate subject fields (country, state, locality, organisational unit,
 * organisation and, for a root certificate, a full name) and writes them into a caller-supplied
 * list. The constructor builds an inner JDialog, and openFrame later binds the list and the root
 * flag, switches the full-name field on or off and shows the dialog. Because the dialog is modal,
 * openFrame returns only after OK or Abbrechen disposes it. OK copies the fields into fixed list
 * slots, while Abbrechen may clear them, so a reused instance keeps earlier entries.
 */
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.FormSpecs;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

import org.eclipse.wb.swing.FocusTraversalOnArray;

public class SMIMEOptions extends JDialog {
	private static final long serialVersionUID = 1L;
	/**
	 * All visible UI lives in this inner dialog; the enclosing JDialog itself is only used as the
	 * parent of the message boxes.
	 */
	private JDialog frmSMIMEO = new JDialog();
	private JPanel contentPane;
	/**
	 * Caller-owned list that setCertOptions writes into in place; it must hold at least eight
	 * elements or set throws IndexOutOfBoundsException.
	 */
	private ArrayList<Object> cert;
	/**
	 * Selects root mode: shows the full-name field, makes OK validate, and changes how Abbrechen
	 * counts empty fields.
	 */
	private boolean root;
	private JTextField textField;
	private JTextField textField_1;
	private JTextField textField_2;
	private JTextField textField_3;
	private JTextField textField_4;
	private JTextField textField_5;
	private JLabel lblHeading;
	private JLabel lblVollstndigerName;

	public SMIMEOptions() {
		frmSMIMEO.setResizable(false);
		frmSMIMEO.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		frmSMIMEO.setBounds(100, 100, 630, 265);
		frmSMIMEO.setModal(true);
		frmSMIMEO.setLocationRelativeTo(null);

		// The tracker blocks until the icon image is loaded so that the scaled copy taken below
		// comes from a complete image; an interrupt simply ends the wait early.
		ImageIcon img = new ImageIcon(SMIMEOptions.class.getResource("encrypticon.jpg"));
		MediaTracker mt = new MediaTracker(frmSMIMEO);
		mt.addImage(img.getImage(), 0);
		try {
		    mt.waitForAll();
		} catch (InterruptedException e) {
		}
		frmSMIMEO.setIconImage(img.getImage().getScaledInstance(128, 128, Image.SCALE_DEFAULT));
		frmSMIMEO.getContentPane().setLayout(null);

		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		frmSMIMEO.setContentPane(contentPane);
		contentPane.setLayout(new FormLayout(new ColumnSpec[] {
				FormSpecs.RELATED_GAP_COLSPEC,
				ColumnSpec.decode("max(160dlu;default)"),
				FormSpecs.RELATED_GAP_COLSPEC,
				ColumnSpec.decode("max(10dlu;default)"),
				FormSpecs.RELATED_GAP_COLSPEC,
				ColumnSpec.decode("max(160dlu;default)"),
				FormSpecs.RELATED_GAP_COLSPEC,
				ColumnSpec.decode("max(8dlu;default)"),},
			new RowSpec[] {
				FormSpecs.RELATED_GAP_ROWSPEC,
				FormSpecs.DEFAULT_ROWSPEC,
				FormSpecs.RELATED_GAP_ROWSPEC,
				FormSpecs.DEFAULT_ROWSPEC,
				FormSpecs.RELATED_GAP_ROWSPEC,
				FormSpecs.DEFAULT_ROWSPEC,
				FormSpecs.RELATED_GAP_ROWSPEC,
				FormSpecs.DEFAULT_ROWSPEC,
				FormSpecs.RELATED_GAP_ROWSPEC,
				FormSpecs.DEFAULT_ROWSPEC,
				FormSpecs.RELATED_GAP_ROWSPEC,
				FormSpecs.DEFAULT_ROWSPEC,
				FormSpecs.RELATED_GAP_ROWSPEC,
				FormSpecs.DEFAULT_ROWSPEC,
				FormSpecs.RELATED_GAP_ROWSPEC,
				FormSpecs.DEFAULT_ROWSPEC,
				FormSpecs.RELATED_GAP_ROWSPEC,
				FormSpecs.DEFAULT_ROWSPEC,}));

		lblHeading = new JLabel("");
		// Spans grid columns 2 through 6, so the heading stretches across both field columns and
		// the gap between them.
		contentPane.add(lblHeading, "2, 2, 5, 1");

		JLabel lblLand = new JLabel("Land:");
		contentPane.add(lblLand, "2, 4, fill, default");

		JLabel lblBundesland = new JLabel("Bundesland:");
		contentPane.add(lblBundesland, "6, 4, fill, default");

		// textField sits under the "Land:" label; likewise textField_1 is Bundesland, textField_2
		// Ort, textField_3 Organisationseinheit, textField_4 Organisation and textField_5 the full
		// name.
		textField = new JTextField();
		contentPane.add(textField, "2, 6, fill, default");
		textField.setColumns(10);
		textField.setDocument(new JTextFieldLimit(30));
		// Every field gets the same key filter, so only letters, hyphens and spaces can be typed
		// into any of them.
		textField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent keyEvent) {
				checkTextFieldText(keyEvent);
			}
		});

		textField_1 = new JTextField();
		contentPane.add(textField_1, "6, 6, fill, default");
		textField_1.setColumns(10);
		textField_1.setDocument(new JTextFieldLimit(50));
		textField_1.addKeyListener(new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent keyEvent) {
				checkTextFieldText(keyEvent);
			}
		});

		JLabel lblOrt = new JLabel("Ort:");
		contentPane.add(lblOrt, "2, 8, fill, default");

		JLabel lblOrganisationseinheit = new JLabel("Organisationseinheit:");
		contentPane.add(lblOrganisationseinheit, "6, 8, fill, default");

		textField_2 = new JTextField();
		contentPane.add(textField_2, "2, 10, fill, default");
		textField_2.setColumns(10);
		textField_2.setDocument(new JTextFieldLimit(50));
		textField_2.addKeyListener(new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent keyEvent) {
				checkTextFieldText(keyEvent);
			}
		});

		textField_3 = new JTextField();
		contentPane.add(textField_3, "6, 10, fill, default");
		textField_3.setColumns(10);
		textField_3.setDocument(new JTextFieldLimit(30));
		textField_3.addKeyListener(new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent keyEvent) {
				checkTextFieldText(keyEvent);
			}
		});

		JLabel lblOrganisation = new JLabel("Organisation:");
		contentPane.add(lblOrganisation, "2, 12, fill, default");

		lblVollstndigerName = new JLabel("Vollständiger Name:");
		contentPane.add(lblVollstndigerName, "6, 12, fill, default");

		textField_4 = new JTextField();
		contentPane.add(textField_4, "2, 14, fill, default");
		textField_4.setColumns(10);
		textField_4.setDocument(new JTextFieldLimit(30));
		textField_4.addKeyListener(new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent keyEvent) {
				checkTextFieldText(keyEvent);
			}
		});

		textField_5 = new JTextField();
		contentPane.add(textField_5, "6, 14, fill, default");
		textField_5.setColumns(10);
		textField_5.setDocument(new JTextFieldLimit(60));
		textField_5.addKeyListener(new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent keyEvent) {
				checkTextFieldText(keyEvent);
			}
		});

		JButton btnOKButton = new JButton("OK");
		btnOKButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// Only root mode validates; in optional mode the values are stored and the dialog
				// closes even if every field is empty.
				if (root) {
					if (checkFields()) {
						setCertOptions();
						frmSMIMEO.dispose();
					}
				} else {
					setCertOptions();
					frmSMIMEO.dispose();
				}
			}
		});
		contentPane.add(btnOKButton, "2, 18, center, default");

		JButton btnAbbrechenButton = new JButton("Abbrechen");
		btnAbbrechenButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// A true result means the form should be wiped before closing, and false means the
				// entries are kept, so reopening the dialog shows them again.
				if (checkTextFields()) {
					clearFields();
					frmSMIMEO.dispose();
				} else {
					frmSMIMEO.dispose();
				}
			}
		});
		contentPane.add(btnAbbrechenButton, "6, 18, center, default");
		// Tab order follows the two-column reading order, left then right on each row, and then
		// the two buttons.
		frmSMIMEO.setFocusTraversalPolicy(new FocusTraversalOnArray(new Component[]{textField, textField_1, textField_2, textField_3, textField_4, textField_5, btnOKButton, btnAbbrechenButton}));
	}

	private boolean checkFields() {

		String output = "";

		// Fails only when both the full name and the organisation are empty; either one alone is
		// enough to pass.
		if (textField_5.getText().equals("") & textField_4.getText().equals("")) {
		    output = "Bitte geben sie entweder einen vollständigen Namen oder eine Organisation ein!";
		}

		if (!output.equals("")) {
			JOptionPane.showMessageDialog(this, output, "Fehler", JOptionPane.ERROR_MESSAGE);
			return false;
		}

		return true;
	}

	private boolean checkTextFields() {
		// Counts the empty fields. textField_5 is counted only in root mode, so "all empty" means
		// 6 in root mode and 5 otherwise.
		int count = 0;

		if (textField.getText().equals("")) {
			count += 1;
		}

		if (textField_1.getText().equals("")) {
			count += 1;
		}

		if (textField_2.getText().equals("")) {
			count += 1;
		}

		if (textField_3.getText().equals("")) {
			count += 1;
		}

		if (textField_4.getText().equals("")) {
			count += 1;
		}

		if (textField_5.getText().equals("") & root) {
			count += 1;
		}

		// With nothing entered the method returns true without asking. Otherwise the prompt's OK
		// means keep the entries and returns false, while Cancel or closing the prompt returns
		// true and the fields get cleared.
		if (root){
			if (count == 6) {
				return true;
			} else {
				int n = JOptionPane.showConfirmDialog(
					    this,
					    "Sollen wirklich alle Änderungen gelöscht werden? Wenn nicht bitte mit OK bestätigen!",
					    "Hinweis",
					    JOptionPane.OK_CANCEL_OPTION);
					if (n == JOptionPane.OK_OPTION) {
						return false;
					}else{
						return true;
					}
			}
		}else{
			if (count == 5) {
				return true;
			} else {
				int n = JOptionPane.showConfirmDialog(
					    this,
					    "Sollen wirklich alle Änderungen gelöscht werden? Wenn nicht bitte mit OK bestätigen!",
					    "Hinweis",
					    JOptionPane.OK_CANCEL_OPTION);
					if (n == JOptionPane.OK_OPTION) {
						return false;
					}else{
						return true;
					}
			}
		}

	}

	private void setCertOptions(){

		// The full name goes to slot 0 only when its field is shown, which openFrame does only in
		// root mode, so optional mode leaves slot 0 untouched.
		if (textField_5.isVisible()){
			cert.set(0, textField_5.getText());
		}

		// Slots 3 to 7 receive country, state, locality, organisational unit and organisation in
		// that order; slots 1 and 2 are never written here.
		cert.set(3, textField.getText());
		cert.set(4, textField_1.getText());
		cert.set(5, textField_2.getText());
		cert.set(6, textField_3.getText());
		cert.set(7, textField_4.getText());
	}

	/**
	 * Must be called after construction and before any button is used, because the button handlers
	 * read cert and root. The call blocks until the modal dialog is disposed.
	 */
	public void openFrame(ArrayList<Object> array, boolean rootStatus) {
		cert = array;
		root = rootStatus;
		if (root){
			lblHeading.setText("Einstellungen für das Root Zertifikat");
			frmSMIMEO.setTitle("Root Zertifikat Einstellungen");
			lblVollstndigerName.setVisible(true);
			textField_5.setVisible(true);
		} else {
			lblHeading.setText("Optionale Einstellungen");
			frmSMIMEO.setTitle("Optionale Einstellungen");
			lblVollstndigerName.setVisible(false);
			textField_5.setVisible(false);
		}
		frmSMIMEO.setVisible(true);
	}

	private void checkTextFieldText(KeyEvent keyEvent) {
		// Consuming the keyTyped event stops the character from being inserted. For example,
		// typing "A" or "-" passes, but "3" or "@" is dropped.
		if (!Character.isAlphabetic(keyEvent.getKeyChar()) && keyEvent.getKeyChar() != '-' && keyEvent.getKeyChar() != ' ') {
        	keyEvent.consume();
		}
	}

	/**
	 * Also clears the full-name field when it is hidden, so no value from an earlier root session
	 * can carry over.
	 */
	public void clearFields() {
		textField.setText("");
		textField_1.setText("");
		textField_2.setText("");
		textField_3.setText("");
		textField_4.setText("");
		textField_5.setText("");
	}

}
