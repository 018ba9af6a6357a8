package com.tallato.eem.gui.controls;

import com.tallato.eem.service.client.impl.ActionAdapter;

import java.awt.Component;
import java.awt.Image;
import java.beans.beancontext.BeanContext;

import javax.swing.border.Border;

public interface ContextView
{

    /**
     * Clean up
     */
    void blank();

    /**
     * Draw the icons and arrows
     */
    void drawContextView();

    /**
     * Add an icon and associate it with a context name
     */
    void addIcon(String group, Image oIcon, String szText, String pluginName);

    /**
     * Add an action listener for when an icon is clicked
     *
     * @param id          a component name
     * @param aa an action adapter, see interface
     */
    void addActionListener(String id, ActionAdapter aa);

    /**
     * Set which icon is selected, by label or context name
     *
     * @param s label or context name
     */
    void setSelected(String s);

    /**
     * Add additional views to this view.
     */
    void addPanel(String arg1, String arg2, BeanContext ctx);


    
    /**
     * Return the panel that is the main panel.
     */
    Component getBasePanel();

    void setBorder(Border border);
}
