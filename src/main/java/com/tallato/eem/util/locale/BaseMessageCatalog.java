package com.tallato.eem.util.locale;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.StringTokenizer;

/**
 * This is the main source of RESOURCE STRINGS.
 */
public abstract class BaseMessageCatalog {
	/** key=componentID, val=Hashtable (k=locale, v=LambdaResourceBundle) */
	private static Hashtable resources = null;
	
	private static final String defaultLocaleCode = "en";
	private MessageCatalogHelper helper = null;
	
	/**
	 * Default component ID.
	 */
	public static final String defaultComponentID = "Lambda";

	/**
	 * This class is abstract so sub-class must implement.
	 */
	public BaseMessageCatalog() {
		// resources is static, so every instance shares and adds to the same component map.
		if (resources == null) {
			resources = new Hashtable();
		}
		
		try {
			String helperClassName = null;
			// Boolean.getBoolean is true only when the system property is set to "true", ignoring
			// case. Standalone mode overrides any configured helper class.
			if( Boolean.getBoolean("lambda.viewengine.standalone") )	// as ViewObject.isStandAloneMode()
				helperClassName = "com.tallato.eem.util.locale.impl.StandAloneMessageCatalogHelper";
			else
				helperClassName = System.getProperty("lambda.messagecatalog.helper.class", "com.tallato.eem.util.locale.impl.LambdaMessageCatalogHelper");

			if (helperClassName != null) {
				// Any failure to load or instantiate the helper class is swallowed, and helper
				// stays null.
				Class helperClass = Class.forName(helperClassName);
				if (helperClass != null) {
					helper = (MessageCatalogHelper)helperClass.newInstance();
				}
			}
		} catch (Exception e) {
			// no MessageCatalogHelper available
		}
	}

	private void addStandardResources() {
		addMonths();
		addDaysOfWeek();
	}


	private void addDaysOfWeek() {
		this.addResource( defaultComponentID, "en", "Sunday", "Sunday" );
		this.addResource( defaultComponentID, "en", "Monday", "Monday" );
		this.addResource( defaultComponentID, "en", "Tuesday", "Tuesday" );
		this.addResource( defaultComponentID, "en", "Wednesday", "Wednesday" );
		this.addResource( defaultComponentID, "en", "Thursday", "Thursday" );
		this.addResource( defaultComponentID, "en", "Friday", "Friday" );
		this.addResource( defaultComponentID, "en", "Saturday", "Saturday" );
		this.addResource( defaultComponentID, "en", "Weekends", "Weekends" );
		this.addResource( defaultComponentID, "en", "Weekdays", "Weekdays" );

		this.addResource( defaultComponentID, "fr", "Sunday", "Dimanche" );
		this.addResource( defaultComponentID, "fr", "Monday", "Lundi" );
		this.addResource( defaultComponentID, "fr", "Tuesday", "Mardi" );
		this.addResource( defaultComponentID, "fr", "Wednesday", "Mercredi" );
		this.addResource( defaultComponentID, "fr", "Thursday", "Jeudi" );
		this.addResource( defaultComponentID, "fr", "Friday", "Vendredi" );
		this.addResource( defaultComponentID, "fr", "Saturday", "Samedi" );
		this.addResource( defaultComponentID, "fr", "Weekends", "Fin de semaine" );
		this.addResource( defaultComponentID, "fr", "Weekdays", "Jour de semaine" );

		this.addResource( defaultComponentID, "es", "Sunday", "Domingo" );
		this.addResource( defaultComponentID, "es", "Monday", "Lunes" );
		this.addResource( defaultComponentID, "es", "Tuesday", "Martes" );
		this.addResource( defaultComponentID, "es", "Wednesday", "Mi\u00e9rcoles" );
		this.addResource( defaultComponentID, "es", "Thursday", "Jueves" );
		this.addResource( defaultComponentID, "es", "Friday", "Viernes" );
		this.addResource( defaultComponentID, "es", "Saturday", "S\u00e1bado" );
		this.addResource( defaultComponentID, "es", "Weekends", "Fin de semana" );
		this.addResource( defaultComponentID, "es", "Weekdays", "D\u00eda laborable" );
	}


