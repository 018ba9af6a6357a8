package com.tallato.gui.widgets.dialog;

import com.tallato.eem.gui.border.EtchedSegmentBorder;
import com.tallato.eem.gui.layout.BarLayout;
import com.tallato.eem.gui.preferences.AppWindowRegistry;
import com.tallato.eem.gui.util.Center;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public abstract class ApplicationDialog extends JDialog implements ActionListener {
  // Instance Variables
  private static Vector applicationDialogs = new Vector();
  private int windowState = 0;
  protected JButton[] buttons;
  protected JPanel buttonPane;
  protected Container applicationPane;
  private static final Dimension minimumSize = new Dimension(350, 440);
  protected static final int pad = 10;
  protected static String _helpText = "Help";
  public static boolean useRepaint = true;

  /**
   * Constructor for the ApplicationDialog object
   */
  public ApplicationDialog() {
    this(null, false);
  }

  /**
   * Constructor for the ApplicationDialog object
   */
  public ApplicationDialog( Frame owner ) {
    this(owner, false);
  }

  /**
   * Constructor for the ApplicationDialog object. The frame argument is not used.
   */
  public ApplicationDialog( JDialog owner,
      Frame frame ) {
    this(owner, frame, false);
  }

  /**
   * Constructor for the ApplicationDialog object
   */
  public ApplicationDialog( Frame owner,
      boolean modal ) {
    this(owner, (String) null, modal);
  }

  /**
   * Constructor for the ApplicationDialog object. The frame argument is not used.
   */
  public ApplicationDialog( JDialog owner,
      Frame frame,
      boolean modal ) {
    this(owner, frame, null, modal);
  }

  /**
   * Constructor for the ApplicationDialog object
   */
  public ApplicationDialog( Frame owner,
      String title ) {
    this(owner, title, false);
  }

  /**
   * Constructor for the ApplicationDialog object. The frame argument is not used.
   */
  public ApplicationDialog( JDialog owner,
      Frame frame,
      String title ) {
    this(owner, frame, title, false);
  }

  /**
   * Constructor for the ApplicationDialog object. A null owner is replaced by the shared frame.
   */
  public ApplicationDialog( Frame owner,
      String title,
      boolean modal ) {
    super(owner == null ? (Frame) AppWindowRegistry.getSharedFrame() : owner, title, modal);
    AppDialogWindowListener windowListener = new AppDialogWindowListener(this);
    this.addWindowListener(windowListener);
    applicationDialogs.addElement(this);
  }

  /**
   * Constructor for the ApplicationDialog object. The frame argument is not used.
   */
  public ApplicationDialog( JDialog owner,
      Frame frame,
      String title,
      boolean modal ) {
    super(owner, title, modal);
    AppDialogWindowListener windowListener = new AppDialogWindowListener(this);
    this.addWindowListener(windowListener);
    applicationDialogs.addElement(this);
  }

  /**
   * Method that manages and delivers a list of currently active application dialogs. In this context
   * the active dialog list refers to any instance of any subclass of ApplicationDialog that has
   * been instantiated but not yet disposed.
   * 
   * @return Enumeration - a list of all live application dialogs..
   */
  public static Enumeration getApplicationDialogs() {
    return applicationDialogs.elements();
  }

  /**
   * Reports the last known window state for this instance of ApplicationDialog.
   * 
   * The state is the id of the most recent activation or deactivation WindowEvent, or 0 if
   * none has been seen yet.
   * 
   * @return int - the last recorded WindowEvent id.
   */
  public int getWindowState() {
    return windowState;
  }

  /**
   * Records the passed state for this instance of ApplicationDialog.
   * 
   * The mechanism that calls this method is typically an instance of the nested class
   * AppDialogWindowListener. The recorded state is used later - typically by MessageDialog.
   * 
   * @param aState -
   *          a WindowEvent id.
   */
  void setWindowState( int aState ) {
    windowState = aState;
  }

  protected void dialogInit() {
    super.dialogInit();
    buildApplicationPane();
    buildButtonPane();
    AppWindowRegistry.addRegisteredDialog(this);
    // By default, interpret ESC as the "Cancel" operation.
    setESCKey();

    // By default, the action associated with "F1" is the same as the "Help" button.
    // Logic controlling if/when the "Help" action is performed is done by the
    // listener.
    ActionListener helpListener = new ActionListener() {
      public void actionPerformed( ActionEvent evt ) {
        if (useHelp()) {
          getHelp();
        }
      }
    };
    getRootPane().registerKeyboardAction(helpListener,
        KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0, false), JComponent.WHEN_IN_FOCUSED_WINDOW);
  }

  /**
   * Builds the UI pane for the dialog - excluding the button bar.
   */
  protected void buildApplicationPane() {
    applicationPane = getApplicationPane();
    if (applicationPane != null) {
      getContentPane().add(applicationPane, BorderLayout.CENTER);
    }
  }

  /**
   * Repaints the dialog if 'useRepaint" is true. Use this flag to inhibit repaints during
   * maintenance to the dialog components.
   */
  public void repaint() {
    if (useRepaint) {
      super.repaint();
    }
  }

  /**
   * A convenience method that registers a keyboard action communicating the ESCAPE key. This
   * default implementation will close the dialog if the ESC key is hit. Subclasses should override
   * "escKeyPressed" to build a custom response to the ESCAPE key.
   */
  protected void setESCKey() {
    ActionListener escListener = new ActionListener() {
      public void actionPerformed( ActionEvent evt ) {
        escKeyPressed();
      }
    };
    getRootPane().registerKeyboardAction(escListener,
        KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false), JComponent.WHEN_IN_FOCUSED_WINDOW);
  }

  protected void escKeyPressed() {
    setVisible(false);
  }

  /**
   * Builds the button bar at the bottom of the dialog, if there are any buttons.
   */
  protected void buildButtonPane() {
    buttons = buildButtons();
    if (buttons != null && buttons.length > 0) {
      buttonPane = new JPanel();
      buttonPane.setLayout(new BarLayout(buttons.length == 1 ? 3
          : 2));
      buttonPane.setBorder(BorderFactory.createCompoundBorder(EtchedSegmentBorder.getBorder(1, 1,
          null, null), BorderFactory.createEmptyBorder(pad, pad, pad, pad)));
      for (int i = 0; i < buttons.length; i++) {
        buttonPane.add(buttons[i]);
      }
      getContentPane().add(buttonPane, BorderLayout.SOUTH);
    }
  }

  /**
   * Generates the UI construct that is displayed in the Center region of the owning dialog. This is
   * analogous to the <em>Content Pane</em> in an SWING basicPanel.
   */
  protected abstract Container getApplicationPane();

  /**
   * Creates one button per label; returns null if there are no labels.
   * 
   * @return The Buttons value
   */
  protected JButton[] buildButtons() {
    String[] labels = getButtonLabels();
    if (labels.length > 0) {
      JButton[] buttons = new JButton[labels.length];
      JButton b = null;
      String defButton = getDefaultButton();
      for (int i = 0; i < labels.length; i++) {
        b = new JButton(labels[i]);
        b.setActionCommand(labels[i]);
        b.addActionListener(this);
        buttons[i] = b;
        if (labels[i].equalsIgnoreCase(defButton)) {
          setDefaultButton(b);
        }
      }
      return buttons;
    }
    else {
      return null;
    }
  }

  /**
   * Gets the ButtonLabels attribute.
   * 
   * @return The ButtonLabels value
   */
  protected String[] getButtonLabels() {
    if (useHelp()) {
      return new String[] { "OK", "Cancel", _helpText };
    }
    else {
      return new String[] { "OK", "Cancel" };
    }
  }

  /**
   * Gets the DefaultButton attribute of the ApplicationDialog object
   * 
   * @return The DefaultButton value
   */
  protected String getDefaultButton() {
    return "OK";
  }

  /**
   * Sets the DefaultButton attribute of the ApplicationDialog object
   * 
   * @param button
   *          The new DefaultButton value
   */
  protected void setDefaultButton( JButton button ) {
    getRootPane().setDefaultButton(button);
  }

  /**
   * Gets the UseHelp attribute of the ApplicationDialog object
   * 
   * @return The UseHelp value
   */
  protected boolean useHelp() {
    return false;
  }

  /**
   * Gets the HelpId attribute of the ApplicationDialog object
   * 
   * @return The HelpId value
   */
  protected String getHelpId() {
    return "";
  }

  private void getHelp() {
  }

  /**
   * Packs the dialog, enlarges it to the minimum size if needed and centers it on the screen.
   */
  public void setDefaultSize() {
    this.pack();
    Dimension size = this.getSize();
    boolean resize = false;
    // adjust for minimum size
    if (size.width < minimumSize.width) {
      size.width = minimumSize.width;
      resize = true;
    }
    if (size.height < minimumSize.height) {
      size.height = minimumSize.height;
      resize = true;
    }
    if (resize) {
      this.setSize(size);
    }
    Center.centerOnScreen(this);
  }

  /**
   * Sizes and shows the dialog and gives focus to the focus component.
   */
  public void makeVisible() {
    setDefaultSize();
    Component comp = getFocusComponent();
    if (isModal()) {
      if (comp != null) {
        comp.requestFocus();
        if (comp instanceof JTextField) {
          ((JTextField) comp).selectAll();
        }
      }
      this.setVisible(true);
    }
    else {
      this.setVisible(true);
      this.requestFocusInWindow();
      if (comp != null) {
        comp.requestFocus();
        if (comp instanceof JTextField) {
          ((JTextField) comp).selectAll();
        }
      }
    }
  }

  protected Component getFocusComponent() {
    return buttons[0];
  }

  /**
   * Forwards button presses to buttonPressed and notifies the observers.
   * 
   * @param event
   *          the action event
   */
  public void actionPerformed( ActionEvent event ) {
    Object source = event.getSource();
    if (source instanceof JButton || source instanceof java.awt.Button) {
      buttonPressed(event.getActionCommand());
      if (event.getActionCommand().equals(_helpText)) {
        getHelp();
      }
    }
    for (int i = 0; i < _observers.size(); i++) {
      ((ApplicationDialogObserver) _observers.elementAt(i)).buttonPressed(event.getActionCommand(),
          this);
    }
  }

  /**
   * Called with the action command of the button that was pressed.
   */
  public abstract void buttonPressed( String buttonLabel );

  /**
   * Deregisters the dialog before disposing of it.
   */
  public void dispose() {
    AppWindowRegistry.removeRegisteredDialog(this);
    finalize();
    super.dispose();
  }

  Vector _observers = new Vector();

  /**
   * Adds an observer that is notified of button presses.
   * 
   * @param observer
   *          The observer to be added
   */
  public void addApplicationDialogObserver( ApplicationDialogObserver observer ) {
    _observers.addElement(observer);
  }

  /**
   * Removes an observer.
   * 
   * @param observer
   *          The observer to be removed
   */
  public void removeApplicationDialogObserver( ApplicationDialogObserver observer ) {
    _observers.removeElement(observer);
  }

  /**
   * Removes this dialog from the list of live application dialogs.
   */
  public void finalize() {
    applicationDialogs.removeElement(this);
  }

  /**
   * A class that maintains the most recently recorded window state for an instance of its context
   * ApplicationDialog subclass. Use an instance of AppDialogWindowListener to identify the ACTIVATE
   * and DEACTIVATE states of the context application dialog.
   */
  private class AppDialogWindowListener
      extends WindowAdapter {
    private ApplicationDialog contextDialog;

    public AppDialogWindowListener( ApplicationDialog aDialog ) {
      contextDialog = aDialog;
    }

    public void windowActivated( WindowEvent anEvent ) {
      setContextWindowState(anEvent);
    }

    public void windowDeactivated( WindowEvent anEvent ) {
      setContextWindowState(anEvent);
    }

    private void setContextWindowState( WindowEvent anEvent ) {
      if (contextDialog != null) {
        contextDialog.setWindowState((int) anEvent.getID());
      }
    }
  }
}
