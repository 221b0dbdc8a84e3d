/*
 * Records a run step by step in two parallel Vectors holding one Observations and one Occurrences
 * per time step. numSteps equals the size of both, and currTime marks the current step. Steps are
 * appended by addTimeStep, by setCurrTime when it moves past the end, and by addFromAProlog when a
 * line names a later time; they are removed only from the end. The history can be turned into
 * display lines, written to a file as each step's toAProlog text, and rebuilt from obs( and hpd(
 * lines read through load.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Vector;

public class History
{
  	Vector obs;
  	Vector hpd;
	/**
	 * Kept as given; each new step is built from fluents and actions.
	 */
	Vector fluents, actions, agentActions, exogenousActions;
  	int numSteps;
	int currTime;

  	public History( Vector fluents_, Vector actions_, Vector agentActions_, Vector exogenousActions_ )
  	{
		fluents = fluents_;
		actions = actions_;
		agentActions = agentActions_;
		exogenousActions = exogenousActions_;

	    reset();
  	}

  	public Vector getFluents() { return fluents; }

  	public Vector getActions() { return actions; }
  	public Vector getAgentActions() { return agentActions; }
  	public Vector getExogenousActions() { return exogenousActions; }

  	/**
  	 * After reset numSteps is 0 while currTime is 0, so the current step does not exist until a
  	 * step is added.
  	 */
  	public void reset()
  	{
	    obs = new Vector();
  	    hpd = new Vector();
	    numSteps = 0;
	    currTime = 0;
  	}

  	public int getCurrTime()
  	{
  		return currTime;
  	}
  	public void setCurrTime( int time )
  	{
  		currTime = time;
  		// Grows the history until currTime is a valid step: with 2 steps, setCurrTime(4) adds
  		// steps 2, 3 and 4, leaving numSteps at 5.
  		while( numSteps <= currTime )
  			addTimeStep();
  	}

  	public int getNumSteps()
  	{
	  	return numSteps;
  	}

  	public void addTimeStep()
  	{
  		obs.add( new Observations( fluents, getNumSteps() ));
	  	hpd.add( new Occurrences( actions, getNumSteps() ));
	  	numSteps++;
  	}

  	public void remTimeStep()
  	{
  		if (getNumSteps() > 0)
  		{
			obs.remove(getNumSteps()-1);
			hpd.remove(getNumSteps()-1);
	    	numSteps--;
	    	// Keeps currTime inside the history; removing the only step sets it to -1.
	    	if (getCurrTime() >= getNumSteps()) setCurrTime(getNumSteps()-1);
  		}
  	}

  	public Observations getObservations( int step )
  	{
		// this effectively checks bounds implicitly:
    	return (Observations)obs.get( step );
  	}

  	public Observations getObservations()
  	{
		// Returns the last step; with no steps the index is -1 and Vector.get throws.
		return (Observations)obs.get( getNumSteps()-1 );
  	}

  	public Occurrences getOccurrences( int step )
  	{
		// this effectively checks bounds implicitly:
    	return (Occurrences)hpd.get( step );
  	}

  	public Occurrences getOccurrences()
  	{
		return (Occurrences)hpd.get( getNumSteps()-1 );
  	}

  	public void setObservations( int step, Observations o )
  	{
		// this effectively checks bounds implicitly:
    	obs.set( step, o );
  	}

  	public void setObservations( Observations o )
  	{
	    setObservations( getNumSteps()-1, o );
  	}

  	public void setOccurrences( int step, Occurrences o )
  	{
		// this effectively checks bounds implicitly:
    	hpd.set( step, o );
  	}

  	public void setOccurrences( Occurrences o )
  	{
	    setOccurrences( getNumSteps()-1, o );
  	}

  	public Vector toVector()
  	{
	    Vector v = new Vector();
	    for( int i = 0; i < getNumSteps(); i++ )
	    {
	    	String s;
	      	s = i + ")";
	      	if( i == getCurrTime() ) s = s + "*";
	      	else s = s + " ";
	      	int l = s.length();
	      	v.add( s + "OBS: " + getObservations(i).toString() );
	      	// Pads with spaces to the prefix width so the OBS and HPD lines align: step 3 at the
	      	// current time gives "3)*OBS: ..." and then "   HPD: ...".
	      	for( s = ""; s.length()<l; s = s + " " );
	      	v.add( s + "HPD: " + getOccurrences(i).toString() );
	    }
	    return v;
	}

  	public Vector toAProlog()
  	{
	    Vector v = new Vector();
	    for( int i = 0; i < getNumSteps(); i++ )
	    {
	      	v.add( getObservations(i).toAProlog() );
	      	v.add( getOccurrences(i).toAProlog() );
	    }
	    return v;
	}

  	public void toAProlog( String fileName, boolean append ) throws IOException
  	{
	    Vector v = toAProlog();
	    PrintWriter os = new PrintWriter( new FileWriter( fileName, append ));
	    for( int i = 0; i < v.size(); i++ )
	  		os.print( v.get(i) );
	    os.close();
	    // PrintWriter keeps its write errors to itself.
	    if( os.checkError() )
	    	throw new IOException( "Cannot write " + fileName );
  	}

  	public void toAProlog( File x_file, boolean append ) throws IOException
  	{
	    // getCanonicalPath can itself throw IOException before anything is written.
	    toAProlog( x_file.getCanonicalPath(), append );
	}

  	public void toAProlog( String fileName ) throws IOException
  	{
  	  	toAProlog( fileName, false );
  	}

  	public void toAProlog( File x_file ) throws IOException
  	{
  	  	toAProlog( x_file, false );
  	}

  	public void load( InputStream x_is ) throws IOException
  	{
	    BufferedReader is = new BufferedReader( new InputStreamReader( x_is ));
	    while( true )
	    {
	      	String line = is.readLine();
	      	if( line == null ) break;
			addFromAProlog( line );
	    }
	    is.close();
  	}

  	/**
  	 * Takes one obs(...) or hpd(...) line, as load reads it; other lines are skipped.
  	 */
  	public void addFromAProlog( String line )
  	{
		if( line.startsWith( "obs(" ))
	  		{
	    		String x = Utils.extractArgArity2( line );
				// A time that is not a number makes Integer.valueOf throw NumberFormatException,
				// which is not caught here.
				int t = Integer.valueOf( Utils.extractTimeArity2( line )).intValue();
				int truth = 1;
				// An argument wrapped in neg( is unwrapped and recorded with truth 0; all others
				// get 1.
				if( x.startsWith("neg(") ) { x = Utils.extractArgArity1(x); truth = 0; }
				while( getNumSteps() <= t ) addTimeStep();
	    		// The loop above has made step t exist: t = 3 in a one-step history adds steps 1
	    		// to 3, then sets x at step 3.
	    		getObservations(t).set( x, truth );
		  		System.out.println( "OBS: " + x + " truth=" + truth + " t=" + t );
	  		}
	  		else if( line.startsWith( "hpd(" ))
	  		{
	    		String a = Utils.extractArgArity2( line );
	    		int t = Integer.valueOf( Utils.extractTimeArity2( line )).intValue();
	    		while( getNumSteps() <= t ) addTimeStep();
	    		// hpd lines are always recorded as true, with no neg( handling.
	    		getOccurrences(t).set( a, true );
		  		System.out.println( "HPD: " + a + " t=" + t );
	  		}
  	}
}