	private void addMonths() {
		this.addResource( defaultComponentID, "en", "N/A", "N/A" );

		this.addResource( defaultComponentID, "en", "January", "January" );
		this.addResource( defaultComponentID, "en", "February", "February" );
		this.addResource( defaultComponentID, "en", "March", "March" );
		this.addResource( defaultComponentID, "en", "April", "April" );
		this.addResource( defaultComponentID, "en", "May", "May" );
		this.addResource( defaultComponentID, "en", "June", "June" );
		this.addResource( defaultComponentID, "en", "July", "July" );
		this.addResource( defaultComponentID, "en", "August", "August" );
		this.addResource( defaultComponentID, "en", "September", "September" );
		this.addResource( defaultComponentID, "en", "October", "October" );
		this.addResource( defaultComponentID, "en", "November", "November" );
		this.addResource( defaultComponentID, "en", "December", "December" );

		this.addResource( defaultComponentID, "fr", "N/A", "N'importe quel" );

		this.addResource( defaultComponentID, "fr", "January", "Janvier" );
		this.addResource( defaultComponentID, "fr", "February", "F\u00e9vrier" );
		this.addResource( defaultComponentID, "fr", "March", "Mars" );
		this.addResource( defaultComponentID, "fr", "April", "Avril" );
		this.addResource( defaultComponentID, "fr", "May", "Mai" );
		this.addResource( defaultComponentID, "fr", "June", "Juin" );
		this.addResource( defaultComponentID, "fr", "July", "Juillet" );
		this.addResource( defaultComponentID, "fr", "August", "Ao\u00fbt" );
		this.addResource( defaultComponentID, "fr", "September", "Septembre" );
		this.addResource( defaultComponentID, "fr", "October", "Octobre" );
		this.addResource( defaultComponentID, "fr", "November", "Novembre" );
		this.addResource( defaultComponentID, "fr", "December", "D\u00e9cembre" );

		this.addResource( defaultComponentID, "es", "N/A", "Cualesquiera" );

		this.addResource( defaultComponentID, "es", "January", "Enero" );
		this.addResource( defaultComponentID, "es", "February", "Febrero" );
		this.addResource( defaultComponentID, "es", "March", "Marcha" );
		this.addResource( defaultComponentID, "es", "April", "Abril" );
		this.addResource( defaultComponentID, "es", "May", "Mayo" );
		this.addResource( defaultComponentID, "es", "June", "Junio" );
		this.addResource( defaultComponentID, "es", "July", "Julio" );
		this.addResource( defaultComponentID, "es", "August", "Agosto" );
		this.addResource( defaultComponentID, "es", "September", "Septiembre" );
		this.addResource( defaultComponentID, "es", "October", "Octubre" );
		this.addResource( defaultComponentID, "es", "November", "Noviembre" );
		this.addResource( defaultComponentID, "es", "December", "Diciembre" );
	}
		
	
	/**
	 * Used by helper bundles to insert resources for bundle. User can also insert resources to
	 * override or augment.
	 */
	public void addResource( String componentID, String localeCode, String key, Object resource ) {
		Hashtable localeToBundle = (Hashtable)resources.get( componentID );
		if( localeToBundle == null ) {
			localeToBundle = new Hashtable();
		}
		
		LambdaResourceBundle bundle = (LambdaResourceBundle)localeToBundle.get( localeCode );
		if( bundle == null ) {
			LambdaResourceBundle parentBundle = (LambdaResourceBundle)localeToBundle.get( defaultLocaleCode );
			
			// A new English bundle becomes the parent of every bundle already registered for this
			// component. This keeps the English fallback working even when other locales were
			// added first. Bundles created later pick up English as their parent only if it
			// already exists.
			if( localeCode.equals("en") ) {
				bundle = new LambdaResourceBundle( Locale.ENGLISH );
				
				Collection col = localeToBundle.values();
				Iterator iter = col.iterator();
				while( iter.hasNext() ) {
					LambdaResourceBundle lrb = (LambdaResourceBundle)iter.next();
					lrb.setParent( bundle );
				}
			}
			else if( localeCode.equals("fr") ) {
				// "fr" and "es" are stored under fixed regional locales, Canada French and es_US.
				// Lookup only uses the language code, so any French or Spanish default locale
				// finds these bundles.
				bundle = new LambdaResourceBundle( Locale.CANADA_FRENCH );
				if( parentBundle != null )
					bundle.setParent( parentBundle );
			}
			else if( localeCode.equals("es") ) {
				bundle = new LambdaResourceBundle( new Locale( "es", "US", "" ) );
				if( parentBundle != null )
					bundle.setParent( parentBundle );
			}
			else {
				bundle = new LambdaResourceBundle( new Locale( localeCode ) );
				if( parentBundle != null )
					bundle.setParent( parentBundle );
			}
			// The locale map is stored in resources only when a new bundle is created. A new
			// component's map therefore only appears once its first resource has been added.
			localeToBundle.put( localeCode, bundle );
			resources.put( componentID, localeToBundle );	// NOTICE: keep this here so we pick up non-standard locales
		}
		bundle.addResource( key, resource );
	}
	
