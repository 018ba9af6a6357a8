package com.tallato.eem.gui.controls;

import java.awt.Color;
import java.awt.Insets;

/**
 * This convenience class encapsulates common widget-related strings, colours and numbers (used for positioning).
 *
 */
public class WidgetConstants implements WidgetResource
{
  /**
   * This constant is the display value of an ok button
   */
  public static final String OK = bundle.getString( "WidgetConstants.ok" );

  /**
   * This constant is the display value of an apply button
   */
  public static final String APPLY = bundle.getString( "WidgetConstants.apply" );

  /**
   * This constant is the display value of an retry button.
   */
  public static final String RETRY = bundle.getString( "WidgetConstants.retry" );

  /**
   * This constant is the display value of an cancel button
   */
  public static final String CANCEL = bundle.getString( "WidgetConstants.cancel" );

  /**
   * This constant is the display value of an help button
   */
  public static final String HELP = bundle.getString( "WidgetConstants.help" );

  /**
   * This constant is the display value of an yes button
   */
  public static final String YES = bundle.getString( "WidgetConstants.yes" );

  /**
   * This constant is the display value of an no button
   */
  public static final String NO = bundle.getString( "WidgetConstants.no" );

  /**
   * This constant is the display value of an delete button
   */
  public static final String DELETE = bundle.getString( "WidgetConstants.delete" );

  /**
   * This constant is the display value of an delete all button
   */
  public static final String DELETE_ALL = bundle.getString( "WidgetConstants.delete all" );

  /**
   * This constant is the display value of an save button
   */
  public static final String SAVE = bundle.getString( "WidgetConstants.save" );

  /**
   * This constant is the display value of an restore button
   */
  public static final String RESTORE = bundle.getString( "WidgetConstants.restore" );

  /**
   * This constant is the display value of an browse button
   */
  public static final String BROWSE = bundle.getString( "WidgetConstants.browse" );

  /**
   * This constant is the display value of an clear button
   */
  public static final String CLEAR = bundle.getString( "WidgetConstants.clear" );

  /**
   * This constant is the display value of an defaults button
   */
  public static final String DEFAULTS = bundle.getString( "WidgetConstants.defaults" );

  /**
   * This constant is the display value of an stop button
   */
  public static final String STOP = bundle.getString( "WidgetConstants.stop" );

  public static final Insets MARGIN_INSET = new Insets( 0, 2, 0, 2 );

  // constants used for positioning
  public static final int BUTTON_HEIGHT = 21;
  public static final int COMBO_HEIGHT = 21;
  public static final int HORIZONTAL_SPACE = 4;
  public static final int VERTICAL_SPACE = 4;


  // constant colours used for widgets
  public static final Color EDIT_COLOUR = Color.white;
  public static final Color NON_EDIT_COLOUR = Color.lightGray;
}
