package com.tallato.gui.widgets.spinbutton;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Stack;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.plaf.basic.BasicArrowButton;

public class SpinButton extends JComponent
	implements ActionListener, FocusListener, MouseListener, KeyListener {

// Public constants
	static public final int LEFT = 0;
	static public final int CENTER = 1;
	static public final int RIGHT = 2;

// Miscellaneous private data
	private SpinModel dataModel;
	private JTextField editor;
	private String actionCommand = "spinButtonChanged";
	private Vector actionListeners = new Vector();
	private BasicArrowButton upButton, downButton;
	private BasicArrowButton activeButton;

	private int actionDelay = 300;     // user specified configurable delay
	static private final int valueDelay = 200;    // stuck button delay
	
	private Timer timer, clock;
	private Vector actionQueue = new Vector();
	private boolean tableEdit;

	// for controlled model
	private int     setValueDelay = 650;
	private Timer   setValueTimer;
	private Stack   setValueStack = new Stack();

	public SpinButton() {
		super();
		this.setModel(new LongSpinModel(0,0,255,10,true,true));
		initializeUI(false);
	}

	public SpinButton(SpinModel model, boolean editable) {
		super();
		this.setModel(model);
		initializeUI(editable);
	}
	
	public SpinButton(Vector selections,boolean autoRoll,boolean allowBlank, boolean editable) 
	{
		super();
		this.setModel(new EnumeratedSpinModel(selections, autoRoll, allowBlank));
		initializeUI(editable);
	}

	public SpinButton(Object initialValue, Vector selections,boolean autoRoll,boolean allowBlank, boolean editable) 
	{
		super();
		this.setModel(new EnumeratedSpinModel(initialValue,selections, autoRoll, allowBlank));
		initializeUI(editable);
	}
	
	public SpinButton(long min, long max, int radix, boolean autoRoll,boolean allowBlank, boolean editable) 
	{
		super();
		this.setModel(new LongSpinModel(min, max, radix, autoRoll, allowBlank));
		initializeUI(editable);
	}
	
	public SpinButton(long initialValue, long min, long max, int radix, boolean autoRoll,boolean allowBlank, boolean editable) 
	{
		super();
		this.setModel(new LongSpinModel(initialValue, min, max, radix, autoRoll, allowBlank));
		initializeUI(editable);
	}
/**
 * Sets the justification to be applied to the editor
 *
 * @param value New justification value
 */
	public void setHorizontalAlignment(int value) {
		if(value == LEFT) {
			editor.setHorizontalAlignment(JTextField.LEFT);
		} else if(value == CENTER) {
			editor.setHorizontalAlignment(JTextField.CENTER);
		} else if(value == RIGHT) {
			editor.setHorizontalAlignment(JTextField.RIGHT);
		}
		if(isShowing() == true) {
			repaint();
		}
	}

	private void initializeUI(boolean editable) {

		this.setOpaque(true);
		this.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 2));
		this.setLayout(new SpinButtonLayout());

		addEditor(editable);
		addButtons();

		addFocusListener(this);
	}

	private void addEditor(boolean editable) {
		String value = getModel().getValue();
		editor = new JTextField(value == null ? "" : value);
		editor.setEditable(editable);
		editor.setColumns(dataModel.getMaxDisplayCharacters());
		editor.setHorizontalAlignment(JTextField.CENTER);
		editor.addActionListener(this);
		editor.addKeyListener(this);
		editor.addFocusListener(this);
		this.add(editor);
	}

	private void addButtons() {
		upButton = new BasicArrowButton(BasicArrowButton.NORTH);
		downButton = new BasicArrowButton(BasicArrowButton.SOUTH);
		upButton.addActionListener(this);
		downButton.addActionListener(this);
		upButton.addMouseListener(this);
		downButton.addMouseListener(this);
		this.add(upButton);
		this.add(downButton);
	}

	public void setForeground(Color color) {
		super.setForeground(color);
		editor.setForeground(color);
	}

	public void setBackground(Color color) {
		super.setBackground(color);
		editor.setBackground(color);
	}

	public boolean hasFocus() {
		return (editor.hasFocus() || upButton.hasFocus() || downButton.hasFocus());
	}		
	