	/**
	 * Returns ResourceBundle resource for specified key.
	 */	
	public Object getResource(String key) {
		// The default component is searched first. The current cartridge is only consulted when
		// that search returns null or the key itself.
		String answer = (String)getResource( key, defaultComponentID );
		
		// The key is returned if no resource was found.
		// IFF there was no resource then check the current cartridge if that
		// is possible.
		if( answer == null || answer.equals(key) ) {
			String cartridgeID = getCurrentCartridgeID();
			if( cartridgeID != null )
				return getResource( key, cartridgeID );
		}
		
		return answer;
	}
	
	/**
	 * Returns the component ID of current cartridge being worked on.
	 */
	protected String getCurrentCartridgeID() {
		return helper.getComponentID();
	}
		
	/**
	 * A missed lookup returns the key itself rather than null. Callers compare the result against
	 * the key to detect a miss. A dotted key that maps to null is retried with '.' replaced by
	 * '_'.
	 */
	private Object getResource( String key, String componentID ) {
		Locale systemDefaultLocale = Locale.getDefault();
		String languageCode = systemDefaultLocale.getLanguage();
		
		Hashtable localeToBundle = (Hashtable)resources.get( componentID );
		if( localeToBundle == null ) {
			// Asking the helper for the component catalog is expected to register that component's
			// resources as a side effect.
			helper.getComponentMessageCatalog( componentID );	// force lazy initialization of helper data
			localeToBundle = (Hashtable)resources.get( componentID );
		}
		
		// Only the language part of the JVM default locale is used, and a language with no bundle
		// falls back to the "en" bundle.
		LambdaResourceBundle bundle = (LambdaResourceBundle)localeToBundle.get( languageCode );
		if( bundle == null ) {
			// failover to English
			bundle = (LambdaResourceBundle)localeToBundle.get( defaultLocaleCode );
		}
		
		try {
			if( bundle == null )
				return key;
			
			Object answer = bundle.getObject( key );
			if( answer == null ) {
				if( key.indexOf('.') >= 0 )
					answer = bundle.getObject( key.replace( '.', '_' ) );
			}
			return answer;
		}
		catch( MissingResourceException e ) {
			// no resource for this key
		}
		return key;
	}

	
	/**
	 * Returns a resolved string: replaces {0}..{n} with the specified values.
	 * The locale-specific string is obtained based on the specified key.
	 */
	public String resolve(boolean loadFromConponent, String code, String[] args, String componenetID)
	{
		// The underscore form of the code is tried first, and the code as given is tried only when
		// that lookup comes back as the key itself. Example: "a.b" looks up "a_b" first, then
		// "a.b".
		String cookedCode = code.replace( '.', '_' );
		
		String rawText = (String)this.getResource( cookedCode, componenetID );
		if( rawText.equals(cookedCode) )	// not found, try the original code
			rawText = (String)this.getResource( code, componenetID );
		if( rawText == null )
			return null;
		if( args == null )
			args = new String[ 0 ];
		return resolveImpl( rawText, args );
	}
	
