import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileInputStream;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Internal frame listing the history, two rows a step (OBS and HPD). Observation... and
 * Occurrence... act on the step of the selected row, else on the current step.
 */
public class HistoryFrame extends JInternalFrame implements ActionListener {
	History history;
	JList list;
	JButton bObs, bHpd, bLoad, bSave;
	JFileChooser ch = new JFileChooser();
	boolean listContentsChanged;

	public HistoryFrame(History history) {
		// Resizable, not closable, maximizable, iconifiable.
		super("History", true, false, true, true);
		this.history = history;

		list = new JList(history.toVector());
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);

		JPanel panButtons = new JPanel();
		getContentPane().add(panButtons, BorderLayout.SOUTH);
		panButtons.add(bObs = new JButton("Observation..."));
		panButtons.add(bHpd = new JButton("Occurrence..."));
		panButtons.add(bLoad = new JButton("Load..."));
		panButtons.add(bSave = new JButton("Save..."));
		bObs.addActionListener(this);
		bHpd.addActionListener(this);
		bLoad.addActionListener(this);
		bSave.addActionListener(this);

		setDefaultCloseOperation(JInternalFrame.DO_NOTHING_ON_CLOSE);
		pack();
	}

	public void setHistory(History history) {
		this.history = history;
		refreshListContents();
	}

	/**
	 * Defers the rebuild to the next paint, so that the agent's thread may call it.
	 */
	public void refreshListContents() {
		listContentsChanged = true;
		repaint();
	}

	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (listContentsChanged) {
			listContentsChanged = false;
			list.setListData(history.toVector());
		}
	}

	/* the step of the selected row, else the current step */
	private int selectedStep() {
		if (list.getSelectedIndex() >= 0)
			return list.getSelectedIndex() / 2;
		history.setCurrTime(history.getCurrTime());  // the current step exists
		return history.getCurrTime();
	}

	/* lets the user pick one of choices; null when cancelled */
	private String choose(String message, Object[] choices) {
		return (String) JOptionPane.showInputDialog(this, message, "Input Request",
			JOptionPane.QUESTION_MESSAGE, null, choices, null);
	}

	public void actionPerformed(ActionEvent evt) {
		try {
			if (evt.getSource() == bObs) {
				int step = selectedStep();
				String fluent = choose("Fluent observed at step " + step + ":",
									   history.getFluents().toArray());
				String[] values = { "true", "false", "unknown" };
				String value = (fluent == null) ? null : choose(fluent + " is:", values);
				if (value != null)
					history.getObservations(step).set(fluent,
						value.equals("true") ? 1 : value.equals("false") ? 0 : -1);
			}
			else if (evt.getSource() == bHpd) {
				int step = selectedStep();
				String action = choose("Action that happened at step " + step + ":",
									   history.getActions().toArray());
				if (action != null)
					history.getOccurrences(step).set(action, true);
			}
			else if (evt.getSource() == bLoad) {
				if (ch.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
					history.load(new FileInputStream(ch.getSelectedFile()));
			}
			else if (evt.getSource() == bSave) {
				if (ch.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
					history.toAProlog(ch.getSelectedFile());
			}
		}
		catch (IOException exc) {
			JOptionPane.showMessageDialog(this, exc.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
		refreshListContents();
	}
}
