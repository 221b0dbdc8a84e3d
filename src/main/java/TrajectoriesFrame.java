/*
 * Shows a list of trajectory strings in an internal frame, with a note label below it.
 * setListContents only records the new data and title and raises a flag. The next paintComponent
 * call moves them into the list and the frame title, then clears the flag, so an update appears
 * only once the frame repaints. vetoableChange logs each vetoable property change it receives and
 * refuses any change that would select the frame.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.BevelBorder;

public class TrajectoriesFrame extends JInternalFrame
  implements VetoableChangeListener
{
  APLAgentMgr parent;
  JList listTrj;  
  Vector listData;
  String title;
  boolean listDataChanged;

  // Constructor
  //------------
  public TrajectoriesFrame(final APLAgentMgr parent)
  {
    // The flags are resizable, not closable, maximizable and iconifiable.
    super("Trajectories",true,false,true,true);
    this.parent = parent;
    
    listTrj = new JList();
    // At most one trajectory line can be selected at a time.
    listTrj.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    // GUI
    //----
    getContentPane().add(new JScrollPane(listTrj),BorderLayout.CENTER);
    JComponent bott;
    bott = new JLabel("Note: negative fluent literals are not shown.");
    bott.setOpaque(true);
    bott.setBackground(Color.lightGray);
    bott.setBorder(new BevelBorder(BevelBorder.LOWERED));
    getContentPane().add(bott,BorderLayout.SOUTH);

    // With no close button and this setting, the user cannot close the frame.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
  }


  // set list contents
  //------------------
  public void setListContents(Vector d,String t)
  {
    listData = d;
    title = t;
    // The flag is consumed by paintComponent, which copies the stored data into the list.
    listDataChanged = true;
  }

  
  // paintComponent()
  //-----------------
  public void paintComponent(Graphics g)
  {
    super.paintComponent(g);
    if (listDataChanged)
    {
      // Until this runs, the list keeps showing the previous data even though listData has already
      // been replaced.
      listTrj.setListData(listData);
      setTitle(title);
      listDataChanged = false;
    }
  }


  // log vetoable property changes and veto selection
  //-------------------------------------------------
    public void vetoableChange(PropertyChangeEvent evt) 
	throws PropertyVetoException
    {
      System.out.println("TEVT: \""+evt.getPropertyName()+"\" "+
		       evt.getOldValue()+" -> "+evt.getNewValue());      
      // Only a change to "selected" with a new value of true is refused, so deselecting still
      // passes.
      if (evt.getPropertyName().equals("selected") && (Boolean)evt.getNewValue())
	  throw new PropertyVetoException("other InternalFrame is modal",evt);
    }

}
