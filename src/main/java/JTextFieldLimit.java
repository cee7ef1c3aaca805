import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

//Textdokument, das höchstens limit Zeichen aufnimmt.
public class JTextFieldLimit extends PlainDocument
{
	private static final long serialVersionUID = 1L;
	private final int limit;

	public JTextFieldLimit(int limit)
	{
		this.limit = limit;
	}

	// An insertion that would pass the limit is dropped whole.
	@Override
	public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException
	{
		if (str != null && getLength() + str.length() <= limit)
			super.insertString(offset, str, attr);
	}
}
