package com.tallato.eem.gui.controls;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

/**
 * This class provides a wrapper for the Java.util.ResourceBundle Class.
 * It makes several assumptions for resource bundles containing GUI elements:
 * <ul>
 * <li>There is only one "Locale" per installation of a program.
 * <li>The "single-bundle" synantax is maintained.
 * <li>If a resource is missing, a programming error has occured and it <b>must</b> be
 * fixed immediately.
 * <li>An zero-length string can be output when the value of the real resource is not important.
 * </ul>
 */
public class ResourceAdapter {

   /**
    *  Used to indicate whether exceptions are only printed (true) or rethrown (false)
    *
    */
   public static boolean ignoreExceptions = true;

   private String baseName;
   private ResourceBundle bundle;
   private ClassLoader classLoader;

   /**
    *  Creates a new ResourceAdapter object
    *
    * @param  name       the name of the bundle to open
    * @param  loader     the class loader used to locate the bundle and its files
    */
   public ResourceAdapter( String name, ClassLoader loader ) throws MissingResourceException {
      classLoader = loader;
      createBundle( name );
   }
   
   /**
    * Returns null when the value is neither a MessageFormat nor a String. A missing key, with
    * ignoreExceptions set, yields the empty string from getObject, which formats to an empty
    * result.
    */
   public String format( String key, Object[] args ) throws MissingResourceException {
      MessageFormat format = null;
      Object obj = getObject( key );
      if (obj instanceof MessageFormat) {
         format = (MessageFormat) obj;
      }
      else if (obj instanceof String) {
         format = new MessageFormat( (String) obj );
      }
      else {
         return null;
		}            
      return format.format( args );
   }

   private void createBundle( String name ) throws MissingResourceException {
      baseName = name;

      // The locale is read once, at construction, so later changes to the default locale do not
      // reload the bundle.
      Locale locale = Locale.getDefault();

      // If the bundle is missing and ignoreExceptions is true, bundle stays null. Of the
      // accessors, only getStringSafely checks for that.
      try {
         bundle = ResourceBundle.getBundle( name, locale, classLoader );
      }
      catch ( MissingResourceException mre ) {
         handle( mre );
      }
   }

   /**
    *  Gets the char attribute of the ResourceAdapter object
    *
    * @param  key  the key used to search
    * @return      The char value
    */
   public char getChar( String key ) throws MissingResourceException, ClassCastException {
      // A missing key yields the empty string from getObject, so this cast throws
      // ClassCastException, which is not caught here.
      Character resource = (Character) getObject( key );
      return resource.charValue();
   }

   /**
    *  Gets the character attribute of the ResourceAdapter object
    *
    * @param  key  the key used to search
    * @return      The character value.
    */
   public Character getCharacter( String key ) throws MissingResourceException, ClassCastException {
      return (Character) getObject( key );
   }

   /**
    *  Gets the color attribute of the ResourceAdapter object
    *
    * @param  key  the key used to search
    * @return      The color value.
    */
   public Color getColor( String key ) throws MissingResourceException, ClassCastException {
      Object object = null;
      try {
         object = getObject( key );
         return (Color) object;
      }
      catch ( ClassCastException cce ) {
         // Rethrows when ignoreExceptions is false; otherwise the fixed fallback colour below is
         // returned.
         handle( cce, key, object, "java.awt.Color" );
         return new Color( 0x00, 0x33, 0x99 );
      }
   }

   /**
    *  Gets the font attribute of the ResourceAdapter object
    *
    * @param  key  the key used to search
    * @return      The font value.
    */
   public Font getFont( String key ) throws MissingResourceException, ClassCastException {
      Object object = null;
      try {
         object = bundle.getObject( key );
         return (Font) object;
      }
      catch ( ClassCastException cce ) {
         // Rethrows when ignoreExceptions is false; otherwise the fallback font below is returned.
         handle( cce, key, object, "java.awt.Font" );
         return new Font( "sansserrif", Font.PLAIN, 12 );
      }
   }

   /**
    *  Gets the format attribute of the ResourceAdapter object
    *
    * @param  key  the key used to search
    * @return      The format value.
    */
   public MessageFormat getFormat( String key ) throws MissingResourceException {
      return new MessageFormat( getString( key ) );
   }

