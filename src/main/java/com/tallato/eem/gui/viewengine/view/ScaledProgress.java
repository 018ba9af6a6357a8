package com.tallato.eem.gui.viewengine.view;

/** 
 * This provides ability for two users to update the same ProgressDialog instance, with one
 * having priority over the other for updates.  ScaledProgress does nothing, except translating
 * its updates to the progress dialog, where the parent ScaledProgress object will have priority
 * in deciding what will actually get set on the ProgressDialog.
 */
public class ScaledProgress {

	/** Enclosing Scaled Progress object for the partwork. */
	private ScaledProgress enclosingProgress = null;

	/** Progress Dialog to display the partwork progress. */
	private ProgressDialog progressDialog = null;
	
	/** Minimum and Maximum in doubles of the top level progress meter. */
	private double min = 0.0, max = 100.0;
	
	/** Scale factor for progress percentage. */
	private double scale = 1.0;
	
	/** Internal value of the progress meter. */
	private double val = 0.0;
	
	/**
	 * Initializer for this scaled progress bar object.
	 * It will be scaled to measure from min to max
	 * as a part of its enclosing scaled progress.
	 * 
	 * @param parent Enclosing Scaled Progress
	 * @param minimum Minimum in double to be scaled toward
	 * @param maximum Maximum in double to be scaled toward
	 */
	public ScaledProgress(ScaledProgress parent, double minimum, double maximum) {
		this.enclosingProgress = parent;
		
		if (minimum < 0.0) {
			minimum = 0.0;
		}
		
		if (maximum > 100.0) {
			maximum = 100.0;
		}
		
		if (maximum < minimum) {
			maximum = minimum;
		}
		
		min = minimum;
		max = maximum;
		
		// Scale should split the maximum percentage
		// that it can jump to, by 100, to get
		// the amount that it needs to move up to
		// each time.
		// For instance after finishing a multi-part
		// progress job, if its part 1 moved the
		// set percentage from 45 to 48, and part 2
		// called for it to go from 0 to 100, the
		// overall percentage of this whole incident
		// should move the percentage up by 0.03.
		this.scale = (max - min) / 100;
	}
	
	/**
	 * Initializer for the root Scaled Progress object, which points the progress toward the progress dialog.
	 */
	public ScaledProgress(ProgressDialog pd) {
		progressDialog = pd;
	}
	
	public void setValue(double value) {
		// Scale the parameter into this part's range.
		value = min + scale * value;

		// Check bounds.
		if (value < val) {
			value = val;
		}
		
		if (value > max) {
			value = max;
		}

		val = value;
		
		if (enclosingProgress == null) {
			// Send this preprocessed value to the progress dialog.
			progressDialog.setProgressBarValue((int) Math.round(val));
		} else {
			// Have the enclosing Scaled Progress push the value down the tree.
			enclosingProgress.setValue(val);
		}
	}
	
	public void set(String s, double v) {
		setText(s);
		setValue(v);
	}
	
	public int getValue() {
		return (int) val;
	}

	public void setText(String text) {
		if (enclosingProgress == null) {
			progressDialog.setLabel(text);
		} else {
			enclosingProgress.setText(text);
		}
	}
	
	public boolean isInterrupted() {
		if (enclosingProgress == null) {
			return progressDialog.isProgressCancelled();
		} else {
			return enclosingProgress.isInterrupted();
		}
	}
}
