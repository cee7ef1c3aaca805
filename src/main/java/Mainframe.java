/**
 * Runs willkommen.main, then willkommen.closing, then starts the Encrypt window.
 */
public class Mainframe {

	public static void main(String[] args) {
		willkommen.main(null);
		willkommen.closing();
		Encrypt.main(null);
	}

}