	/**
	 * Returns a resolved string: replaces {0}..{n} with the specified values.
	 * The locale-specific string is obtained based on the specified key.
	 */
	public String resolve( String code, String[] args )
	{
		String cookedCode = code.replace( '.', '_' );
		
		String rawText = (String)this.getResource( cookedCode );
		if( rawText.equals(cookedCode) )	// not found, try the original code
			rawText = (String)this.getResource( code );
		if( rawText == null )
			return null;
		if( args == null )
			args = new String[ 0 ];
		return resolveImpl( rawText, args );
	}
	
	public String resolve( String code, String arg )
	{
		return this.resolve( code, new String[] { arg } );
	}
	
	public String resolve( String code, String arg1, String arg2 )
	{
		return this.resolve( code, new String[] { arg1, arg2 } );
	}
	
	/**
	 * Returns a locale-specific string based on the key. No arguments.
	 */
	public String resolve( String code )
	{
		String rawText = null;
		
		String cookedCode = code.replace( '.', '_' );
		try {
			rawText = (String)this.getResource( cookedCode );
			if( rawText.equals(cookedCode) )	// not found, try the original code
				rawText = (String)this.getResource( code );
		}
		catch( MissingResourceException mex ) {
			rawText = code;
		}
		
		if( rawText == null )
			return null;
		return resolveImpl( rawText, new String[ 0 ] );
	}

	// loadfromcomponent is not used.
	public String resolve( boolean loadfromcomponent, String code, String componentID )
	{
		String rawText = null;
		
		String cookedCode = code.replace( '.', '_' );
		try {
			rawText = (String)this.getResource( cookedCode, componentID );
			if( rawText.equals(cookedCode) )	// not found, try the original code
				rawText = (String)this.getResource( code, componentID );
		}
		catch( MissingResourceException mex ) {
			rawText = code;
		}
		
		if( rawText == null )
			return null;
		return resolveImpl( rawText, new String[ 0 ] );
	}
	
	/**
	 * Only the first numeric placeholder is replaced here; the rest of the text after its closing
	 * brace is handled by a recursive call. Text inside braces that is not an integer, such as
	 * "{x}", is left in place and the search moves past it. An index at or beyond args.length
	 * drops the placeholder. Example: "Hi {0}, {x} {1}" with args {"A"} gives "Hi A, {x} ". An
	 * unclosed "{" ends the search, so the rest of the text is kept as it is.
	 */
	private String resolveImpl( String rawText, String[] args )
	{
		boolean foundArg = false;
		String cookedText = null;
		int startArgPos = rawText.indexOf( "{" );
		
		while (!foundArg && startArgPos >= 0) {
			String argIndex = rawText.substring(startArgPos + 1);
			int endArgPos = argIndex.indexOf("}");
			if (endArgPos < 0)
				break;	// no closing brace, nothing more to substitute
			String remainder = argIndex.substring(endArgPos + 1);
			argIndex = argIndex.substring(0, endArgPos);
			
			try {
				int argIndexInt = Integer.parseInt( argIndex );
				// argIndex was an integer, let's substitute!
				foundArg = true;
				if( argIndexInt < args.length ) {
					cookedText = rawText.substring(0, startArgPos) + args[argIndexInt] + resolveImpl( remainder, args );
				}
				else {
					cookedText = rawText.substring(0, startArgPos) + resolveImpl( remainder, args );
				}
			}
			catch( NumberFormatException e ) {
				// found "{" and "}" but contained text is not an integer.
				// start looking again but ahead of the current pattern.
			}
			
			startArgPos = rawText.indexOf( "{", startArgPos + 1 );
		}
		
		if( foundArg )
			return cookedText;
		
		return rawText;
	}
	
	private Hashtable fieldLevelHelpStrings = null;

