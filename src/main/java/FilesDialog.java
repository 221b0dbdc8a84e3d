/*
 * Lets the user edit a FileCollection in a modal dialog with one tab per module, working on a
 * clone of the collection that the caller reads back through getFileCollection after showDialog
 * returns. Tabs whose module allows a single file show that file in a label and get a Set File
 * button. The other tabs get a FileTabbedPane with Add Empty File and Add File buttons, and every
 * tab has Remove File. actionPerformed finds the pressed button by comparing the event source with
 * the per-tab button arrays and updates both the collection and the tab's display. stateChanged,
 * Ok and Cancel all ask the current tab's pane through canSwitch before leaving it.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;

public class FilesDialog extends JDialog implements ActionListener, ChangeListener
{
	/**
	 * Values of status that showDialog returns.
	 */
	final static int ACCEPTED = 0;
	final static int CANCELED = 1;

	APLAgentMgr   parent;
	JTabbedPane   tp;
	/**
	 * Indexed by tab; ftp holds null for single-file tabs and t holds null for the others, which
	 * is why the handlers test ftp[currentTab] against null.
	 */
	FileTabbedPane[] ftp;
	JLabel[]         t;
	/**
	 * addEmpty stays null on single-file tabs; comparing an event source with null is simply
	 * false, so the shared loops still work.
	 */
	JButton[]     add, rem, addEmpty;
	JButton       ok, cancel;
	JFileChooser  ch;
	FileCollection files;
	int status;
	/**
	 * Tab index that stateChanged last accepted, used to ask that tab's pane before it may be
	 * left.
	 */
	int currentTab;

	public FilesDialog( APLAgentMgr parent, FileCollection files, boolean backMode )
	{
		super( parent, files.getCollectionName(), true );

		this.parent = parent;

		// Work on a copy of the collection.
		this.files = (FileCollection)files.clone();

		tp = new JTabbedPane();
		getContentPane().add( tp, BorderLayout.CENTER );

		JPanel p = new JPanel();
		getContentPane().add( p, BorderLayout.SOUTH );

		// In back mode Cancel becomes a Back button placed before the accept button; both still
		// reach the same handlers, so only labels and order differ.
		if( !backMode )
		{
			p.add( ok = new JButton( "Ok" ) );
			p.add( cancel = new JButton( "Cancel" ) );
		}
		else
		{
			p.add( cancel = new JButton( "<< Back" ) );
			p.add( ok     = new JButton( "Use these files" ) );
		}
		ok.addActionListener( this );
		cancel.addActionListener( this );

		JPanel[] pp = new JPanel[ this.files.getNModules() ];
		ftp = new FileTabbedPane[ this.files.getNModules() ];
		t = new JLabel[ this.files.getNModules() ];
		addEmpty = new JButton[ this.files.getNModules() ];
		add = new JButton[ this.files.getNModules() ];
		rem = new JButton[ this.files.getNModules() ];
		for( int i = 0; i < this.files.getNModules(); i++ )
		{
			pp[i] = new JPanel();
			pp[i].setLayout( new BorderLayout() );

			if( this.files.getSingleFileAllowed( i ) )
			{
				// Single-file modules show the chosen file in a label.
				t[i] = new JLabel( "", JLabel.CENTER );
				t[i].setForeground( Color.black );
				if( this.files.getFirstFile( this.files.getModuleNumber( i ) ) != null )
					t[i].setText( this.files.getFirstFile( this.files.getModuleNumber( i ) ) );
				else
					t[i].setText( "-- no file selected yet --" );

				p = new JPanel( new BorderLayout() );
				p.add( t[i], BorderLayout.CENTER );
				pp[i].add( p, BorderLayout.CENTER );
			}
			else
			{
				// Multi-file tabs start from the module's current file list; later add and
				// removeCurrent calls on this pane mirror each change made to files.
				pp[i].add( ftp[i] = new FileTabbedPane( this.files.getFiles( this.files.getModuleNumber( i ) ) ), BorderLayout.CENTER );
			}

			p = new JPanel();
			if( this.files.getSingleFileAllowed( i ) )
			{
				p.add( add[i] = new JButton( "Set File" ) );
			}
			else
			{
				p.add( addEmpty[i] = new JButton( "Add Empty File" ) );
				addEmpty[i].addActionListener( this );
				p.add( add[i] = new JButton( "Add File" ) );
			}
			add[i].addActionListener( this );
			p.add( rem[i] = new JButton( "Remove File" ) );
			rem[i].addActionListener( this );
			pp[i].add( p, BorderLayout.SOUTH );

			// Tabs are added in index order, so tab position i matches array slot i in every
			// handler.
			tp.addTab( this.files.getModuleName( this.files.getModuleNumber( i ) ), pp[i] );
		}

		pack();

		currentTab = 0;
		// The listener is attached only after the tabs exist, so selecting the first tab while
		// adding them runs no switch check, and currentTab 0 matches that selection.
		tp.addChangeListener( this );

		// Start the chooser in the APLAgent folder under the user's home.
		ch = new JFileChooser( new File( System.getProperty( "user.home" ), "APLAgent" ).toString() );
	}

	public FilesDialog( APLAgentMgr parent, FileCollection files )
	{
		this( parent, files, false );
	}

	// Returns the path of the file as it is.
	private String relativizePath( File f ) throws IOException
	{
		return f.toString();
	}

	public void actionPerformed( ActionEvent ev )
	{
		for( int i = 0; i < add.length; i++ )
		{
			// "Add" pressed.
			if( ev.getSource() == add[i] || ev.getSource() == addEmpty[i] )
			{
				// One chooser serves all tabs, so its filters and selection mode are rebuilt from
				// this module's settings on every press.
				ch.resetChoosableFileFilters();
				if( Capabilities.hasSetAcceptAllFileFilterUsed )
				{
					ch.setAcceptAllFileFilterUsed( files.getAcceptAllFilterUsed( files.getModuleNumber( i ) ) );
				}
				// Multiple selection is offered only for the Add File button of a multi-file tab,
				// and only when Capabilities reports support.
				ch.setMultiSelectionEnabled( !files.getSingleFileAllowed( i ) && ev.getSource() == add[i] && Capabilities.hasMultiSelection );

				FileFilter[] ff = files.getFileFilters( files.getModuleNumber( i ) );
				if( ff != null )
				{
					for( int j = 0; j < ff.length; j++ )
					{
						ch.addChoosableFileFilter( ff[j] );
					}
				}
				int returnVal;
				if( ev.getSource() == addEmpty[i] )
				{
					ch.setDialogTitle( "Create File" );
					ch.setApproveButtonText( "Create" );
					ch.setApproveButtonMnemonic( 'c' );
					// A save dialog lets the user type the name of a file that does not exist yet;
					// only the name is recorded here.
					returnVal = ch.showSaveDialog( this );
				}
				else
				{
					returnVal = ch.showOpenDialog( this );
				}
				if( returnVal == JFileChooser.APPROVE_OPTION )
				{
					try
					{
						if( !files.getSingleFileAllowed( i ) )
						{
							File[] filelist;
							// When multi-selection is not used, the single chosen file is wrapped
							// in a one-element array so the loop below handles both cases.
							if( Capabilities.hasMultiSelection &&
							    ev.getSource() == add[i] )
								filelist = ch.getSelectedFiles();
							else
							{
								filelist = new File[1];
								filelist[0] = ch.getSelectedFile();
							}
							for( int j = 0; j < filelist.length; j++ )
							{
								// Remove relies on the pane's selected index matching the position
								// in the collection, so both receive the same appends in the same
								// order.
								files.add( files.getModuleNumber( i ), relativizePath( filelist[j] ) );
								ftp[i].add( relativizePath( filelist[j] ) );
							}
						}
						else
						{
							File file = ch.getSelectedFile();
							// Set File replaces the module's file: the old entry is cleared first,
							// so the module keeps one file.
							if( ev.getSource() != addEmpty[i] )
								files.clear( files.getModuleNumber( i ) );
							files.add( files.getModuleNumber( i ), relativizePath( file ) );
							if( ev.getSource() == addEmpty[i] )
								ftp[i].add( relativizePath( file ) );
						}
					}
					catch( IOException ex )
					{
					}
				}

				// The label is refreshed even when the chooser was canceled, showing the first
				// file or the placeholder text.
				if( files.getSingleFileAllowed( i ) )
				{
					if( files.getFiles( files.getModuleNumber( i ) ).isEmpty() )
					{
						t[i].setText( "-- no file selected yet --" );
					}
					else
					{
						t[i].setText( files.getFirstFile( files.getModuleNumber( i ) ) );
					}
				}
			}
		}

		if( ev.getSource() == ok )
		{
			// Ok is refused while the current file pane declines to be left, and checkInputOk must
			// then pass before the dialog hides.
			if( ftp[currentTab] == null || ftp[currentTab].canSwitch() )
			{
				// Check for certain invariants.
				if( checkInputOk() == true )
				{
					status = ACCEPTED;
					// Hiding ends the modal show() call inside showDialog, which then returns
					// status.
					hide();
				}
			}
		}
		else if( ev.getSource() == cancel )
		{
			if( ftp[currentTab] == null || ftp[currentTab].canSwitch() )
			{
				status = CANCELED;
				hide();
			}
		}
		else
		{
			for( int i = 0; i < rem.length; i++ )
			{
				// "Remove" pressed.
				if( ev.getSource() == rem[i] )
				{
					if( files.getSingleFileAllowed( i ) )
					{
						files.clear( files.getModuleNumber( i ) );
						t[i].setText( "-- no file selected yet --" );
					}
					else
					{
						// The collection entry is removed at the pane's selected index before the
						// pane drops its current tab, so both use the same index.
						files.remove( files.getModuleNumber( i ), ftp[i].getSelectedIndex() );
						ftp[i].removeCurrent();
					}
				}
			}
		}
	}

	public void stateChanged( ChangeEvent ev )
	{
		if( currentTab == tp.getSelectedIndex() )
		{
			// No tabs were switched.
			return;
		}

		// Vetoing resets the selection, which fires stateChanged again; that nested call returns
		// at the first check because the index equals currentTab, and the assignment below then
		// keeps the old tab.
		if( ftp[currentTab] != null && !ftp[currentTab].canSwitch() )
		{
			tp.setSelectedIndex( currentTab );
		}

		currentTab = tp.getSelectedIndex();
	}

	public boolean checkInputOk()
	{
		// Collects the module numbers of single-file modules that are still empty; two empty ones,
		// for example, give one message listing both module names, one per line, and a false
		// result.
		Vector v = new Vector();
		for( int i = 0; i < files.getNModules(); i++ )
		{
			if( files.getSingleFileAllowed( files.getModuleNumber(i) )
				 && files.getFiles( files.getModuleNumber(i) ).size() == 0 )
				v.add( new Integer( files.getModuleNumber(i) ) );
		}

		if( !v.isEmpty() )
		{
			String s = "";
			for( int i = 0; i < v.size(); i++ )
				s += files.getModuleName( ((Integer)v.get(i)).intValue() ) + "\n";

			JOptionPane.showMessageDialog( this,
										   "The following tabs require that you specify a file:\n\n" + s + "\n" +
										   "Please correct your input.",
										   "Error",
										   JOptionPane.ERROR_MESSAGE );

			return false;
		}

		return true;
	}

	/**
	 * Blocks until Ok or Cancel hides the modal dialog, then returns ACCEPTED or CANCELED. Closing
	 * the window counts as Cancel.
	 */
	public int showDialog()
	{
		status = CANCELED;
		show();
		return status;
	}

	/**
	 * Returns the working copy, which holds every edit made in the dialog even after Cancel, so
	 * showDialog's result decides whether to use it.
	 */
	public FileCollection getFileCollection()
	{
		return files;
	}
}
