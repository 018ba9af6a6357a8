/*
 * Draws a combo-box-looking field for a single value and opens a GenericPopup around a
 * subclass-supplied component instead of a list. It paints by loading a hidden JComboBox with the
 * model's current value and stamping it through a CellRendererPane. Value changes travel from
 * GenericModel into actionPerformed, which re-fires an "action" event to this box's listeners,
 * closes the popup and repaints. While a popup is open, listeners on the enclosing window close it
 * on closing, iconifying, resizing or hiding. A static list shared by every instance records which
 * box last toggled its popup, so toggling another box first closes that one if it is a
 * CalendarComboBox.
 */
package com.tallato.gui.widgets.combobox;

import com.tallato.gui.widgets.calendar.CalendarComboBox;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.CellRendererPane;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/*
 * Combo-box-like component that shows an arbitrary popup component
 * instead of a list.
 */
public class GenericComboBox extends JComponent
   implements ActionListener, FocusListener {
   /**
    * The box stays registered as this model's listener, and setGenericModel moves that
    * registration when the model is swapped.
    */
   private GenericModel model;
   private Vector actionListeners = new Vector();
   protected GenericPopup popup;
   protected JComboBox combo;
   private CellRendererPane rendererPane = new CellRendererPane();
   private WindowListener windowHandler;
   private ComponentListener componentHandler;
   /**
    * Shared by all instances; togglePopup adds only when it is empty, so it holds at most one box,
    * the one whose toggle ran last.
    */
   private static Vector objects = new Vector();

   public GenericComboBox() {
      // Runs from the constructor, so an overriding createModel executes before any subclass field
      // initializers.
      setGenericModel(createModel());
      initializeUI();
   }

   public void updateUI() {
      super.updateUI();
      // The hidden combo never joins the component tree, so it must be told about look-and-feel
      // changes here for painting to follow them.
      combo.updateUI();
   }

   protected void initializeUI() {
      setOpaque(true);
      setLayout(null);
      add(rendererPane);
      // The combo never holds real focus; these overrides make it paint with this component's
      // focus and traversal state.
      combo = new JComboBox() {
         public boolean hasFocus() {
            return GenericComboBox.this.hasFocus();
         }

         public boolean isFocusTraversable() {
            return GenericComboBox.this.isFocusTraversable();
         }
      };
      combo.setEditable(false);
      combo.addFocusListener(this);
      combo.setRequestFocusEnabled(true);
      addMouseListener(new MouseAdapter() {
         public void mousePressed(MouseEvent e) {
            togglePopup();
         }
      });
      // Any ancestor event whose ancestor is no longer visible closes the popup, so it does not
      // stay floating over a hidden parent.
      addAncestorListener(new AncestorListener() {
         public void ancestorAdded(AncestorEvent e) {
            if (!e.getAncestor().isVisible())
               hidePopup();
         }

         public void ancestorRemoved(AncestorEvent e) {
            if (!e.getAncestor().isVisible())
               hidePopup();
         }

         public void ancestorMoved(AncestorEvent e) {
            if (!e.getAncestor().isVisible())
               hidePopup();
         }
      });
      // Space toggles the popup like a mouse press; Escape only closes it.
      addKeyListener(
         new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
               if (e.getKeyCode() == KeyEvent.VK_SPACE)
                  togglePopup();
               else if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
                  hidePopup();
            }
         }
      );
      addFocusListener(this);
   }

   protected GenericModel createModel() {
      return new GenericModel();
   }

   public boolean isFocusTraversable() {
      return isEnabled();
   }

   /**
    * The size comes from the combo holding the current value, so it tracks the rendered width of
    * that value.
    */
   public Dimension getPreferredSize() {
      prepareCombo();
      return combo.getPreferredSize();
   }

   public void setPreferredSize(Dimension d) {
      super.setPreferredSize(d);
      combo.setPreferredSize(d);
   }

   /**
    * The combo is updated first because paintComponent copies isEnabled back into it through
    * prepareCombo.
    */
   public void setEnabled(boolean state) {
      combo.setEnabled(state);
      super.setEnabled(state);
      repaint();
   }

   public void setFont(Font font)
   {
      combo.setFont(font);
      super.setFont(font);
   }

   public void setForeground(Color color)
   {
      combo.setForeground(color);
      super.setForeground(color);
   }

   public void setBackground(Color color)
   {
      combo.setBackground(color);
      super.setBackground(color);
   }

   public void setRenderer(ListCellRenderer renderer) {
      combo.setRenderer(renderer);
   }

   /**
    * Detaching from the old model stops its changes reaching this box; a null model fails with a
    * NullPointerException at addActionListener.
    */
   public void setGenericModel(GenericModel aModel) {
      if(model != null) {
         model.removeActionListener(this);
      }
      model = aModel;
      model.addActionListener(this);
      invalidate();
   }

   public GenericModel getGenericModel() {
      return model;
   }

   public void setValue(Object object) {
      model.setValue(object);
   }

   public Object getValue() {
      return model.getValue();
   }

   public Object getPreviousValue() {
      return model.getPreviousValue();
   }

   /**
    * Does nothing when disabled or already showing; the popup is built lazily on first use.
    */
   public void showPopup() {
      if(!isEnabled()) {
         return;
      }
      if(popup == null) {
         createPopup();
      }
      if(popup.isShowing()) {
         return;
      }
      popup.show();
      addWindowHandler();
   }

   /**
    * The shared list is cleared only when a popup actually closes, while the window listeners are
    * removed in every case.
    */
   public void hidePopup() {
      if(popup != null && popup.isShowing()) {
         popup.hide();
         objects.removeAllElements();
      }

      Window w = SwingUtilities.windowForComponent(this);
      if(w != null) {
         w.removeWindowListener(windowHandler);
         w.removeComponentListener(componentHandler);
      }
   }

   /**
    * The two handlers are created once per box and reused, so hidePopup can remove the exact
    * instances added here.
    */
   private void addWindowHandler() {
      if(windowHandler == null) {
         windowHandler = new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
               hidePopup();
            }
            public void windowIconified(WindowEvent e) {
               hidePopup();
            }
            public void windowDeactivated(WindowEvent e) {
            }
            public void windowClosed(WindowEvent e) {
               hidePopup();
            }
         };
         componentHandler = new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
               hidePopup();
            }
            public void componentHidden(ComponentEvent e) {
               hidePopup();
            }
         };
      }

      Window w = SwingUtilities.windowForComponent(this);
      if(w != null) {
         w.addWindowListener(windowHandler);
         w.addComponentListener(componentHandler);
      }
   }

   /**
    * Example: box A opens, so objects holds [A]; pressing box B finds A, closes A if it is a
    * CalendarComboBox, clears the list, and since A is not B calls itself again, now with an empty
    * list, adding B and opening B's popup. Pressing A again while the list holds [A] just clears
    * it and closes A.
    */
   public void togglePopup() {
      if (objects.isEmpty()) {
         objects.addElement(this);
         if (popup == null) {
            createPopup();
         }
         if (popup.isShowing()) {
            hidePopup();
         } 
         else {
            showPopup();
         }
      } 
      else {
         Enumeration elements = objects.elements();
         Object obj = elements.nextElement();
         if (obj instanceof CalendarComboBox) {
            CalendarComboBox objcombo = (CalendarComboBox) obj;
            objcombo.hidePopup();
         }
         objects.removeAllElements();
         if (obj.equals(this))
            hidePopup();
         else
            togglePopup();
      }
   }

   protected void createPopup() {
      popup = new GenericPopup(this, getPopupComponent());
   }

   /**
    * Placeholder content; subclasses override this to supply the real popup body.
    */
   protected Component getPopupComponent() {
      return new JLabel("POPUP THIS!!!");
   }

   public void addActionListener(ActionListener listener) {
      actionListeners.addElement(listener);
   }

   public void removeActionListener(ActionListener listener) {
      actionListeners.removeElement(listener);
   }

   /**
    * Iterates over a copy, so listeners added or removed during dispatch do not disturb this loop.
    */
   protected synchronized void fireActionEvent() {
      if(actionListeners.size() > 0) {
         Vector v = (Vector) actionListeners.clone();
         ActionEvent event =
            new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "action");
         for(int i=0; i<v.size(); i++) {
            ((ActionListener)v.elementAt(i)).actionPerformed(event);
         }
      }
   }

   /**
    * Same dispatch as fireActionEvent, but the "user_action" command lets listeners tell the two
    * kinds apart.
    */
   protected synchronized void fireUserActionEvent() {
      if(actionListeners.size() > 0) {
         Vector v = (Vector) actionListeners.clone();
         ActionEvent event =
            new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "user_action");
         for(int i=0; i<v.size(); i++) {
            ((ActionListener)v.elementAt(i)).actionPerformed(event);
         }
      }
   }

   /**
    * Only events from the current model count; this box also receives its own combo's events
    * through other paths.
    */
   public void actionPerformed(ActionEvent e) {
      if(e.getSource() == model) {
         fireActionEvent();         
         hidePopup();
         repaint();
      }
   }

   /**
    * Needs the popup to exist already, created by showPopup or togglePopup, otherwise popup is
    * null.
    */
   public boolean isPopupShowing() {
      return popup.isShowing();
   }

   /**
    * Leaves the combo with at most one item, the current value, or with none when the value is
    * null.
    */
   protected void prepareCombo() {
      combo.removeAllItems();
      Object value = getValue();
      if(value != null) {
         combo.addItem(value);
         combo.setSelectedItem(value);
      }
      combo.setEnabled(isEnabled());
   }

   boolean _painting = false;
   /**
    * Paints this component by rendering the internal combo box
    * showing the current value.
    */
   public void paintComponent(Graphics g) {
      // Stops re-entrant painting while the combo is being refilled and stamped.
      if(_painting) {
         return;
      }
      _painting = true;

      prepareCombo();

      Dimension size = getSize();
      rendererPane.paintComponent(
         g, combo, this, 0, 0, size.width, size.height, true
      );
      // CellRendererPane.paintComponent adds the combo to the pane; removing it afterward keeps
      // the combo outside the component tree between paints.
      rendererPane.remove(combo);
      _painting = false;
   }


  /**
    * Marks that the focus has been gained
    */
   boolean focusGainedRepaintCalled = false;
   /**
    * The flag is set on focus gain and cleared on focus loss, from both this component's and the
    * combo's focus events.
    */
   public void focusGained(FocusEvent e) {
      if (!focusGainedRepaintCalled) {
         focusGainedRepaintCalled = true;
      }
   }

  /**
    * Clears the focus-gained mark when the focus is lost
    */
    public void focusLost(FocusEvent e) {
      if (focusGainedRepaintCalled) {
         focusGainedRepaintCalled = false;
      }
   }

   /**
    * Releases the popup if one was ever created; a box never opened has nothing to release.
    */
   public void destroy() {
      if (popup != null) {
         popup.destroy();
      }
   }
   
   public void repaint() {
      super.repaint();
   }
}
