/*
 * Shows a borderless, fixed-size 547x299 splash window filled by one image label placed absolutely
 * at its origin. main builds the frame on the event thread and shows it. closing later waits two
 * seconds and disposes it. Both go through the static frame field, so closing works only after a
 * constructor call has set it.
 */
import java.awt.EventQueue;
import java.awt.Image;
import java.awt.MediaTracker;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class willkommen {

	private static JFrame frame;

	
	public static void main(String[] args) {
		EventQueue.invokeLater(new Runnable() {
			@Override
            public void run() {
                try {
                    new willkommen();
                    frame.setVisible(true);
                    
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
		});
	}

	public willkommen() {
		initialize();
	}

	private void initialize() {
		frame = new JFrame();
		frame.setResizable(false);
		frame.setUndecorated(true);
		frame.setLocationRelativeTo(null);
		frame.setBounds(100, 100, 547, 299);
		// Centering after setBounds uses the final 547x299 size; setBounds replaced the position
		// set by the earlier call.
		frame.setLocationRelativeTo( null );
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.getContentPane().setLayout(null);
		
		
		final ImageIcon img = new ImageIcon(Encrypt.class.getResource("encrypticon.jpg"));
        MediaTracker mt = new MediaTracker(frame);
        mt.addImage(img.getImage(), 0);
        try 
        {
			// Waits until the icon image has loaded, so the 128x128 scaled copy is made from the
			// full image; an interrupt is ignored.
			mt.waitForAll();
		} 
        catch (InterruptedException e) 
        {
		}
        frame.setIconImage(img.getImage().getScaledInstance(128, 128, Image.SCALE_DEFAULT));
		
		JLabel lblImage = new JLabel(new ImageIcon(Encrypt.class.getResource("encrypt.jpg")));
		lblImage.setVerticalAlignment(SwingConstants.TOP);
		lblImage.setHorizontalAlignment(SwingConstants.LEFT);
		lblImage.setBounds(0, 0, 547, 299);
		frame.getContentPane().add(lblImage);
		
		
	}
	
	public static void closing()
	{
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		frame.dispose();
	}
}
