/*
 * Shows the settings of one AgentParams object as name=value lines in an internal frame and lets
 * the user change one at a time. Edit, or a double-click on a line, opens an input dialog;
 * accepted text goes through setString, which also saves the settings, and the list is rebuilt.
 * refreshListContents marks the list stale so it is rebuilt on the next paint.
 */
import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class AgentParamsFrame
    extends JInternalFrame
	implements ActionListener, MouseListener, ListSelectionListener
{
	APLAgentMgr parent;
    JList list;
	JButton bEdit, bClose;

	boolean listContentsChanged;

	AgentParams agentParams;

	public AgentParamsFrame(APLAgentMgr parent, AgentParams agentParams)
	{
        // Resizable, not closable from the title bar, maximizable and iconifiable; the Close
        // button hides the frame.
        super("Agent Parameters", true, false, true, true);
		this.parent = parent;

		this.agentParams = agentParams;
		
        list = new JList(prepareList());
		list.addMouseListener(this);
		list.addListSelectionListener(this);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
		
		JPanel panButtons = new JPanel();
		getContentPane().add(panButtons, BorderLayout.SOUTH);

		bEdit = new JButton("Edit");
		bEdit.addActionListener(this);
		bEdit.setEnabled(false);
		panButtons.add(bEdit);

		bClose = new JButton("Close");
		bClose.addActionListener(this);
		panButtons.add(bClose);

		pack();
	    setDefaultCloseOperation(JInternalFrame.HIDE_ON_CLOSE);
    }

	public Vector prepareList() {
		Vector names = agentParams.list();
		Vector vList = new Vector();
		for (int i=0; i<names.size(); i++) {
			String name = (String) names.get(i);
			// Lines follow the order of agentParams.list(), which doEdit relies on to map a list
			// index back to a name.
			String value = agentParams.getString(name);
			vList.add(name + "=" + value);
		}
		return vList;
	}

	public void doEdit(int i) {
		Object[] tf = { "true", "false" };
		String name = (String) agentParams.list().get(i);
		String oldvalue = agentParams.getString(name);

		// Boolean parameters get a true/false choice; others get a text field seeded with the
		// current value.
		Object value = JOptionPane.showInputDialog(
			this,
			"Specify value for parameter " + name + ":",
			"Input Request",
			JOptionPane.QUESTION_MESSAGE,
			null,
			agentParams.isBoolean(name) ? tf : null,
			oldvalue
		);
		// Cancelling returns null and leaves the value unchanged.
		if (value != null) {
			agentParams.setString(name, (String) value);
			list.setListData(prepareList());
			// Reselects the edited line, since setListData drops the selection.
			list.setSelectedIndex(i);
		}
	}

	public void refreshListContents() {
		// The rebuild is deferred to paintComponent, so it happens during painting on the event
		// dispatch thread.
		listContentsChanged = true;
		repaint();
	}

	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		
		if (listContentsChanged) {
			list.setListData(prepareList());
			listContentsChanged = false;
		}
	}

	public void actionPerformed(ActionEvent evt) {
		if (evt.getSource() == bEdit) {
			if (list.getSelectedIndex() < 0)
				ModalInternalFrame.showMessageDialog(
					parent,
					"Select a parameter first !",
					"No parameter selected",
					JOptionPane.ERROR_MESSAGE
					);
			else
				doEdit(list.getSelectedIndex());
		}
		else if (evt.getSource() == bClose)
			setVisible(false);
	}

	public void valueChanged(ListSelectionEvent evt) {
		// Edit is enabled only while a line is selected.
		bEdit.setEnabled(list.getSelectedIndex() >= 0);
	}

	public void mouseClicked(MouseEvent evt) {
		// A double-click edits the line under the pointer, which need not be the selected one.
		if (evt.getClickCount() == 2)
			doEdit(list.locationToIndex(evt.getPoint()));
	}

	public void mouseEntered(MouseEvent evt) {
	}

	public void mouseExited(MouseEvent evt) {
	}

	public void mousePressed(MouseEvent evt) {
	}

	public void mouseReleased(MouseEvent evt) {
	}
}
