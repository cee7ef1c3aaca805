import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.FormSpecs;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.eclipse.wb.swing.FocusTraversalOnArray;

//Panel für die Generierung der SMIME Zertifikate. 
public class SMIMEPanel extends JPanel
{
	private static final long serialVersionUID = 1L;
	private JTextField textField;
	private JTextField emailField;
	private JTextField rootFileField;
	private JPasswordField passwordField;
	private JPasswordField rootPasswordField;
	private JButton btnGenerieren;
	private JButton btnffnen;
	private JButton btnRootZertifikat;
	private JButton btnOptionaleEinstellungen;
	private JCheckBox chckbxGleicheEinstellungen;
	private JCheckBox chckbxRootSpeichern;
	private JSlider slider;
	private JSlider rootValiditySlider;
	private SMIMEFrame smimeFrame = new SMIMEFrame();
	private SMIMEOptions smimeOptionsUser = new SMIMEOptions();
	private SMIMEOptions smimeOptionsRoot = new SMIMEOptions();
	/**
	 * Positions are fixed, not appended: setCertData writes slots 0, 1, 2 and 8, and checkFields
	 * reads rootCert slot 7 as the organisation name. Slot 2 holds an Integer and slot 8 a char
	 * array, so inserting or removing an entry shifts every later read.
	 */
	private ArrayList<Object> userCert = new ArrayList<>()
	{
		private static final long serialVersionUID = 1L;
		{
			add("");	//0 Vollständiger Name
			add("");	//1 Email
			add(0);		//2 Gültigkeit
			add("");
			add("");
			add("");
			add("");
			add("");
			add("".toCharArray());	//8 Passwort
		}
	};
	/**
	 * Same layout as userCert. The root name and email are filled from the user fields only when
	 * chckbxGleicheEinstellungen is selected.
	 */
	private ArrayList<Object> rootCert = new ArrayList<>()
	{
		private static final long serialVersionUID = 1L;
		{
			add("");	//0 Vollständiger Name
			add("");	//1 Email
			add(0);		//2 Gültigkeit
			add("");
			add("");
			add("");
			add("");
			add("");
			add("".toCharArray());	//8 Passwort
		}
	};

