package com.tallato.gui.widgets.combobox;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

public class GenericPopup
{
    private      Component        owner;
    private      Component        contents;
    private      Dimension        size;
    private      MouseListener       mouseListener;
    private      MouseMotionListener mouseMotionListener;
    private      Border           popupBorder;
    private      JPopupMenu       popup;

    /**
     * Create a popup with the specified data
     */
    public GenericPopup(Component contents) {
        this.contents = contents;
    }

    /**
     * Create a popup with the specified data and owned by the specified component
     */
    public GenericPopup(Component owner, Component contents) {
        this.owner = owner;
        this.contents = contents;
    }

    public void initialize()
    {
        createPopup();
    }

    public void addMouseListener(MouseListener l) {
        if ((popup != null) && (mouseListener != null)) {
            popup.removeMouseListener(mouseListener);
        }
        mouseListener = l;
        if (popup != null) {
            popup.addMouseListener(mouseListener);
        }
    }

    public void addMouseMotionListener(MouseMotionListener l) {
        if ((popup != null) && (mouseMotionListener != null)) {
            popup.removeMouseMotionListener(mouseMotionListener);
        }
        mouseMotionListener = l;
        if (popup != null) {
            popup.addMouseMotionListener(mouseMotionListener);
        }
    }

    public void removeMouseListener(MouseListener l) {
        if (popup != null) {
            popup.removeMouseListener(l);
        }
    }

    public void removeMouseMotionListener(MouseMotionListener l) {
        if (popup != null) {
            popup.removeMouseMotionListener(l);
        }
    }

   /**
    * Sets the owner of the popup component.
    * @param owner Component which will host this popup.
    */
    public void setOwner(Component owner) {
        this.owner = owner;
    }

    /**
     * Get the popup
     */
    public Component getTopLevelComponent() {
        return popup;
    }

   /**
    * Borders are not supported; this does nothing.
    */
    public void setBorder(Border border) {
    }

   /**
    * Test if the popup is currently visible on-screen.
    * @return <I>Return true if the popup is visible, false otherwise</I>
    */
    public boolean isShowing() {
        return ((popup != null) && popup.isVisible());
    }

   /**
    * Show the popup aligned to the lower left corner of the owner component.
    */
    public void show() {
        if(popup == null) {
            createPopup();
        }

        popup.pack();
        if ( owner != null ) {
            popup.show(owner, 0, owner.getSize().height);
            adjustIfModalDialog();
        }
    }

   /**
    * Show the popup aligned with the supplied x,y coords of the owner component.
    * @param xOffset Coordinate for the x position of the popup menu.
    * @param yOffset Coordinate for the y position of the popup menu.
    */
    public void show(int xOffset, int yOffset) {
        if(popup == null) {
            createPopup();
        }

        popup.pack();
        if ( owner != null ) {
            popup.show(owner, xOffset, yOffset);
            adjustIfModalDialog();
        }
    }

   /**
    * Hide the popup if it is visible.
    */
    public void hide() {
        if (popup != null) {
            popup.setVisible(false);
        }
    }

    /**
     * Test if the popup is visible.
     */
    public boolean isVisible() {
        return isShowing();
    }

    /**
     * Create the popup
     */
    private void createPopup() {
        popup =  new JPopupMenu() {
            public void menuSelectionChanged(boolean isIncluded) {
                // Ignored so that selection changes do not close the popup
            }
        };
            
        popup.setLayout(new BorderLayout());
        if (contents != null) {
            popup.add(contents, BorderLayout.CENTER);
        }
        if (mouseListener != null) {
            popup.addMouseListener(mouseListener);
        }
        if (mouseMotionListener != null) {
            popup.addMouseMotionListener(mouseMotionListener);
        }
    }

    private void adjustIfModalDialog() {
        Container parent = owner.getParent();
        while( parent != null && !(parent instanceof Dialog) ) {
            parent = parent.getParent();
        }
        if ( parent != null ) {
            Dialog dialog = (Dialog)parent;
            if ( dialog.isModal() ) {
                Rectangle bounds = dialog.getBounds();
                int ownerHeight = owner.getSize().height;                
                Point p = new Point( 0, ownerHeight );
                SwingUtilities.convertPointToScreen( p, owner );
                Dimension pSize = popup.getSize();
                // check for x overlap
                int xOverlap = p.x + pSize.width - (bounds.x + bounds.width);
                if ( xOverlap > 0 ) {
                    p.x = p.x - xOverlap;
                }
                // check for y overlap
                int yOverlap = p.y + pSize.height - (bounds.y + bounds.height);
                if ( yOverlap > 0 ) {
                    p.y = p.y - ( ownerHeight + pSize.height );
                }
                popup.setLocation( p.x, p.y );
            }
        }
    }

    public void destroy() {
        if (popup == null) {
            return;
        }
        popup.setPopupSize(0,0);
        popup.setVisible(false);
    }
}