/**
 * Sets the delay between when the SpinButton's value is set, and when the actionPerformed()
 * method is fired. The delay is set to prevent actionPerformed() from being fired multiple
 * times when a stuck-down button causes rapid value changes.
 *
 * @param milliseconds The delay (in milliseconds) to set.
 */
	public void setActionDelay(int milliseconds) {

		actionDelay = milliseconds;
		return;
	}
	
/**
 * Sets the model for this SpinButton.
 *
 * @param model the SpinModel.
 */
	public void setModel(SpinModel model) {

		SpinModel oldModel = dataModel;
		if(dataModel != null) {
			dataModel.removeActionListener(this);
		}
		dataModel = model;
		firePropertyChange("model", oldModel, dataModel);
		dataModel.addActionListener(this);
		invalidate();
	}
/**
 * Gets the SpinButton's associated data model.
 *
 * @return the SpinModel.
 */
	public SpinModel getModel() {
		return dataModel;
	}

	public void setBlank() {
		dataModel.setBlank();
	}
	
/**
 * Sets whether keyboard entry is allowed. If set to false, the use of the
 * up/down buttons is unaffected.
 *
 * @param state True enables keyboard entry, false disables it.
 */
	public void setEditable(boolean state) {

		boolean didChange = (state != editor.isEditable());
		editor.setEditable(state);
		if(didChange) {
			firePropertyChange("editable", !state, state);
		}
		return;
	}
/**
 * Returns whether keyboard entry is allowed.
 *
 * @return True if keyboard entry is allowed
 */
	public boolean isEditable() {
		return editor.isEditable();
	}

	public void setRange(long min, long max, int radix) {

		if(dataModel instanceof LongSpinModel) {
			((LongSpinModel)dataModel).setRange(min, max, radix);
			editor.setColumns(dataModel.getMaxDisplayCharacters());
		} else {
			return;
		}
	}
/**
 * Returns the current SpinButton value
 *
 * @return the value in String form
 */
	public String getValue() {
		return dataModel.getValue();  
	}
/**
 * Returns the current SpinButton value. If the SpinButton's model isn't
 * an instance of LongSpinModel, 0 is returned.
 *
 * @return The current value as a long
 */
	public long getLongValue() {
		if(dataModel instanceof LongSpinModel) {
			return ((LongSpinModel)dataModel).getLongValue();
		} else {
			return 0;
		}
	}
  public Object getObjectValue() {

    if(dataModel instanceof EnumeratedSpinModel) {
      return((EnumeratedSpinModel)dataModel).getObjectValue();
    } else {
      return(null);
    }
  }

/**
 * Sets the SpinButton's value.
 *
 * @param value The new value, as a String.
 */
	public void setValue(String value) {

	// buffer the setValue so we don't make a call when values are changing
	// rapidly (for example, when a stuck button causes rapid value changes)

		synchronized (setValueStack) {
			setValueStack.push(value);
			if(setValueTimer == null) {
				setValueTimer = new Timer(setValueDelay, this);
			}
			if(setValueTimer.isRunning()) {
				setValueTimer.restart();
			} else {
				setValueTimer.start();
			}
		}
	}

	private void setValue_(String value) {
		try {
			dataModel.setValue(value);
		} catch(Throwable e) {
			e.printStackTrace();
			throw new IllegalArgumentException("SpinButton::setValue: value not valid.\n");
		}
	}

	
/**
 * Adds the specified ActionListener to the SpinButton
 */
	public void addActionListener(ActionListener listener) {
		actionListeners.addElement(listener);
	}
/**
 * Removes the specified ActionListener from the SpinButton
 */
	public void removeActionListener(ActionListener listener) {
		actionListeners.removeElement(listener);
	}
/**
 * Sets the ActionCommand to be used in the firing of the action event by the SpinButton
 *
 * @param command The command
 */
	public void setActionCommand(String command) {
		actionCommand = command;
	}
/**
 * Returns the SpinButton's current action command
 *
 * @return The action command
 */
	public String getActionCommand() {
		return actionCommand;
	}