  /**
   *  Gets the icon attribute of the ResourceAdapter object
   *
   * @param  key  the key used to search
   * @return      The icon value.
   */
   public ImageIcon getIcon( String key ) {
      URL url = getURL( key );
      // A missing file gives an empty icon instead of null, unlike getImage.
      return url == null ? new ImageIcon() : new ImageIcon( url );
   }

   /**
    *  Gets the image attribute of the ResourceAdapter object
    *
    * @param  key  the key used to search
    * @return      The image value.
    */
   public Image getImage( String key ) {
      URL url = getURL( key );
      return url == null ? null : Toolkit.getDefaultToolkit().getImage( url );
   }

   /**
    *  Gets the object attribute of the ResourceAdapter object
    *
    * @param  key  the key used to search
    * @return      The object value.
    */
   public Object getObject( String key ) throws MissingResourceException {
      try {
         return bundle.getObject( key );
      }
      catch ( MissingResourceException mre ) {
         handle( mre, key );
         // The empty string stands in for a missing key when ignoreExceptions is true. A caller
         // that casts the result therefore gets a ClassCastException instead of a
         // MissingResourceException, and getColor turns that into its fallback colour.
         return "";
      }
   }

   /**
    *  Gets the string attribute of the ResourceAdapter object
    *
    * @param  key  the key used to search
    * @return      The string value.
    */
   public String getString( String key ) throws MissingResourceException {
      // This bypasses getObject, so a missing key always throws MissingResourceException, whatever
      // ignoreExceptions says. A value that is not a String throws ClassCastException.
      return (String) bundle.getObject( key );
   }

   /**
    *  Gets the stringSafely attribute of the ResourceAdapter object
    *
    * @param  key  the key used to search
    * @return      The string value.
    */
   public String getStringSafely( String key ) {
      // Never throws for a missing key or bundle; the key itself is returned as the text.
      if ( this.bundle == null )
         return key;
      String value = "";
      try {
         value = (String) bundle.getObject( key );
      }
      catch ( MissingResourceException mre ) {
         value = key;
      }
      return value;
   }


   /**
    * This particular method returns a URL to a resource and safely handles
    * null values (assuming for debug that this situation is the result
    * of a implementation error.
    *
    * @param  key  A string identifying the resource being accessed.
    * @return      A URL to the resource
    */
   public  URL getURL(String key) {
      // A missing key throws from getString. A key whose file is not on the class path is only
      // logged, and null is returned.
      String fileName = getString( key );
      URL url = classLoader.getResource( fileName );
      if ( url == null ) handleMissingFile( key, fileName );
      return url;
   }

   private void handle( ClassCastException _cce, String _key, Object _object, String _class ) throws ClassCastException {
      System.err.println( "-----Wrong resource type-----" );
      System.err.println( "Correct the search key or change the value in the resource bundle." );
      System.err.println( "Bundle: " + bundle.getClass().getName() );
      System.err.println( "Key: " + _key );
      if ( _object == null ) {
         System.err.println( "Object: null" );
      }
      else {
         System.err.println( "Object type: " + _object.getClass() );
      }
      System.err.println( "Expected type: " + _class );
      // Diagnostics are printed before this check, so they appear in both modes.
      if ( ignoreExceptions )
         _cce.printStackTrace( System.err );
      else 
		 throw _cce;
   }

   private void handle( MissingResourceException _mre ) throws MissingResourceException {
      System.err.println( "-----Missing resource bundle-----" );
      System.err.println( "Ensure that the bundle exists in a directory, .jar or .zip in the class path." );
      System.err.println( "Base Name: " + baseName );
      if ( ignoreExceptions )
         _mre.printStackTrace( System.err );
      else 
		 throw _mre;
   }

   private void handle( MissingResourceException _mre, String _key ) throws MissingResourceException {
      System.err.println( "-----Missing resource key-----" );
      System.err.println( "Correct the search key or add it to the specified bundle." );
      System.err.println( "Bundle: " + bundle.getClass().getName() );
      System.err.println( "Key: " + _key );
      if ( ignoreExceptions )
         _mre.printStackTrace( System.err );
      else 
         throw _mre;
   }

   private void handleMissingFile( String _key, String _fileName ){
      System.err.println( "-----Missing file-----" );
      System.err.println( "Ensure that the file exists in a directory, .jar or .zip in the class path." );
      System.err.println( "Bundle: " + bundle.getClass().getName() );
      System.err.println( "Key: " + _key );
      System.err.println( "File Name: " + _fileName );
   }
}
