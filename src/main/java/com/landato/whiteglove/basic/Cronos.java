package com.landato.whiteglove.basic;

import java.util.Vector;
import java.util.logging.Logger;

/** This class represents timers, with levels (to log inner calls with more info) */
public class Cronos {
	/** Start time (in millis) */
	long startTime;
	/** Is this timer active? */
	boolean active = false;
	/** The segments are groups of executions */
	Vector<Object[]> segments = new Vector<Object[]>();
	/** Identation as shown in log */
	String indent = "";
	/** More indentation, if necessary */
	StringBuffer extraIndent = new StringBuffer();
	/** Threshold below which the results are ignored */
	int threshold;
	
	/** Creates new timer, with given identation
	 * @param i Identation
	 */
	public Cronos(String i){
		// active keeps its default false here, so this timer never records a time or logs
		// anything.
		start();	
		indent = i;
	}
	
	/** Creates new timer, with given identation and validity
	 * @param i Identation
	 * @param active Whether this timer is valid or not
	 */
	public Cronos(String i, boolean active){
		// active has to be set before start(), which only reads the clock when active is true.
		this.active = active;
		start();
		indent = i;
	}
	
	/** Creates new timer, with given identation, validity, and threshold
	 * @param i Identation
	 */
	public Cronos(String i, boolean active, int threshold){
		this.active = active;
		start();
		indent = i;
		this.threshold = threshold;
	}
	
	/** Start timer */
	public void start(){
		if(active) startTime = System.currentTimeMillis();
	}
	
	/** Marks a group (segment) of executions */
	public void segment(String text){
		if(active){
			long midTime;
			
			if(segments.size() == 0) midTime = System.currentTimeMillis() - startTime;
			else{
				// Each segment stores only its own share: the total elapsed time minus all earlier
				// segments. For example, marks at 30 ms and 50 ms store 30 and 20.
				midTime = System.currentTimeMillis() - startTime;
				for (Object[] obj : segments) midTime -= ((Long)obj[0]).longValue();
			}
			
			segments.add(new Object[] {new Long(midTime), text});
		}
	}
	
	/** Ends timer. Logs to standard log only if total time is above given threshold.
	 * Includes information of segments, if any
	 */
	public void end(String text){
		if(active){
			long totalTime = System.currentTimeMillis() - startTime;
			
			// threshold defaults to 0, so a timer built without one logs every run.
			if(totalTime >= threshold ){
				extraIndent.delete(0, extraIndent.length());
				extraIndent.append(indent);
				if(totalTime > threshold) extraIndent.append("------->");
				Logger.getLogger(Cronos.class.getName()).log(java.util.logging.Level.INFO, extraIndent + text + "->" + totalTime);
				// The totalTime > 0 check guards the percentage division below against dividing by
				// zero.
				if(segments.size() > 0 && totalTime > 0)
					for (Object[] obj : segments) {
						extraIndent.delete(0, extraIndent.length());
						extraIndent.append(indent);
						// Segments above half the threshold are flagged. With threshold 0, any
						// segment over 0 ms is flagged.
						if(((Long)obj[0]).longValue() > threshold / 2 ) extraIndent.append("+++++++>");
						// Percentage uses integer division: 20 ms of an 80 ms total prints 25%.
						Logger.getLogger(Cronos.class.getName()).log(java.util.logging.Level.INFO, extraIndent + "\t" + obj[1] + "->" + obj[0] + "(" + (((Long)obj[0]).longValue() * 100 / totalTime) + "%)");
					}
				
				// This is the time spent logging since totalTime was measured.
				Logger.getLogger(Cronos.class.getName()).log(java.util.logging.Level.INFO, extraIndent + "Cronos overhead->" + (System.currentTimeMillis()- startTime - totalTime));
			}
		}
	}
}
