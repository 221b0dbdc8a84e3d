import java.awt.Dimension;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * One tab per file, each a text editor of that file. A file that does not exist yet starts empty
 * and is written when it is saved.
 */
public class FileTabbedPane extends JTabbedPane {
	Vector paths = new Vector();
	Vector editors = new Vector();
	Vector modified = new Vector();  // Boolean for each tab: unsaved edits

	public FileTabbedPane(Vector paths) {
		setPreferredSize(new Dimension(560, 320));
		for (int i = 0; i < paths.size(); i++)
			add((String) paths.get(i));
	}

	public void add(String path) {
		final JTextArea editor = new JTextArea(20, 60);
		load(editor, path);
		paths.add(path);
		editors.add(editor);
		// A new file counts as unsaved, so that it gets written.
		modified.add(Boolean.valueOf(!new File(path).exists()));
		editor.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) { changed(); }
			public void removeUpdate(DocumentEvent e) { changed(); }
			public void changedUpdate(DocumentEvent e) { changed(); }
			private void changed() { modified.set(editors.indexOf(editor), Boolean.TRUE); }
		});
		addTab(new File(path).getName(), new JScrollPane(editor));
		setSelectedIndex(getTabCount() - 1);
	}

	public void removeCurrent() {
		int i = getSelectedIndex();
		if (i < 0)
			return;
		paths.remove(i);
		editors.remove(i);
		modified.remove(i);
		removeTabAt(i);
	}

	private void load(JTextArea editor, String path) {
		try {
			editor.setText(new String(Files.readAllBytes(new File(path).toPath())));
		}
		catch (IOException exc) {
			editor.setText("");
		}
	}

	/**
	 * Asks about each file with unsaved edits: Yes saves it, No drops the edits, Cancel gives false.
	 */
	public boolean canSwitch() {
		for (int i = 0; i < paths.size(); i++) {
			if (!((Boolean) modified.get(i)).booleanValue())
				continue;
			String path = (String) paths.get(i);
			JTextArea editor = (JTextArea) editors.get(i);
			int answer = JOptionPane.showConfirmDialog(
				this,
				"Save the changes to " + path + " ?",
				"Unsaved Changes",
				JOptionPane.YES_NO_CANCEL_OPTION);
			if (answer == JOptionPane.YES_OPTION) {
				try {
					FileWriter out = new FileWriter(path);
					editor.write(out);
					out.close();
				}
				catch (IOException exc) {
					JOptionPane.showMessageDialog(this, exc.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
					return false;
				}
			}
			else if (answer == JOptionPane.NO_OPTION)
				load(editor, path);
			else
				return false;
			modified.set(i, Boolean.FALSE);
		}
		return true;
	}
}
