import java.awt.BorderLayout;

import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Internal frame showing the agent's log, one line a message.
 */
public class LogFrame extends JInternalFrame {
	JTextArea text;

	public LogFrame() {
		// Resizable, not closable, maximizable, iconifiable.
		super("Log", true, false, true, true);
		text = new JTextArea(10, 40);
		text.setEditable(false);
		getContentPane().add(new JScrollPane(text), BorderLayout.CENTER);
		setDefaultCloseOperation(JInternalFrame.DO_NOTHING_ON_CLOSE);
		pack();
	}

	public void println(String line) {
		text.append(line + "\n");
		text.setCaretPosition(text.getDocument().getLength());
	}
}
