import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

// Small helpers for the GUI tests: find what a window shows, click it, answer its messages.
final class Gui {

	private Gui() {
	}

	// Opens the main window as Encrypt.main does and waits for it.
	static JFrame openMainWindow() throws Exception {
		List<Window> before = List.of(Window.getWindows());
		Encrypt.main(null);
		return waitFor(() -> window(JFrame.class, w -> !before.contains(w) && "SDEncrypt".equals(w.getTitle())));
	}

	static <T extends Window> T window(Class<T> type, Predicate<T> test) {
		for (Window w : Window.getWindows()) {
			if (type.isInstance(w) && w.isShowing() && test.test(type.cast(w))) {
				return type.cast(w);
			}
		}
		return null;
	}

	static JDialog dialog(String title) throws Exception {
		return waitFor(() -> window(JDialog.class, d -> title.equals(d.getTitle())));
	}

	static <T extends Component> List<T> all(Container root, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Container) {
				found.addAll(all((Container) c, type));
			}
		}
		return found;
	}

	static AbstractButton button(Container root, String text) {
		return all(root, AbstractButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().orElse(null);
	}

	// A private field of the program's own classes, where nothing on screen tells two apart.
	@SuppressWarnings("unchecked")
	static <T> T field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(owner);
	}

	// Clicks without waiting, since the click may open a modal window.
	static void click(AbstractButton button) {
		SwingUtilities.invokeLater(button::doClick);
	}

	static void onEdt(Runnable task) throws Exception {
		SwingUtilities.invokeAndWait(task);
	}

	// Disposes every window, on the event thread: a dispose from another thread waits on an event
	// that the closing of a window's last message can take off the queue, and then never returns.
	static void closeAll() throws Exception {
		onEdt(() -> {
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
		});
	}

	// Waits for the message window of a JOptionPane, answers it with option and returns its text.
	static String answer(int option) throws Exception {
		JDialog d = waitFor(() -> window(JDialog.class, w -> !all(w, JOptionPane.class).isEmpty()));
		JOptionPane pane = all(d, JOptionPane.class).get(0);
		onEdt(() -> pane.setValue(option));
		waitFor(() -> d.isShowing() ? null : d);
		return String.valueOf(pane.getMessage());
	}

	// Presses "Generieren" of the SMIME tab, answers its message and returns the text.
	static String generate(Container panel) throws Exception {
		click(button(panel, "Generieren"));
		String message = answer(JOptionPane.OK_OPTION);
		// Lets the click end, with what it does after the message.
		onEdt(() -> {
		});
		return message;
	}

	// Opens a settings dialog of the SMIME tab with its button.
	static JDialog openDialog(Container panel, String button, String title) throws Exception {
		click(button(panel, button));
		return dialog(title);
	}

	// Chooses a file with "Öffnen" of the SMIME tab.
	static void chooseFile(Container panel, File file) throws Exception {
		click(button(panel, "\u00D6ffnen"));
		JFileChooser chooser = waitFor(() -> {
			JDialog d = window(JDialog.class, w -> !all(w, JFileChooser.class).isEmpty());
			return d == null ? null : all(d, JFileChooser.class).get(0);
		});
		onEdt(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		waitFor(() -> button(panel, "Leeren"));
		// Lets the click end, which locks the root choices after naming the button "Leeren".
		onEdt(() -> {
		});
	}

	// Polls until the call gives something other than null or false; a key generation may take a while.
	static <T> T waitFor(Callable<T> call) throws Exception {
		long end = System.currentTimeMillis() + 180_000;
		while (System.currentTimeMillis() < end) {
			T value = call.call();
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("nothing came in time");
	}
}
