import java.util.Enumeration;
import java.util.Vector;

public class Trajectory
{
  Vector stateSeq;
  ActionSequence actionSeq;
  Vector fluents;


  // Constructor
  //------------
  public Trajectory(Vector f)
  {
    fluents = f;
    stateSeq = new Vector();
    actionSeq = new ActionSequence();
  }

  
  // extend trajectory to a given time step (0..n)
  //----------------------------------------------
  public void extendTimeSteps(int time)
  {
    // extend trajectory, if necessary
    if (stateSeq.size() <= time)
    {
      // Grows to time+1 entries and fills only the empty slots with fresh states, keeping existing
      // ones. Example: size 2, time 4 gives size 5 with new states at 2..4.
      stateSeq.setSize(time+1);
      for (int i=0;i<stateSeq.size();i++)        
	if (stateSeq.get(i) == null)
	  stateSeq.set(i,new State(fluents));
    }
    
    // extend action sequence
    getActionSequence().extendTimeSteps(time);
  }

  // set state
  //----------
  public void setState(int time,State s)
  {
    // Extend first so that index time exists for set().
    extendTimeSteps(time);
    stateSeq.set(time,s);
  }

  // get last step
  //--------------
  public int getLastTime()
  {
    // Returns -1 while no state exists.
    return stateSeq.size()-1;    
  }

  // get state at the given time (0..n)
  //-----------------------------------
  public State getState(int time)
  {
    // Reading past the end lengthens the trajectory.
    extendTimeSteps(time);
    return (State)stateSeq.get(time);
  }

  
  // get state sequence
  //-------------------
  public Enumeration getStates()
  {
    return stateSeq.elements();
  }


  // get action sequence
  //--------------------
  public ActionSequence getActionSequence()
  {
    return actionSeq;
  }


  // to String
  //----------
  public String toString (int startTime)
  {
    String result = "";
    for (int i=startTime;i<getLength();i++)
    {
      if (!result.equals("")) 
      	result += ", ";      
      result += getState(i).toStringAsSet();
      // States and actions alternate with no action after the last state. Example: length 3 gives
      // s0, a0, s1, a1, s2.
      if (i!=getLength()-1)
	result += ", "+getActionSequence().actionsToString(i);
    }
    return result;
  }
  public String toString ()
  {
    return toString(0);
  }


  // get length 
  //-----------
  public int getLength()
    {
      return stateSeq.size();
    }
}
