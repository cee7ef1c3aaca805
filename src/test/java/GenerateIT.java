/*
 * Generates certificates end to end through the SMIME tab and checks the written PKCS#12 and .p7b
 * files with the platform KeyStore and CertificateFactory and with Bouncy Castle's X500Name. open
 * finds the jar that SMIMEGenerator was loaded from and takes its folder as dir, where the tests
 * expect every output file and Error.log. fill deletes older outputs of the same name first, so
 * each existence check and load sees only the current run. makeRoot writes a root key file that
 * later tests choose through Öffnen. renamedJarWritesNextToItself loads a copied jar in a class
 * loader of its own and calls its SMIMEFrame reflectively.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.bouncycastle.asn1.x500.X500Name;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// Generieren through the SMIME tab of the main window; the files land next to SDEncrypt.jar.
class GenerateIT {

	private static final String SUCCESS = "Das SMIME-Zertifikat wurde erfolgreich erstellt";
	private JFrame main;
	private SMIMEPanel panel;
	private File dir;

	@BeforeEach
	void open() throws Exception {
		main = Gui.openMainWindow();
		panel = Gui.all(main, SMIMEPanel.class).get(0);
		// The code source location is turned into a File through its URI, so percent-encoded
		// spaces come out decoded; the assert fails early when the classes do not come from the
		// expected jar.
		File jar = new File(SMIMEGenerator.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		assertEquals("SDEncrypt.jar", jar.getName());
		dir = jar.getParentFile();
	}

	@AfterEach
	void close() {
		main.dispose();
	}

	private void fill(String name, String email, String password) throws Exception {
		JTextField nameField = Gui.field(panel, "textField");
		JTextField emailField = Gui.field(panel, "emailField");
		JTextField passwordField = Gui.field(panel, "passwordField");
		Gui.onEdt(() -> {
			nameField.setText(name);
			emailField.setText(email);
			passwordField.setText(password);
		});
		// Output names are the typed name followed directly by a fixed suffix, with no separator.
		for (String file : new String[] {"PrivateKey.p12", "PublicKey.p7b", "RootPrivateKey.p12"}) {
			Files.deleteIfExists(new File(dir, name + file).toPath());
		}
	}

	private void tick(String checkBox) throws Exception {
		JCheckBox box = Gui.field(panel, checkBox);
		Gui.onEdt(box::doClick);
	}

	private void rootPassword(String password) throws Exception {
		JTextField field = Gui.field(panel, "rootPasswordField");
		Gui.onEdt(() -> field.setText(password));
	}

	// Opens a settings dialog with its button, types values into its fields in their order and presses OK.
	private void settings(String button, String title, String... values) throws Exception {
		JDialog dialog = Gui.openDialog(panel, button, title);
		List<JTextField> fields = Gui.all(dialog, JTextField.class);
		Gui.onEdt(() -> {
			// Values fill the fields in tree order; an empty string leaves that field blank, and
			// fields beyond values.length are untouched.
			for (int i = 0; i < values.length; i++) {
				fields.get(i).setText(values[i]);
			}
		});
		Gui.click(Gui.button(dialog, "OK"));
		// Waits for the dialog to close, so the settings are taken before the next step.
		Gui.waitFor(() -> !dialog.isShowing());
	}

	// A root of its own name with its own password, saved as "Root CARootPrivateKey.p12".
	private File makeRoot() throws Exception {
		fill("Bob Builder", "bob@example.de", "benutzer1");
		tick("chckbxRootSpeichern");
		rootPassword("rootpass1");
		// Only index 4, the organisation, and index 5, the name, get values; the read-back subject
		// O=…,CN=Root CA and the file name built from that name depend on them.
		settings("Root Zertifikat", "Root Zertifikat Einstellungen", "", "", "", "", "Muster AG", "Root CA");
		assertEquals(SUCCESS, Gui.generate(panel));
		return new File(dir, "Root CARootPrivateKey.p12");
	}

	private static KeyStore load(File file, String password) throws Exception {
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(file)) {
			store.load(in, password.toCharArray());
		}
		return store;
	}

	private static X509Certificate[] chain(KeyStore store, String password) throws Exception {
		String alias = store.aliases().nextElement();
		// Only the first alias is read, and its key must open with the same password as the store.
		assertTrue(store.getKey(alias, password.toCharArray()) != null);
		// copyOf to length 2 pads a shorter chain with null and cuts a longer one, so each caller
		// sees exactly user and root, or a null root.
		return Arrays.copyOf(store.getCertificateChain(alias), 2, X509Certificate[].class);
	}

	private static String name(X509Certificate cert) {
		// X500Name prints the RDNs in their encoded order with short keys such as E for the email,
		// which the expected subject strings follow.
		return X500Name.getInstance(cert.getSubjectX500Principal().getEncoded()).toString();
	}

	// The .p7b holds the root first, then the user certificate.
	private void assertPublicFile(String name, X509Certificate user, X509Certificate root) throws Exception {
		try (FileInputStream in = new FileInputStream(new File(dir, name + "PublicKey.p7b"))) {
			// X509Certificate.equals compares encodings, and the list keeps file order, so a
			// reversed or altered chain fails.
			assertEquals(List.of(root, user), new ArrayList<>(CertificateFactory.getInstance("X.509").generateCertificates(in)));
		}
	}

	private static void assertIssued(X509Certificate user, X509Certificate root) throws Exception {
		assertEquals(root.getSubjectX500Principal(), user.getIssuerX500Principal());
		// verify throws if the root's public key did not sign the user certificate.
		user.verify(root.getPublicKey());
	}

	@Test
	void newRootWritesKeyChainAndCertificatesNextToTheJar() throws Exception {
		fill("Anna Muster", "anna@example.de", "geheim123");
		JSlider years = Gui.field(panel, "slider");
		Gui.onEdt(() -> years.setValue(3));
		settings("Optionale Einstellungen", "Optionale Einstellungen", "DE", "Bayern", "Passau", "Entwicklung", "Muster AG");
		tick("chckbxRootSpeichern");
		tick("chckbxGleicheEinstellungen");

		assertEquals(SUCCESS, Gui.generate(panel));

		X509Certificate[] chain = chain(load(new File(dir, "Anna MusterPrivateKey.p12"), "geheim123"), "geheim123");
		// The user certificate carries every optional setting, while the root made with shared
		// settings holds only name and email.
		assertEquals("C=DE,ST=Bayern,L=Passau,OU=Entwicklung,O=Muster AG,CN=Anna Muster,E=anna@example.de", name(chain[0]));
		assertEquals("CN=Anna Muster,E=anna@example.de", name(chain[1]));
		assertIssued(chain[0], chain[1]);
		// Whole years between validity start and end, with one minute added to the end, so an end
		// 30 seconds short of three years still counts as 3; both instants are in UTC, so no zone
		// shift changes the count.
		assertEquals(3, ChronoUnit.YEARS.between(chain[0].getNotBefore().toInstant().atZone(ZoneOffset.UTC),
				chain[0].getNotAfter().toInstant().atZone(ZoneOffset.UTC).plusMinutes(1)));
		assertPublicFile("Anna Muster", chain[0], chain[1]);
		// With shared settings the root file takes the user password.
		KeyStore root = load(new File(dir, "Anna MusterRootPrivateKey.p12"), "geheim123");
		// The root file holds the same certificate that the user chain names as its issuer.
		assertEquals(chain[1], chain(root, "geheim123")[0]);
		// After success, the form's name field is emptied.
		assertEquals("", ((JTextField) Gui.field(panel, "textField")).getText());
	}

	@Test
	void chosenRootSignsTheNewCertificate() throws Exception {
		File rootFile = makeRoot();
		X509Certificate root = chain(load(rootFile, "rootpass1"), "rootpass1")[0];
		assertEquals("O=Muster AG,CN=Root CA", name(root));

		Gui.chooseFile(panel, rootFile);
		// The root password is set after choosing the file, the order in which the form takes it.
		rootPassword("rootpass1");
		fill("Carl Client", "carl@example.de", "client123");
		assertEquals(SUCCESS, Gui.generate(panel));

		X509Certificate[] chain = chain(load(new File(dir, "Carl ClientPrivateKey.p12"), "client123"), "client123");
		// The chosen root, unchanged, signs the new certificate and ends its chain.
		assertEquals(root, chain[1]);
		assertIssued(chain[0], root);
		assertPublicFile("Carl Client", chain[0], root);
	}

	@Test
	void wrongRootPasswordFailsAndTheNextCorrectTrySucceeds() throws Exception {
		File rootFile = makeRoot();
		File log = new File(dir, "Error.log");
		// Deleted first, so the content check reads only this run's log.
		Files.deleteIfExists(log.toPath());

		Gui.chooseFile(panel, rootFile);
		rootPassword("falsch123");
		fill("Dora Fehler", "dora@example.de", "fehler123");
		assertEquals("Das SMIME-Zertifikat konnte nicht erstellt werden. Siehe Error.log", Gui.generate(panel));
		assertTrue(Files.readString(log.toPath()).contains("password"));
		// A failed try writes neither user file.
		assertFalse(new File(dir, "Dora FehlerPrivateKey.p12").exists());
		assertFalse(new File(dir, "Dora FehlerPublicKey.p7b").exists());

		// The file is chosen again before the correct password; the failed try must not keep the
		// next one from succeeding.
		Gui.chooseFile(panel, rootFile);
		rootPassword("rootpass1");
		fill("Dora Fehler", "dora@example.de", "fehler123");
		assertEquals(SUCCESS, Gui.generate(panel));
		assertTrue(new File(dir, "Dora FehlerPrivateKey.p12").exists());
	}

	@Test
	void nextCertificateTakesNothingFromThePreviousOne() throws Exception {
		makeRoot();
		fill("Emil Neu", "emil@example.de", "emilneu12");
		String message = Gui.generate(panel);
		// The message is also passed as the failure text; it still asks for a root name, so the
		// root settings given in makeRoot do not carry over.
		assertTrue(message.contains("Das RootZertifikat benötigt entweder einen vollständigen Namen oder einen Organisationsnamen!"), message);
	}

	// Calls SMIMEFrame.openFrame of another class loader on the event thread, as Generieren
	// does, and returns its message.
	private static String openFrame(Object smimeFrame, String rootPath, String rootPassword) throws Exception {
		// Looked up by name and parameter types on the loaded class, because that class comes from
		// another loader and is not the type this test compiles against.
		Method open = smimeFrame.getClass().getMethod("openFrame", ArrayList.class, ArrayList.class, String.class, boolean.class);
		// Argument lists in the order openFrame takes them, with the password as a char array
		// last; the root list has a name but no email.
		ArrayList<Object> user = new ArrayList<>(List.of("Fritz Kopie", "fritz@example.de", 1, "", "", "", "", "", "kopie1234".toCharArray()));
		ArrayList<Object> root = new ArrayList<>(List.of("Kopie CA", "", 1, "", "", "", "", "", rootPassword.toCharArray()));
		// Runs on the event thread without waiting, so the test thread is free to answer the modal
		// message that ends the call.
		SwingUtilities.invokeLater(() -> {
			try {
				// The boolean is true exactly when no root path is given.
				open.invoke(smimeFrame, user, root, rootPath, rootPath.isEmpty());
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		});
		return Gui.answer(JOptionPane.OK_OPTION);
	}

	// A copy of the jar under another name, in a folder with an umlaut, writes its files and
	// Error.log next to itself.
	@Test
	void renamedJarWritesNextToItself() throws Exception {
		// The temp folder's name contains an umlaut, so the folder path does too.
		File copy = Files.createTempDirectory("Prüfung").toFile();
		File jar = new File(copy, "Zertifikate.jar");
		Files.copy(new File(dir, "SDEncrypt.jar").toPath(), jar.toPath());
		// Linked, not copied, so the copied jar finds the same lib folder beside itself.
		Files.createSymbolicLink(new File(copy, "lib").toPath(), new File(dir, "lib").toPath());
		// The platform loader as parent keeps the test's class path out, so SMIMEFrame and its
		// helpers load only from the copied jar.
		try (URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, ClassLoader.getPlatformClassLoader())) {
			Object smimeFrame = loader.loadClass("SMIMEFrame").getConstructor().newInstance();
			assertEquals(SUCCESS, openFrame(smimeFrame, "", "rootpass1"));
			assertTrue(new File(copy, "Fritz KopiePrivateKey.p12").exists());

			File root = new File(copy, "Kopie CARootPrivateKey.p12");
			// The root written by the first call, named after its root name, is given with a wrong
			// password; the failure's log must appear in the copy's folder.
			assertEquals("Das SMIME-Zertifikat konnte nicht erstellt werden. Siehe Error.log", openFrame(smimeFrame, root.getPath(), "falsch123"));
			assertTrue(new File(copy, "Error.log").exists());
		}
	}
}
