/*
 * Drives the SMIME tab of a freshly opened main window through its input checks, dialogs and focus
 * order without producing a certificate. open finds the first SMIMEPanel in the window, and field
 * and set reach the panel's private fields by name through Gui.field. Values change on the event
 * thread, and messages are read and answered through Gui.answer. Clicks that may open a modal
 * window go through Gui.click, so the test thread stays free to answer them. Typing and focus
 * moves are sent as events, so the checks run as they would for a user, and close disposes every
 * window so each test starts with a new one.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// The checks, dialogs and focus order of the SMIME tab, short of a generation.
class FormIT {

	/**
	 * Expected both on an empty form, where it comes last, and after the user fields are filled,
	 * where it comes first; each sentence in those messages is followed by one space.
	 */
	private static final String ROOT_MISSING = "Das RootZertifikat benötigt entweder einen vollständigen Namen oder einen Organisationsnamen!";
	private JFrame main;
	private SMIMEPanel panel;

	@BeforeEach
	void open() throws Exception {
		main = Gui.openMainWindow();
		// Every field lookup and button search of this class starts from this panel.
		panel = Gui.all(main, SMIMEPanel.class).get(0);
	}

	@AfterEach
	void close() throws Exception {
		Gui.closeAll();
	}

	/**
	 * The caller's target type picks the cast, so a wrong type fails only at the assignment, with
	 * a ClassCastException.
	 */
	private <T> T field(String name) throws Exception {
		return Gui.field(panel, name);
	}

	/**
	 * setText puts the whole text in at once and sends no key events, so any filtering done on
	 * typed keys does not apply here, unlike in type.
	 */
	private void set(String field, String text) throws Exception {
		JTextField f = field(field);
		Gui.onEdt(() -> f.setText(text));
	}

	// Types each character as a key press of the user would.
	private static void type(JTextField field, String text) throws Exception {
		Gui.onEdt(() -> {
			for (char c : text.toCharArray()) {
				// A KEY_TYPED event with VK_UNDEFINED and the character is what a real key press
				// delivers, so key listeners can consume a character before the text component
				// inserts it; all characters go in within one event-thread task.
				field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, c));
			}
		});
	}

	// Puts the focus into the field, then moves it on, which runs the field's check.
	private void leave(JTextField field) throws Exception {
		Gui.onEdt(() -> {
			// toFront comes first because requestFocus only moves the focus into a window that can
			// take it; waitFor then holds until the field really owns the focus.
			main.toFront();
			field.requestFocus();
		});
		Gui.waitFor(field::isFocusOwner);
		// invokeLater, not onEdt: leaving the field may show a modal message, and invokeAndWait
		// would block the test thread until that message closed, so the caller could never answer
		// it.
		SwingUtilities.invokeLater(field::transferFocus);
	}

	// Tab from each component reaches the next, the last leads back to the first, and Shift+Tab
	// from the first goes to the last.
	private static void assertTabOrder(Component... order) throws Exception {
		KeyboardFocusManager focus = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		Gui.onEdt(order[0]::requestFocusInWindow);
		Gui.waitFor(order[0]::isFocusOwner);
		// Takes order.length steps, so the last step wraps through the modulo from the last
		// component back to order[0]; with three components, the waits are for index 1, then 2,
		// then 0.
		for (int i = 1; i <= order.length; i++) {
			Gui.onEdt(focus::focusNextComponent);
			Gui.waitFor(order[i % order.length]::isFocusOwner);
		}
		// The focus is back on order[0] here, so one step back must reach the last element, which
		// proves the wrap in both directions.
		Gui.onEdt(focus::focusPreviousComponent);
		Gui.waitFor(order[order.length - 1]::isFocusOwner);
	}

	@Test
	void optionsAbbrechenAsksAndKeepsOrDiscardsByTheAnswer() throws Exception {
		JDialog dialog = Gui.openDialog(panel, "Optionale Einstellungen", "Optionale Einstellungen");
		JTextField land = Gui.all(dialog, JTextField.class).get(0);
		Gui.onEdt(() -> land.setText("DE"));
		Gui.click(Gui.button(dialog, "Abbrechen"));
		// startsWith, so the question may carry more text after it.
		assertTrue(Gui.answer(JOptionPane.OK_OPTION).startsWith("Sollen wirklich alle Änderungen gelöscht werden?"));
		Gui.waitFor(() -> !dialog.isShowing());

		// The returned dialog is not kept: the test goes on with the first dialog and field
		// objects, so it relies on the same dialog being shown again.
		Gui.openDialog(panel, "Optionale Einstellungen", "Optionale Einstellungen");
		assertEquals("DE", land.getText());
		Gui.click(Gui.button(dialog, "Abbrechen"));
		Gui.answer(JOptionPane.CANCEL_OPTION);
		Gui.waitFor(() -> !dialog.isShowing());
		assertEquals("", land.getText());
	}

	@Test
	void rootSettingsOkNeedsNameOrOrganisation() throws Exception {
		JDialog dialog = Gui.openDialog(panel, "Root Zertifikat", "Root Zertifikat Einstellungen");
		Gui.click(Gui.button(dialog, "OK"));
		assertEquals("Bitte geben sie entweder einen vollständigen Namen oder eine Organisation ein!", Gui.answer(JOptionPane.OK_OPTION));
		// A refused OK leaves the dialog open, so the user can complete it.
		assertTrue(dialog.isShowing());

		// Index 4 in the component-tree order of the dialog's text fields is taken as the
		// organisation field.
		JTextField organisation = Gui.all(dialog, JTextField.class).get(4);
		Gui.onEdt(() -> organisation.setText("Muster AG"));
		Gui.click(Gui.button(dialog, "OK"));
		Gui.waitFor(() -> !dialog.isShowing());
		// Only the absence of the root-name sentence is checked; any other missing input may still
		// be reported.
		assertFalse(Gui.generate(panel).contains(ROOT_MISSING));
	}

	@Test
	void generierenListsWhatIsMissingAndKeepsTheForm() throws Exception {
		// On an empty form, a single message names every missing input.
		assertEquals("Bitte einen vollständigen Namen eingeben. Bitte eine EMail Adresse eingeben. Bitte ein Passwort eingeben. "
				+ ROOT_MISSING + " ", Gui.generate(panel));

		set("textField", "Anna Muster");
		set("emailField", "anna@example.de");
		set("passwordField", "geheim123");
		Gui.onEdt(((AbstractButton) field("chckbxRootSpeichern"))::doClick);
		set("rootPasswordField", "kurz");
		// With the save box ticked and the user fields filled, the message starts with
		// ROOT_MISSING and then asks for a root password, although a short one was set.
		assertEquals(ROOT_MISSING + " Bitte ein RootPasswort eingeben. ", Gui.generate(panel));
		// The refused generation leaves the entered texts in place.
		assertEquals("Anna Muster", ((JTextField) field("textField")).getText());
		assertEquals("kurz", ((JTextField) field("rootPasswordField")).getText());
	}

	@Test
	void emailAndPasswordFieldsWarnWhenLeftInvalid() throws Exception {
		set("emailField", "anna@example");
		leave(field("emailField"));
		// An address without a dotted part after the @ is refused when the focus leaves the field.
		assertEquals("Bitte eine gültige E-Mail Adresse eingeben. Muss der Form abc@def.de sein!", Gui.answer(JOptionPane.OK_OPTION));

		set("emailField", "anna@example.de");
		set("passwordField", "kurz");
		leave(field("passwordField"));
		// Four characters are set, fewer than the eight the message asks for.
		assertEquals("Passwort muss mindestens 8 Zeichen lang sein!", Gui.answer(JOptionPane.OK_OPTION));
	}

	@Test
	void nameFieldsTakeOnlyLettersHyphenAndSpaceUpToTheirLimit() throws Exception {
		JTextField name = field("textField");
		// The digit and the exclamation mark are dropped, while the umlaut, hyphen and space are
		// kept.
		type(name, "Anna1 Muster-Ö!");
		assertEquals("Anna Muster-Ö", name.getText());
		type(name, "x".repeat(60));
		// The 13 characters already there plus 60 typed x end at 60, so only 47 x get in; each
		// arrives as its own insertion, so the limit cuts per character.
		assertEquals(60, name.getText().length());

		JDialog dialog = Gui.openDialog(panel, "Optionale Einstellungen", "Optionale Einstellungen");
		JTextField land = Gui.all(dialog, JTextField.class).get(0);
		type(land, "Deutsch_land2" + "x".repeat(30));
		// The underscore and the digit are dropped, which leaves 11 letters; the field stops at
		// 30, so 19 of the 30 x remain.
		assertEquals("Deutschland" + "x".repeat(19), land.getText());
	}

	@Test
	void oeffnenLocksTheRootChoicesAndLeerenFreesThem() throws Exception {
		// An empty temp file is enough here, because no generation follows and only the shown path
		// and the locking are checked.
		File root = File.createTempFile("root", ".p12");
		root.deleteOnExit();
		List<Component> locked = List.of(field("chckbxRootSpeichern"), field("chckbxGleicheEinstellungen"),
				Gui.button(panel, "Root Zertifikat"), field("rootValiditySlider"));
		Component rootPassword = field("rootPasswordField");

		Gui.chooseFile(panel, root);
		assertEquals(root.getAbsolutePath(), ((JTextField) field("rootFileField")).getText());
		assertTrue(locked.stream().noneMatch(Component::isEnabled));
		// Choosing a file enables the root password field while it disables the other root
		// choices.
		assertTrue(rootPassword.isEnabled());

		Gui.onEdt(Gui.button(panel, "Leeren")::doClick);
		// The escape gives the expected Ö independently of the source file's encoding.
		assertEquals("\u00D6ffnen", ((AbstractButton) field("btnffnen")).getText());
		assertEquals("", ((JTextField) field("rootFileField")).getText());
		assertTrue(locked.stream().allMatch(Component::isEnabled));
		assertFalse(rootPassword.isEnabled());
	}

	@Test
	void tabFollowsTheOrderOfTheFormAndTheOptionsDialog() throws Exception {
		set("emailField", "anna@example.de");
		set("passwordField", "geheim123");
		assertTabOrder(field("textField"), field("emailField"), field("passwordField"), field("btnOptionaleEinstellungen"),
				field("chckbxRootSpeichern"), field("chckbxGleicheEinstellungen"), field("btnRootZertifikat"),
				field("slider"), field("rootValiditySlider"), field("btnffnen"), field("btnGenerieren"));

		JDialog dialog = Gui.openDialog(panel, "Optionale Einstellungen", "Optionale Einstellungen");
		List<JTextField> fields = Gui.all(dialog, JTextField.class);
		// The dialog's five text fields in tree order, then OK, then Abbrechen.
		assertTabOrder(fields.get(0), fields.get(1), fields.get(2), fields.get(3), fields.get(4),
				Gui.button(dialog, "OK"), Gui.button(dialog, "Abbrechen"));
	}
}
