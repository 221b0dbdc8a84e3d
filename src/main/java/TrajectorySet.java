/*
 * Keeps an ordered list of Trajectory objects and offers indexed access, the states of every
 * trajectory at one time step, and a numbered string form for display.
 */
import java.util.Enumeration;
import java.util.Vector;

public class TrajectorySet
{
  Vector trajectories;

  // Constructor
  //------------
  public TrajectorySet ()
  {
    trajectories = new Vector();
  }

  // add trajectory
  //---------------
  public void add(Trajectory trj)
  {
    trajectories.add(trj);
  }

  
  // get trajectory
  //---------------
  public Trajectory get(int index)
  {
    // An index at or past the end returns null instead of throwing, but a negative index still
    // reaches Vector.get.
    if (index>=getSize()) return null;
    return (Trajectory)trajectories.get(index);
  }


  // get size
  //---------
  public int getSize()
  {
  	return trajectories.size();
  }

  
  // get elements
  //-------------
  public Enumeration elements()
  {
  	return trajectories.elements();
  }


  // get all states for a given time step (0..n)
  //--------------------------------------------
  public Vector getStatesAt (int time)
  {
    Vector result = new Vector();
    State s;
    for (int i=0;i<trajectories.size();i++)
    {
      // getState pads a shorter trajectory with new states up to time, so this loop can lengthen
      // the trajectories.
      s = get(i).getState(time);
      if (s!=null) result.add(s);
    }
    return result;    
  }


  // as vector
  //----------
  public Vector toVector(int startTime)
  {
    Vector result = new Vector();
    for (int i=0;i<getSize();i++)  	
      result.add((i+1)+") "+get(i).toString(startTime));
    
    return result;
  }
  public Vector toVector()
  {
    return toVector(0);
  }


}
