package com.tallato.eem.gui.controls;

import java.awt.Color;
import java.awt.Insets;

/**
 * This convenience interface encapsulates common widget-related strings.
 *
 */
public interface WidgetConstantsI
{
  public static ResourceAdapter  resources=new ResourceAdapter("com.tallato.eem.gui.controls.WidgetResources", WidgetConstantsI.class.getClassLoader());
  /**
   * This constant is the display value of an ok button
   */
  public static final String OK = resources.getStringSafely("WidgetConstants.ok");

  /**
   * This constant is the display value of an apply button
   */
  public static final String APPLY = resources.getStringSafely("WidgetConstants.apply");

  /**
   * This constant is the display value of an retry button.
   */
  public static final String RETRY = resources.getStringSafely("WidgetConstants.retry");

  /**
   * This constant is the display value of an cancel button
   */
  public static final String CANCEL = resources.getStringSafely("WidgetConstants.cancel");

  /**
   * This constant is the display value of an help button
   */
  public static final String HELP = resources.getStringSafely("WidgetConstants.help");

  /**
   * This constant is the display value of an yes button
   */
  public static final String YES = resources.getStringSafely("WidgetConstants.yes");

  /**
   * This constant is the display value of an no button
   */
  public static final String NO = resources.getStringSafely("WidgetConstants.no");

  /**
   * This constant is the display value of an delete button
   */
  public static final String DELETE = resources.getStringSafely("WidgetConstants.delete");

  /**
   * This constant is the display value of an delete all button
   */
  public static final String DELETE_ALL = resources.getStringSafely( "WidgetConstants.delete all" );

  /**
   * This constant is the display value of an save button
   */
  public static final String SAVE = resources.getStringSafely("WidgetConstants.save");

  /**
   * This constant is the display value of an restore button
   */
  public static final String RESTORE = resources.getStringSafely("WidgetConstants.restore");

  /**
   * This constant is the display value of an browse button
   */
  public static final String BROWSE = resources.getStringSafely("WidgetConstants.browse");

  /**
   * This constant is the display value of an clear button
   */
  public static final String CLEAR = resources.getStringSafely("WidgetConstants.clear");

  /**
   * This constant is the display value of an defaults button
   */
  public static final String DEFAULTS = resources.getStringSafely("WidgetConstants.defaults");

  /**
   * This constant is the display value of an stop button
   */
  public static final String STOP = resources.getStringSafely("WidgetConstants.stop");

  public static final Insets MARGIN_INSET = new Insets( 0, 2, 0, 2 );

  // constants used for positioning
  public static final int BUTTON_HEIGHT = 21;
  public static final int COMBO_HEIGHT = 21;
  public static final int HORIZONTAL_SPACE = 4;
  public static final int VERTICAL_SPACE = 4;

  // constant colours used for widgets

  public static final Color EDIT_COLOUR = Color.white;
  public static final Color NON_EDIT_COLOUR = Color.lightGray;

  public static final int STATUS_AREA_HEIGHT = 25;
  public static final int APP_BTMGAP = 12;
  public static final int APP_HT = 607;
  public static final int APP_LEFTGAP = 6;
  public static final int APP_RIGHTGAP = 6;
  public static final int APP_TOPGAP = 14;
  public static final int APP_WD = 527;
  public static final int BUTTON_WIDTH = 75;
  public static final int CHKBOX_HT = BUTTON_HEIGHT;
  public static final int CHKBOX_WD = 13;
  public static final int DLG_BTMGAP = 12;
  public static final int DLG_CNTBTNGAP = 4;
  public static final int DLG_ICNGAP = 4;
  public static final int DLG_LEFTGAP = 12;
  public static final int DLG_RIGHTGAP = 12;
  public static final int DLG_TOPGAP = 20;
  public static final int DLG_WD = 300;
  public static final int GRPBOX_ABOVEBTMGAP = 12;
  public static final int GRPBOX_ABOVETOPGAP = 12;
  public static final int GRPBOX_BELOWBTMGAP = 12;
  public static final int GRPBOX_BELOWTOPGAP = 14;
  public static final int HDRICNGAP = 4;
  public static final int HDRLBLGAP = 4;
  public static final int HORIZ_BTNGAP = 4;
  public static final int HORIZ_GRPBOXGAP = 12;
  public static final int HORIZ_LBLGAP = 4;
  public static final int HORIZ_WIDGETGAP = 4;
  public static final int LEFT_HORIZ_TXTLBLGAP = 2;
  public static final int RADIO_BTN_HT = 12;
  public static final int RADIO_BTN_WD = 12;
  public static final int RIGHT_HORIZ_TXTLBLGAP = 2;
  public static final int SASHGAP = 5;
  public static final int TXTBOX_HT = BUTTON_HEIGHT;
  public static final int TXTBOX_WD = 75;
  public static final int VERT_BTNGAP_LRG = 12;
  public static final int VERT_BTNGAP_NORM = 4;
  public static final int VERT_CHKBOXGAP = 5;
  public static final int VERT_RADIOBTNGAP = 6;
  public static final int VERT_TXTBOXGAP = 4;
  public static final int WIDGET_HT = 13;
  public static final int WIDGET_WD = 13;


}