/**
 * Forces any pending events to be fired immediately.
 */

	public void flushAction() {
		if(timer != null) {
			timer.stop();
			timer = null;
		}
		fireActionEvent();
	}

	private void fireActionEvent() {

		if(actionQueue.size() == 0) {
			return;
		}
		Vector v = (Vector)actionListeners.clone();
		ActionEvent event = null;
		if(v.size() > 0) {
			// only the most recent queued event is delivered
			synchronized(actionQueue) {
				event = (ActionEvent)actionQueue.lastElement();
				actionQueue.removeAllElements();
			}
			for(int i=0; i<v.size(); i++) {
				((ActionListener)v.elementAt(i)).actionPerformed(event);
			}
		}
	}

	private void queueActionEvent() {
		ActionEvent ae = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, actionCommand);
		actionQueue.addElement(ae);
	}

	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();
		if(source == upButton) {
			clearStack();
			dataModel.spinUp();
		} else if(source == downButton) {
			clearStack();
			dataModel.spinDown();
		} else if(source == dataModel) {
			clearStack();
			editor.setText(dataModel.getValue());
			queueActionEvent();
			fireActionDelay();
		} else if(source == clock) {
			_clockCount++;
			if (_clockCount >= _clockCountMax) {
				stopClock();
				return;
			}
			// speed up the auto-repeat while the button is held
			clock.setDelay((int)(clock.getDelay()*0.89));
			if(activeButton == upButton) {
				clearStack();
				dataModel.spinUp();
			} else {
				clearStack();
				dataModel.spinDown();
			}
		} else if(source == timer) {
			timer.stop();
			timer = null;
			fireActionEvent();
		} else if(source == editor) {
			handleEdit();
		} else if ( source == setValueTimer ) {

		// use a stack but throw away all but the top for fewer calls 
		// to setValue during rapid button pushes (stuck up/down arrows causes this)

			synchronized ( setValueStack ) {
				if (! setValueStack.isEmpty()) {
					String value = (String)setValueStack.peek();
					setValue_(value);
				}
				setValueStack.removeAllElements();
				setValueTimer.stop();
				setValueTimer.removeActionListener(this);
				setValueTimer = null;
			}

		} else if(source instanceof Timer) {
			((Timer)source).stop();
		}
		return;
	}

	private void clearStack() {
		synchronized ( setValueStack ) {
			setValueStack.removeAllElements();
		}
	}

/**
 * Enables or disables the SpinButton, its editor and its up/down buttons.
 *
 * @param b true enables the SpinButton and its buttons, false disables it and its buttons.
 */

	public void setEnabled(boolean b) {

		super.setEnabled(b);
		editor.setEnabled(b);
		upButton.setEnabled(b);
		downButton.setEnabled(b);
		firePropertyChange("enabled", !isEnabled(), isEnabled());
		return;
	}
