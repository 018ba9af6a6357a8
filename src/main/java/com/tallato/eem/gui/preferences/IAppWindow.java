/*
 * Declares what an application window supplies to the code that builds and manages it: menu bar,
 * tool bar, content pane, title, action handling with its resource names, close policy and icon,
 * plus lifecycle calls to initialize, destroy and react to registry changes.
 */
package com.tallato.eem.gui.preferences;

import java.awt.Component;
import java.awt.Container;
import java.awt.Image;
import java.awt.event.ActionListener;

import javax.swing.JMenuBar;
import javax.swing.JToolBar;

/**
 * The interface that an AppWindow must have.
 */
public interface IAppWindow {

    public void initializeWindow();

    public JMenuBar getJMenuBar();

    public JToolBar getToolBar();

    public Container getApplicationPane();

    public String getTitle();

    public ActionListener getActionListener();

    public String getActionResource();

    public String getLocaleResourceBundle();

    public int getClosePolicy();

    public void setIconImage(Image image);

    public void destroyAppWindow();

    public void appWindowRegistryChanged();

    public Component getTopLevelComponent();
}