	/**
	 * Returns help string for field with the specified field ID.
	 * This string is the value of the constant field on a class that
	 * extends MessageCatalog. The field name is "GUI_FieldLevelHelp_"
	 * followed by the field ID with "." replaced by "_". If none are found
	 * then return the field ID given to this method. If a field ID ends
	 * with an index string e.g. CLK601.SOURCE[0] then this method will
	 * remove indexes one at a time.
	 */
	public String getFieldHelp(String fieldID)
	{
		String answer = this.getFieldHelp( fieldID, defaultComponentID );
		
		if( answer == null || answer.equals(fieldID) ) {
			String cartridgeID = getCurrentCartridgeID();
			if( cartridgeID != null )
				return this.getFieldHelp( fieldID, cartridgeID );
		}
		
		return answer;
	}
	
	public String getFieldHelp(String fieldID, String componentID)
	{
		// Any helper suffix is appended after dots are replaced, so "X.Y" with suffix "s" looks
		// for the field GUI_FieldLevelHelp_X_Y_s.
		String id = fieldID.replace('.', '_');
		String answer = null;
		
		// a helper suffix selects context-sensitive help
		if( helper != null ) {
			String suffix = helper.getHelpSuffix();
			if( suffix != null ) {
				id += "_" + suffix;
			}
		}

		if( answer == null ) {
			try {
				Class componentMessageCatalogClass = helper.getComponentMessageCatalog( componentID );
				// When the helper gives no class for the component, the fields of MessageCatalog
				// are searched instead.
				if( componentMessageCatalogClass == null )
					componentMessageCatalogClass = MessageCatalog.class;
				
				// The static field holds the message key rather than the help text itself. That
				// key is then resolved for the component and split into <BR>-separated lines.
				Field field = componentMessageCatalogClass.getDeclaredField("GUI_FieldLevelHelp_" + id);
				String realID = (String)field.get(null);
				
				answer = this.resolve( true, realID, componentID );
				if( answer != null ) {
					answer = chunkLine( answer );
					this.cacheFieldLevelHelp( id, answer );
				}
			}
			catch( NoSuchFieldException e ) {
				// A trailing index is stripped one level at a time before retrying, so
				// "CLK601.SOURCE[0]" retries as "CLK601.SOURCE". Once no index is left, the field
				// ID itself is returned.
				if( fieldID.endsWith("]") ) {
					fieldID = fieldID.substring( 0, fieldID.lastIndexOf("[") );
					return this.getFieldHelp( fieldID, componentID );
				}

				return fieldID;
			}
			catch( SecurityException e ) {
				System.err.println( e.getClass().getName() + ": " + e.getMessage() );
				e.printStackTrace( System.err );
			}
			catch( IllegalAccessException e ) {
				System.err.println( e.getClass().getName() + ": " + e.getMessage() );
				e.printStackTrace( System.err );
			}
		}
		if( answer != null )
			return answer;

		return fieldID;
	}
	
	/**
	 * Chunk very long expressions, broken into lines seperated by HTML break tags <br>.
	 */
	private String chunkLine( String singleLine ) {
		// Text under 25 characters is returned unchanged. Longer text is split on whitespace, and
		// a line is closed once it reaches 25 characters or more, so lines can run past 25. Each
		// word keeps its trailing space. Example: "the quick brown fox jumps over the lazy dog"
		// gives "the quick brown fox jumps <BR>over the lazy dog ".
		if( singleLine.length() < 25 )
			return singleLine;	// trivial
		
		String multiLine = "";
		String part = "";
		StringTokenizer tok = new StringTokenizer( singleLine );
		
		while( tok.hasMoreTokens() ) {
			part += tok.nextToken() + " ";
			
			if( part.length() >= 25 ) {
				if( multiLine.length() > 0 )
					multiLine += "<BR>";
				multiLine += part;
				part = "";
			}
		}
		if( part.length() > 0 )
			multiLine += ("<BR>" + part);
		
		return multiLine;
	}
	
	private String getCachedFieldLevelHelp(String id) {
		if (fieldLevelHelpStrings == null)
			return null;

		return (String)fieldLevelHelpStrings.get(id);
	}
	
	private void cacheFieldLevelHelp(String id, String text)
	{
		if (fieldLevelHelpStrings == null)
			fieldLevelHelpStrings = new Hashtable();

		fieldLevelHelpStrings.put(id, text);
	}

}