//
// Event handling
//
	public boolean isFocusTraversable() {
		return true;
	}

	public void focusGained(FocusEvent event) {
		if(event.getSource() == this) {
			editor.requestFocus();
		}
	}
	public void focusLost(FocusEvent event) {
		if(event.getSource() == editor) {
			handleEdit();
			fireActionEvent();
		}
	}
	public void mouseClicked(MouseEvent event) {
	}
	public void mouseEntered(MouseEvent event) {
	}
	public void mouseExited(MouseEvent event) {
	}
	public void mousePressed(MouseEvent event) {
		if(!((BasicArrowButton)event.getSource()).isEnabled()) {
			return;
		}
		activeButton = (BasicArrowButton)event.getSource();
		startClock();
	}
	public void mouseReleased(MouseEvent event) {
		activeButton = null;
		stopClock();
		fireActionDelay();
	}

	private void startClock() {
		if(clock == null) {
			clock = new Timer(valueDelay, this);
		} else {
			clock.stop();
			clock.setDelay(valueDelay);
		}
		clock.start();
		_clockCount = 0;
	}
	
	int _clockCount    = 0;
	int _clockCountMax = 4000;

	private void stopClock() {
		if(clock != null) {
			clock.stop();
			clock = null;
		}
	}

	private void fireActionDelay() {
		if ( clock != null && clock.isRunning() ) return;

		if(timer == null) {
			timer = new Timer(actionDelay, this);
			timer.setRepeats(false);
			timer.start();
		} else {
			timer.restart();
		}
	}

	public void startTableEdit() {
		tableEdit = true;
	}
	
	private void handleEdit() {
		String old = dataModel.getValue();
		if( old != null && old.equals(editor.getText())) {
			return;
		} else {
			try {
				dataModel.setValue(editor.getText());
			} catch (Throwable thr) {
			// revert to the old value
				dataModel.setValue(old);
			}
			editor.setText(dataModel.getValue());
			editor.repaint();
		}
	}

	public void keyPressed(KeyEvent event) {
		int keyCode = event.getKeyCode();
		MouseEvent e = null;
		if(keyCode == KeyEvent.VK_UP) {
			if(activeButton != upButton) {
				e = new MouseEvent(upButton, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 0, 0, 1, false);
				upButton.dispatchEvent(e);
				activeButton = upButton;
				startClock();
			}
		} else if (keyCode == KeyEvent.VK_DOWN) {
			if(activeButton != downButton) {
				e = new MouseEvent(downButton, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 0, 0, 1, false);
				downButton.dispatchEvent(e);
				activeButton = downButton;
				startClock();
			}
		} else if(keyCode == KeyEvent.VK_PAGE_UP) {
			dataModel.pageUp();
		} else if(keyCode == KeyEvent.VK_PAGE_DOWN) {
			dataModel.pageDown();
		}
		return;
	}
	public void keyTyped(KeyEvent event) {
		return;
	}
	public void keyReleased(KeyEvent event) {
		int keyCode = event.getKeyCode();
		MouseEvent e = null;
		if(keyCode == KeyEvent.VK_UP) {
			e = new MouseEvent(upButton, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 0, 0, 1, false);
			upButton.dispatchEvent(e);
			activeButton = null;
			stopClock();
			fireActionDelay();
		} else if (keyCode == KeyEvent.VK_DOWN) {
			e = new MouseEvent(downButton, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 0, 0, 1, false);
			downButton.dispatchEvent(e);
			activeButton = null;
			stopClock();
			fireActionDelay();
		}
		return;
	}
/**
 *  Internal layout manager used by the SpinButton.
 *  Places the editor on the left and the up/down buttons stacked on the right.
 */
	class SpinButtonLayout implements LayoutManager {
	//
	// layout interface
	//
		public void addLayoutComponent(String what, Component comp) {
			return;
		}
		public void removeLayoutComponent(Component comp) {
			return;
		}
		public Dimension preferredLayoutSize(Container container) {
			return(layoutSize(container, true));
		}
		public Dimension minimumLayoutSize(Container container) {
			return(layoutSize(container, false));
		}
		private Dimension layoutSize(Container container, boolean preferred) {
			Insets insets = SpinButton.this.getInsets();
			Dimension dim = new Dimension((insets.left+insets.right), (insets.top+insets.bottom));
			Dimension editorSize = preferred ? SpinButton.this.editor.getPreferredSize() : SpinButton.this.editor.getMinimumSize();
			dim.width += editorSize.width;
			dim.height += editorSize.height;
			dim.width += 1 + (editorSize.height-(insets.top+insets.bottom))/2;
			if(dim.height%2 != 0) {
				dim.height++;
			}
			return(dim);
		}
		public void layoutContainer(Container container) {
			Dimension dim = container.getSize();
			int w = dim.width;
			int h = dim.height;
			Insets insets = container.getInsets();
			int buttonSize = (h-(insets.top+insets.bottom))/2;
			SpinButton.this.editor.setBounds(insets.left, insets.top, (w-(insets.left+insets.right+buttonSize)), (h-(insets.top+insets.bottom)));
			SpinButton.this.upButton.setBounds((w-(insets.right+buttonSize)), insets.top, buttonSize, buttonSize);
			SpinButton.this.downButton.setBounds((w-(insets.right+buttonSize)), (insets.top+buttonSize), buttonSize, buttonSize);

			return;
		}
	} // end class SpinButtonLayout
}
