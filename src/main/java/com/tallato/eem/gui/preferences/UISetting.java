package com.tallato.eem.gui.preferences;

import java.awt.Color;
import java.awt.Font;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;

/**
 ** Represents the UI-specific data for a UI component or characteristic
 */
public class UISetting {
  protected String _text;
  protected String _backgroundResourceName;
  protected ColorUIResource _backgroundColor;
  protected String _foregroundResourceName;
  protected ColorUIResource _foregroundColor;
  protected String _selectionResourceName;
  protected ColorUIResource _selectionColor;
  protected String _fontResourceName;
  protected FontUIResource _font;
  protected JComponent _example;

  protected boolean _lighter = false;
  protected boolean _darker = false;
  
  protected String _helpText;

  Vector otherUI = new Vector();

  public UISetting() {
  } 
  
  
  public void merge(UISetting setting) {
    setBackgroundColor(setting.getBackgroundColor());
    setForegroundColor(setting.getForegroundColor());
    setSelectionColor(setting.getSelectionColor());
    setFont(setting.getFont());    
  }
  

  public void setLighter(boolean value) {
    _lighter = value;
  }
  public void setDarker(boolean value) {
    _darker = value;
  }
  

  public void setHelpText(String text) {
    _helpText = text;
  }

  public String getHelpText() {
    return _helpText;
  }
  
  
  /**
   ** Constructs a UISetting with the given resource names.
   ** @param name the setting name
   ** @param background the background resource name
   ** @param foreground the foreground resource name
   ** @param selection the selection resource name
   ** @param font the font resource name
   */
  public UISetting(String name, String background, String foreground, 
      String selection, String font) {
    _text = name;
    _backgroundResourceName = background;
    _foregroundResourceName = foreground;
    _selectionResourceName = selection;
    _fontResourceName = font;
  }
  
  public String getName() {
    return _text;
  }
  
  public void setExample(JComponent comp) {
    _example = comp;
  }

  public JComponent getExample() {
    return _example;
  }

  public void addUISetting(UISetting ui) {
    otherUI.addElement(ui);
  }

  public Vector getOtherUISettings() {
    return otherUI;
  }

  /**
   ** Returns the resource name used for the selection color.
   */
  public String getSelectionResourceName() {
    return _selectionResourceName;
  }
  
  /**
   ** Sets the selection color.
   ** @param c the Color
   */
  public void setSelectionColor(Color c) {
    _selectionColor = null;

    if ( c != null ) {
      _selectionColor = new ColorUIResource(c);
    }

    for (int i = 0; i < otherUI.size(); i++) {
      ((UISetting)otherUI.elementAt(i)).setSelectionColor(c);
    }
  }
  
  /**
   ** Returns the selection color.
   ** @return the ColorUIResource
   */
  public ColorUIResource getSelectionColor() {
    return _selectionColor;
  }
  
  /**
   ** Returns the resource name used for the font.
   */
  public String getFontResourceName() {
    return _fontResourceName;
  }
  
  /**
   ** Sets the font.
   ** @param f the Font
   */
  public void setFont(Font f) {
    _font = null;

    if ( f != null ) {
      _font = new FontUIResource(f);
    }

    for (int i = 0; i < otherUI.size(); i++) {
      ((UISetting)otherUI.elementAt(i)).setFont(f);
    }
  }
  
  /**
   ** Returns the font.
   ** @return the FontUIResource
   */
  public FontUIResource getFont() {
    return _font;
  }
  
  /**
   ** Returns the resource name used for the background.
   */
  public String getBackgroundResourceName() {
    return _backgroundResourceName;
  }
  
  /**
   ** Returns the background color.
   ** @return the ColorUIResource
   */
  public ColorUIResource getBackgroundColor() {
    return _backgroundColor;
  }
  
  /**
   ** Sets the background color.
   ** @param c a Color
   */
  public void setBackgroundColor(Color c) {
    _backgroundColor = null;
    if (c != null) {
      if (_lighter) {
        c = c.brighter();
      }
      if (_darker) {
        c = c.darker();
      }
      _backgroundColor = new ColorUIResource(c);
    }

    for (int i = 0; i < otherUI.size(); i++) {
      ((UISetting)otherUI.elementAt(i)).setBackgroundColor(c);
    }
  }
  
  /**
   ** Returns the resource name used for the foreground.
   */
  public String getForegroundResourceName() {
    return _foregroundResourceName;
  }
  
  /**
   ** Returns the foreground color.
   ** @return the ColorUIResource
   */
  public ColorUIResource getForegroundColor() {
    return _foregroundColor;
  }
  
  /**
   ** Sets the foreground color.
   ** @param c a Color
   */
  public void setForegroundColor(Color c) {
    _foregroundColor = null;
    if (c != null) {

      _foregroundColor = new ColorUIResource(c);
    }

    for (int i = 0; i < otherUI.size(); i++) {
      ((UISetting)otherUI.elementAt(i)).setForegroundColor(c);
    }
  }
  
}
