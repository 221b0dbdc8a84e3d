/*
 * Shows a list of goal strings in an internal frame with a Modify menu whose Edit Domain Files
 * item calls back into the APLAgentMgr. The list stays disabled until enableSelection is called,
 * and the status bar says whether the user or the agent picks the goal. setListContents keeps the
 * Vector, so getSelectedGoal and setSelectedGoal can map between list indexes and goal strings.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.BevelBorder;

public class GoalsFrame extends JInternalFrame implements ActionListener
{
	APLAgentMgr parent;

	JMenuBar  mb;
	JMenu     mModify;
	JMenuItem mEditDomain;

	JList   list;
	JLabel  status;
	JButton bEdit, bClose;

	Vector goals;

	public GoalsFrame( APLAgentMgr parent )
	{
		// The flags make the frame resizable, maximizable and iconifiable but not closable.
		super( "Agent Goals", true, false, true, true );

		this.parent = parent;

		// Do nothing when user clicks close window icon.
		setDefaultCloseOperation( JInternalFrame.DO_NOTHING_ON_CLOSE );

		// Create the menu bar.
		mb = new JMenuBar();

		mModify = new JMenu( "Modify" );
		mb.add( mModify );

		mEditDomain = new JMenuItem( "Edit Domain Files..." );
		mEditDomain.addActionListener( this );
		mModify.add( mEditDomain );

		setJMenuBar( mb );

		// Create the list of goals.
		list = new JList();
		list.setEnabled( false );
		list.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
		getContentPane().add( new JScrollPane( list ), BorderLayout.CENTER );

		// Create the status bar.
		status = new JLabel( "" );
		status.setOpaque( true );
		status.setBackground( Color.lightGray );
		status.setBorder( new BevelBorder( BevelBorder.LOWERED ) );
		getContentPane().add( status, BorderLayout.SOUTH );

		pack();
	}

	public void enableSelection()
	{
		list.setEnabled( true );
		status.setText( "Select goal by highlighting it." );
	}

	public void disableSelection()
	{
		list.setEnabled( false );
		status.setText( "Agent selects goal autonomously." );
	}

	public void setListContents( Vector v )
	{
		list.setListData( this.goals = v );
		// The first goal is preselected, so getSelectedGoal returns it until another is picked.
		list.setSelectedIndex( 0 );
	}

	public String getSelectedGoal()
	{
		// Returns null before any contents are set or when nothing is selected.
		if( goals == null || list.getSelectedIndex() < 0 )
			return null;
		return (String)goals.get( list.getSelectedIndex() );
	}

	public void setSelectedGoal( String goal )
	{
		list.setSelectedIndex( goals.indexOf( goal ) );
	}

	public void actionPerformed( ActionEvent ev )
	{
		if( ev.getSource() == mEditDomain )
			parent.doDomainEdit();
	}
}
