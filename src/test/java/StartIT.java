/*
 * Checks the program's start and the menus of its main window: Mainframe.main showing a splash
 * before the main window, the modal Info dialog under Hilfe, and Datei → Beenden. Beenden runs in
 * a child JVM started with this class's main, so its ending is seen as that process exiting with
 * 0, while the other tests reuse Gui and close their windows after each run.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JTabbedPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

// The start as Mainframe runs it, and the menus of the main window.
class StartIT {

	@AfterEach
	void close() throws Exception {
		Gui.closeAll();
	}

	@Test
	void startShowsSplashThenMainWindow() throws Exception {
		// On a thread of its own, so the test thread can watch the splash while the start runs.
		new Thread(() -> Mainframe.main(null)).start();
		// The splash is found as the only undecorated frame that is showing.
		JFrame splash = Gui.waitFor(() -> Gui.window(JFrame.class, JFrame::isUndecorated));
		assertEquals(new Dimension(547, 299), splash.getSize());

		JFrame main = Gui.waitFor(() -> Gui.window(JFrame.class, f -> "SDEncrypt".equals(f.getTitle())));
		// By the time the main window shows, the splash is gone.
		assertFalse(splash.isShowing());
		assertEquals("SMIME", Gui.all(main, JTabbedPane.class).get(0).getTitleAt(0));
		JMenuBar menus = main.getJMenuBar();
		assertEquals("Datei", menus.getMenu(0).getText());
		assertEquals("Hilfe", menus.getMenu(1).getText());
	}

	@Test
	void infoOpensModalAndSchliessenClosesIt() throws Exception {
		JFrame main = Gui.openMainWindow();
		// The first item of the second menu, Hilfe, opens Info.
		Gui.click(main.getJMenuBar().getMenu(1).getItem(0));
		JDialog info = Gui.dialog("Info");
		assertTrue(info.isModal());
		assertEquals(205, Gui.all(info, JLabel.class).get(0).getIcon().getIconWidth());

		Gui.click(Gui.button(info, "Schließen"));
		Gui.waitFor(() -> !info.isShowing());
		assertTrue(main.isShowing());
	}

	@Test
	void beendenEndsTheProgram() throws Exception {
		// The child uses this JVM's java binary and class path and runs StartIT's main.
		Process child = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path"), "StartIT").inheritIO().start();
		try {
			// A false result after 120 seconds means the child still runs; the finally block ends
			// it in every case.
			assertTrue(child.waitFor(120, TimeUnit.SECONDS), "the program still runs");
			assertEquals(0, child.exitValue());
		} finally {
			child.destroyForcibly();
		}
	}

	// In a JVM of its own: opens the main window and chooses Datei → Beenden.
	public static void main(String[] args) throws Exception {
		JFrame main = Gui.openMainWindow();
		assertEquals("Beenden", main.getJMenuBar().getMenu(0).getItem(0).getText());
		// Posted with invokeLater, so main returns at once, and the child can end only through
		// what Beenden does.
		Gui.click(main.getJMenuBar().getMenu(0).getItem(0));
	}
}