	//Konstruktor
	public SMIMEPanel()
	{
		setLayout(new FormLayout(new ColumnSpec[] {
				FormSpecs.UNRELATED_GAP_COLSPEC,
				ColumnSpec.decode("189px:grow"),
				FormSpecs.DEFAULT_COLSPEC,
				FormSpecs.RELATED_GAP_COLSPEC,
				ColumnSpec.decode("13px"),
				FormSpecs.RELATED_GAP_COLSPEC,
				ColumnSpec.decode("189px:grow"),
				FormSpecs.RELATED_GAP_COLSPEC,
				FormSpecs.DEFAULT_COLSPEC,
				ColumnSpec.decode("10dlu"),},
			new RowSpec[] {
				FormSpecs.UNRELATED_GAP_ROWSPEC,
				RowSpec.decode("22px"),
				FormSpecs.UNRELATED_GAP_ROWSPEC,
				RowSpec.decode("14px"),
				FormSpecs.UNRELATED_GAP_ROWSPEC,
				RowSpec.decode("20px"),
				FormSpecs.UNRELATED_GAP_ROWSPEC,
				RowSpec.decode("14px"),
				FormSpecs.UNRELATED_GAP_ROWSPEC,
				RowSpec.decode("20px"),
				FormSpecs.LINE_GAP_ROWSPEC,
				RowSpec.decode("20px"),
				FormSpecs.UNRELATED_GAP_ROWSPEC,
				RowSpec.decode("20px"),
				FormSpecs.UNRELATED_GAP_ROWSPEC,
				RowSpec.decode("23px"),
				FormSpecs.LABEL_COMPONENT_GAP_ROWSPEC,
				RowSpec.decode("24px"),
				FormSpecs.RELATED_GAP_ROWSPEC,
				RowSpec.decode("23px"),
				FormSpecs.UNRELATED_GAP_ROWSPEC,
				RowSpec.decode("20px"),
				FormSpecs.LABEL_COMPONENT_GAP_ROWSPEC,
				RowSpec.decode("22px"),
				RowSpec.decode("15dlu"),
				FormSpecs.RELATED_GAP_ROWSPEC,
				RowSpec.decode("23px"),}));

		JLabel lblSmimeZertifikatGenerieren = new JLabel("SMIME Zertifikat, mit Root Zertifikat, generieren:");
		add(lblSmimeZertifikatGenerieren, "2, 2, 6, 1, fill, fill");

		JLabel lblVollstaendigerName = new JLabel("Vollständiger Name:");
		add(lblVollstaendigerName, "2, 4, 2, 1, fill, top");

		textField = new JTextField();	//Vollständiger Name
		//Text nur bis zur Länge von 60 Zeichen möglich.
		textField.setDocument(new JTextFieldLimit(60));	
		textField.addKeyListener(new KeyAdapter()	//Erlaubt nur alphabetische Eingaben und "-" oder " ".
		{
			@Override
			public void keyTyped(KeyEvent arg0)
			{
				checkTextFieldText(arg0);
			}
		});
		add(textField, "2, 6, 2, 1, fill, top");
		textField.setColumns(10);

		JLabel lblEmailAdresse = new JLabel("Email Adresse:");
		add(lblEmailAdresse, "2, 8, 2, 1, fill, top");

		emailField = new JTextField();	//EmailAdresse
		emailField.setInputVerifier(new EmailVerifier());	//Prüft ob EmailAdresse in korrektem Format vorliegt.
		emailField.setColumns(10);
		add(emailField, "2, 10, 2, 1, fill, top");

		JLabel lblPasswort = new JLabel("Passwort:");
		add(lblPasswort, "2, 12, 2, 1, fill, bottom");

		passwordField = new JPasswordField();	//Passwort
		passwordField.setInputVerifier(new PasswortVerifier());	//Schaut ob das PW mindestens 8 Zeichen lang ist.
		passwordField.setToolTipText("Passwort muss mindestens 8 Zeichen lang sein!");
		add(passwordField, "2, 14, 2, 1, fill, top");

		btnGenerieren = new JButton("Generieren");	//Alle Daten prüfen und SMIMEFrame erzeugen.
		btnGenerieren.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent arg0)
			{
				// Must run before checkFields, which reads rootCert slot 0; with
				// chckbxGleicheEinstellungen selected that slot only gets the user's name here.
				setCertData();
				if (checkFields())
				{
					smimeFrame.openFrame(userCert, rootCert, rootFileField.getText(), chckbxRootSpeichern.isSelected());
					// Only reached after a successful check, so invalid input stays in the form
					// for correction.
					clearFields();
				}
			}
		});

		btnffnen = new JButton("\u00D6ffnen");	//Öffnet eine .p12 Datei bzw. löscht schon eingegebene Daten.
		btnffnen.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent arg0)
			{
				// The button text is the mode flag. Every setText must produce exactly "Öffnen",
				// which is written here once as an escape and elsewhere as a literal.
				if (btnffnen.getText().equals("Öffnen"))
				{
					openDialog();
				}
				else
				{
					// Undoes what openDialog locked after a file was chosen, but leaves the
					// selection of chckbxRootSpeichern as it is.
					chckbxRootSpeichern.setEnabled(true);
					chckbxGleicheEinstellungen.setEnabled(true);
					btnRootZertifikat.setEnabled(true);
					rootValiditySlider.setEnabled(true);
					rootFileField.setText("");
					rootPasswordField.setText("");
					rootPasswordField.setEnabled(false);
					btnffnen.setText("Öffnen");
				}
			}
		});

		add(btnffnen, "9, 18, center, center");

		chckbxGleicheEinstellungen = new JCheckBox("Ja");	//Wenn aktiviert wird sind die Zertifikate identisch.
		chckbxGleicheEinstellungen.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent arg0)
			{
				// Identical settings make the root reuse the user password and the root options
				// unused. On deselect the root password returns only if chckbxRootSpeichern is still
				// selected.
				if (chckbxGleicheEinstellungen.isSelected())
				{
					btnRootZertifikat.setEnabled(false);
					rootPasswordField.setText("");
					rootPasswordField.setEnabled(false);
				}
				else
				{
					btnRootZertifikat.setEnabled(true);
					if (chckbxRootSpeichern.isSelected())
					{
						rootPasswordField.setEnabled(true);
					}
				}
			}
		});
		add(chckbxGleicheEinstellungen, "2, 24");

		btnRootZertifikat = new JButton("Root Zertifikat");	//Optionale Einstellungen für Root Zertifikat.
		btnRootZertifikat.addActionListener(new ActionListener()	
		{
			@Override
			public void actionPerformed(ActionEvent arg0)
			{
				smimeOptionsRoot.openFrame(rootCert, true);
			}
		});
		add(btnRootZertifikat, "3, 24");
		add(btnGenerieren, "2, 27, 9, 1, center, top");

		JLabel lblRootpasswort = new JLabel("RootPasswort:");
		add(lblRootpasswort, "7, 20, 3, 1, fill, bottom");

		rootPasswordField = new JPasswordField();	//RootPasswort.
		rootPasswordField.setEnabled(false);
		rootPasswordField.setInputVerifier(new PasswortVerifier());
		rootPasswordField.setToolTipText("Passwort muss mindestens 8 Zeichen lang sein! Dies wird für das RootZertifikat benötigt.");
		add(rootPasswordField, "7, 22, 3, 1, fill, top");

		JLabel lblGltigkeitZertifikat = new JLabel("Gültigkeit Zertifikat (Jahr)");
		add(lblGltigkeitZertifikat, "7, 4, 3, 1, fill, top");

		JLabel lblGltigkeitRootzertifikat = new JLabel("Gültigkeit Root Zertifikat (Jahr)");
		add(lblGltigkeitRootzertifikat, "7, 10, 3, 1, fill, center");

		JLabel lblRootzertifikatWiederverwenden = new JLabel("Root Zertifikat wiederverwenden");
		add(lblRootzertifikatWiederverwenden, "7, 16, 3, 1, fill, top");

		slider = new JSlider(); //Gültigkeit in Jahren vom Zertifikat wählen.
		slider.setPaintTicks(true);
		slider.setPaintLabels(true);
		slider.setMinorTickSpacing(1);
		slider.setMajorTickSpacing(1);
		// The default range is 0 to 100, so setting the value before narrowing keeps it inside.
		// The slider ends at 1 to 5 years.
		slider.setValue(1);
		slider.setMaximum(5);
		slider.setMinimum(1);
		add(slider, "7, 6, 3, 3, fill, top");

		rootValiditySlider = new JSlider();	//Gültigkeit in Jahren vom Root Zertifikat wählen.
		rootValiditySlider.setPaintTicks(true);
		rootValiditySlider.setSnapToTicks(true);
		// Positions 1, 6, 11 ... 31 are labelled 1, 5, 10 ... 30. With snapping and spacing 5 from
		// minimum 1, only these positions are reachable. setCertData subtracts 1 from every value
		// except 1, so position 6 yields 5 years and 31 yields 30.
		Hashtable<Integer, JLabel> table = new Hashtable<>();
		table.put(1, new JLabel("1"));
		table.put(6, new JLabel("5"));
		table.put(11, new JLabel("10"));
		table.put(16, new JLabel("15"));
		table.put(21, new JLabel("20"));
		table.put(26, new JLabel("25"));
		table.put(31, new JLabel("30"));
		rootValiditySlider.setLabelTable(table);
		rootValiditySlider.setPaintLabels(true);
		rootValiditySlider.setMinorTickSpacing(5);
		rootValiditySlider.setMajorTickSpacing(5);
		rootValiditySlider.setValue(31);
		rootValiditySlider.setMaximum(31);
		rootValiditySlider.setMinimum(1);
		add(rootValiditySlider, "7, 12, 3, 2, fill, top");

		rootFileField = new JTextField();	//Anzeige einer .p12 Datei.
		rootFileField.setEditable(false);
		add(rootFileField, "7, 18, fill, top");
		rootFileField.setColumns(10);

		JLabel lblRootZertifikatSpeichern = new JLabel("Root Zertifikat als .p12 Datei speichern?");
		add(lblRootZertifikatSpeichern, "2, 18, 2, 1, fill, bottom");

		//Wenn ausgewählt wird für das RootZertifikat ebenfalls eine .p12 Datei erstellt.
		chckbxRootSpeichern = new JCheckBox("Ja");	
		chckbxRootSpeichern.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent arg0)
			{
				// Mirrors the chckbxGleicheEinstellungen listener: the root password field is only
				// active when a root .p12 file is wanted and the settings are not shared.
				if (chckbxRootSpeichern.isSelected() & !chckbxGleicheEinstellungen.isSelected())
					rootPasswordField.setEnabled(true);
				else
				{
					rootPasswordField.setText("");
					rootPasswordField.setEnabled(false);
				}
			}
		});
		chckbxRootSpeichern.setToolTipText("Legt fest ob für das RootZertifikat ebenfalls eine .p12 Datei erstellt wird. Damit man diese Datei verwenden kann um damit seine Zertifikate entsprechend zu signieren. Ansonsten wird jedes mal ein neues RootZertifikat mit generiert.");
		add(chckbxRootSpeichern, "2, 20, 2, 1, fill, top");

		btnOptionaleEinstellungen = new JButton("Optionale Einstellungen");	//Optionale Einstellungen für das User Zertifikat.
		btnOptionaleEinstellungen.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent arg0)
			{
				smimeOptionsUser.openFrame(userCert, false);
			}
		});
		add(btnOptionaleEinstellungen, "2, 16, 2, 1, left, top");

		JLabel lblGleicheEinstellungenFr = new JLabel("Gleiche Einstellungen für Root Zertifikat?");
		add(lblGleicheEinstellungenFr, "2, 22, 2, 1, fill, center");


		setFocusTraversalPolicy(new FocusTraversalOnArray(new Component[]{lblVollstaendigerName, textField, emailField, passwordField, btnOptionaleEinstellungen, chckbxRootSpeichern, chckbxGleicheEinstellungen, btnRootZertifikat, slider, rootValiditySlider, btnffnen, rootPasswordField, btnGenerieren}));
		setFocusCycleRoot(true);

	}

	//Prüft ob alle Nötigen Zertifikatsparameter gesetzt sind bzw. zeigt alles Fehler an sonst.
	private boolean checkFields()	
	{
		StringBuilder sb = new StringBuilder();
		if (textField.getText().equals(""))
			sb.append("Bitte einen vollständigen Namen eingeben. ");
		if (emailField.getText().equals(""))
			sb.append("Bitte eine EMail Adresse eingeben. ");
		// Same 8 character rule as PasswortVerifier, repeated because the verifier only runs when
		// focus leaves the field.
		if (passwordField.getPassword().length < 8)
			sb.append("Bitte ein Passwort eingeben. ");
		// A chosen .p12 file replaces the root name requirement; otherwise slot 0 or slot 7 must
		// be non-empty.
		if (rootCert.get(0).equals("") & rootCert.get(7).equals("") & rootFileField.getText().equals(""))
			sb.append("Das RootZertifikat benötigt entweder einen vollständigen Namen oder einen Organisationsnamen! ");
		// Checked only while the field is enabled, that is with chckbxRootSpeichern on and
		// chckbxGleicheEinstellungen off, or after a file was opened.
		if (rootPasswordField.isEnabled() & rootPasswordField.getPassword().length < 8)
			sb.append("Bitte ein RootPasswort eingeben. ");

		String output = sb.toString();
		if (!output.equals(""))
		{
			JOptionPane.showMessageDialog(this, output, "Fehler", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		else
		{
			return true;
		}
	}

	//Erzeugt einen Dateiöffner, der nach .p12 Dateien filtert.
	private void openDialog()
	{
		JFileChooser openWindow = new JFileChooser();
		FileFilter filter = new FileNameExtensionFilter("Rootzertifikat", "p12");
		openWindow.setFileFilter(filter);
		int result = openWindow.showOpenDialog(this);

		// Cancelling leaves every field unchanged. After a file is chosen, the root settings are
		// locked and the button switches to "Leeren", which reverses this.
		if (result == JFileChooser.APPROVE_OPTION)
		{
			rootPasswordField.setEnabled(true);
			File selectedFile = openWindow.getSelectedFile();
			rootFileField.setText(selectedFile.getAbsolutePath());
			btnffnen.setText("Leeren");
			chckbxRootSpeichern.setEnabled(false);
			chckbxGleicheEinstellungen.setEnabled(false);
			btnRootZertifikat.setEnabled(false);
			rootValiditySlider.setEnabled(false);
		}
	}

	//Setzt alle Eingaben in den Ursprungszustand zurück.
	private void clearFields()
	{
		textField.setText("");
		emailField.setText("");
		rootFileField.setText("");
		passwordField.setText("");
		rootPasswordField.setText("");
		rootPasswordField.setEnabled(false);
		chckbxRootSpeichern.setEnabled(true);
		chckbxGleicheEinstellungen.setEnabled(true);
		rootValiditySlider.setEnabled(true);
		slider.setValue(1);
		rootValiditySlider.setValue(31);
		chckbxRootSpeichern.setSelected(false);
		chckbxGleicheEinstellungen.setSelected(false);
		btnffnen.setText("Öffnen");
		btnRootZertifikat.setEnabled(true);
		smimeOptionsUser.clearFields();
		smimeOptionsRoot.clearFields();
		// The text slots behind the form and the dialogs are emptied too, so the next certificate
		// takes nothing over from this one; slots 2 and 8 are set anew by setCertData.
		for (int i = 0; i < 8; i++)
		{
			if (i != 2)
			{
				userCert.set(i, "");
				rootCert.set(i, "");
			}
		}

	}

	//Setzt alle generierten Daten in das Zertifikat ein.
	private void setCertData()
	{
		userCert.set(2, slider.getValue());
		// Slider position to years: 1 stays 1, and every other position is lowered by one, e.g. 11
		// becomes 10.
		int date = rootValiditySlider.getValue();
		if (date == 1)
			rootCert.set(2, date);
		else
			rootCert.set(2, date - 1);
			
		userCert.set(0, textField.getText());
		userCert.set(1, emailField.getText());

		// With shared settings the root takes the user's name and email. Otherwise slots 0 and 1
		// keep what the root settings dialog gave.
		if (chckbxGleicheEinstellungen.isSelected())
		{
			rootCert.set(0, textField.getText());
			rootCert.set(1, emailField.getText());
		}

		userCert.set(8, passwordField.getPassword());
		// A disabled root password field means no separate root password was asked for, so the
		// root reuses the user password.
		if (rootPasswordField.isEnabled())
			rootCert.set(8, rootPasswordField.getPassword());
		else
			rootCert.set(8, passwordField.getPassword());
	}

	//Erlaubt Eingaben von Alphabetischen Zeichen + "-" + " " .
	private void checkTextFieldText(KeyEvent arg0)
	{
		// Consumed key events never reach the field, so every other character is dropped as it is
		// typed.
		if (!Character.isAlphabetic(arg0.getKeyChar()) && arg0.getKeyChar() != '-' && arg0.getKeyChar() != ' ')
			arg0.consume();
	}
	
	//Überprüft ob eine Eingabe Anhand eines Regex einer EMail Adresse entspricht.
	class EmailVerifier extends InputVerifier
	{
		@Override
		public boolean verify(JComponent input)
		{
		JTextField tf = (JTextField) input;
			
		Pattern pattern = Pattern.compile("[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})");
		Matcher m = pattern.matcher(tf.getText());
		// Returning false keeps the focus in the field until the address is valid.
		if (!m.matches())
		{
			JOptionPane.showMessageDialog(null, "Bitte eine gültige E-Mail Adresse eingeben. Muss der Form abc@def.de sein!", "Hinweis", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		return true;
		}
	}
	//Überprüft ob ein Wert eines PasswordFields mindestens 8 Zeichen lang ist.
	class PasswortVerifier extends InputVerifier
	{
		@Override
		public boolean verify(JComponent input)
		{
			JPasswordField passwordField = (JPasswordField) input;
			// Returning false keeps the focus in the field. Only the character count is checked,
			// so any 8 characters pass.
			if (passwordField.getPassword().length < 8)
			{
				JOptionPane.showMessageDialog(null, "Passwort muss mindestens 8 Zeichen lang sein!", "Hinweis", JOptionPane.WARNING_MESSAGE);
				return false;
			}
			return true;
		}
	}
}
