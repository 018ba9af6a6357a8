/*
 * Builds TypeNode objects from the start tags of an NML type definition that SAX delivers, and
 * appends each new type to the Vector the caller passes in. Nested elements attach to whatever
 * type, group, property or choice field was most recently opened, so a type must come before its
 * extends, child, url and group elements, a group before its rows and tables, a row or table
 * before its fields, and a choice or radio before its options. Only start tags are handled, so the
 * current pointers stay set until an element of the same kind replaces them. Most absent
 * attributes reach the setters as null.
 */
package com.ixrolio.optivity.configurator.typegenerator;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

class NmlDocumentHandler extends DefaultHandler {
	/**
	 * Element and attribute names share one namespace of constants; "text" is used both as a field
	 * element name and as the display-text attribute.
	 */
	public static final String type = "type";
	public static final String extend = "extends";
	public static final String child = "child";
	public static final String model = "model";
	public static final String row = "row";
	public static final String ordered = "ordered";
	public static final String help = "help";
	public static final String group = "group";
	public static final String url = "url";
	public static final String link = "link";
	public static final String table = "table";
	public static final String integer = "integer";
	public static final String text = "text";
	public static final String bool = "boolean";
	public static final String format = "format";
	public static final String multiline = "multilinetext";
	public static final String choice = "choice";
	public static final String radio = "radio";
	public static final String option = "option";
	public static final String signature = "signature";
	public static final String sigelement = "sigelement";
	public static final String key = "key";
	public static final String defaultTag = "default";
	public static final String flags  = "flags";
	public static final String secret = "secret";
	public static final String visible = "visible";
	public static final String enabled = "enabled";
	public static final String advanced = "advanced";
	public static final String confirmed = "confirmed";
	public static final String required = "required";
	public static final String paletteParent = "paletteParent";
	public static final String icon = "icon";
	public static final String isAbstract = "abstract";
	public static final String id = "id";
	public static final String min = "min";
	public static final String radix = "radix";
	public static final String max = "max";
	public static final String name = "name";
	public static final String moveable = "moveable";
	public static final String deleteable = "deleteable";
	public static final String renameable = "renameable";
	public static final String referenceOnly = "referenceOnly";
	public static final String autotext = "autotext";

	/**
	 * Caller-owned list that receives one TypeNode per type element, in document order.
	 */
	private Vector _typeNodeVector;
	/**
	 * Most recently opened group, row/table, type and choice/radio; each stays null until its
	 * first element, so a child element that comes before one would dereference null.
	 */
	private GroupNode _currentGroup = null;
	private TypeNode _currentTypeNode = null;
	private FieldNode _currentFieldNode = null;
	private PropertyNode _currentProperty = null;
	private FieldNode _currentChoiceField = null;

	public NmlDocumentHandler(Vector typeNodeVector) {
		_typeNodeVector = typeNodeVector;
	}

	/**
	 * Always adds exactly one flag from each of six pairs. Required, secret, confirmed and
	 * advanced are on only for the exact value "yes". Visible is on when the attribute is absent
	 * or "yes". Enabled is off only for "no", so enabled="false" still yields "enabled".
	 */
	private void setFieldFlags(FieldNode fnode, Attributes atts) {
		String secretFlag = atts.getValue(secret);
		String enabledFlag = atts.getValue(enabled);
		String visibleFlag = atts.getValue(visible);
		String advancedFlag = atts.getValue(advanced);
		String confirmedFlag = atts.getValue(confirmed);
		String requiredFlag = atts.getValue(required);

		try {
			if (requiredFlag != null && requiredFlag.equals("yes"))
				fnode.addFlag("required");
			else
				fnode.addFlag("not_required");

			if (secretFlag != null && secretFlag.equals("yes"))
				fnode.addFlag("secret");
			else
				fnode.addFlag("not_secret");

			if (visibleFlag == null || visibleFlag.equals("yes"))
				fnode.addFlag("visible");
			else
				fnode.addFlag("not_visible");
				
			if (enabledFlag != null && enabledFlag.equals("no"))
					fnode.addFlag("not_enabled");
				else
					fnode.addFlag("enabled");

			if (confirmedFlag != null && confirmedFlag.equals("yes"))
				fnode.addFlag("confirmed");
			else
				fnode.addFlag("not_confirmed");

			if (advancedFlag != null && advancedFlag.equals("yes"))
				fnode.addFlag("advanced");
			else
				fnode.addFlag("not_advanced");
		} catch (InvalidArgumentException e) {
			// A failing addFlag skips the remaining flags for this field after printing the trace.
			e.printStackTrace();
		}
	}

	/**
	 * Switches on the qualified tag name; tags not listed here are ignored.
	 */
	public void startElement(String uri, String localName, String tagName, Attributes atts) {
		switch (tagName) {
		case type:
			_currentTypeNode = new TypeNode(atts.getValue(id));
			_currentTypeNode.setName(atts.getValue(text));
			_currentTypeNode.setPaletteParent(atts.getValue(paletteParent));
			// Only the exact value "true" marks a type abstract, unlike the "yes" used by other
			// flags.
			_currentTypeNode.setAbstract("true".equals(atts.getValue(isAbstract)));
			_currentTypeNode.setAutoText(atts.getValue(autotext));
			_currentTypeNode.setIcon(atts.getValue(icon));
			_typeNodeVector.addElement(_currentTypeNode);
			break;
		case extend:
			_currentTypeNode.addExtends(atts.getValue(model));
			break;
		case sigelement:
			// Only the key is recorded; the other two signature values are always empty strings.
			_currentTypeNode.addSignature(atts.getValue(key), "", "");
			break;
		case child:
			AcceptsNode anode = new AcceptsNode(atts.getValue(name));
			_currentTypeNode.addAccepts(anode);
			// A missing max or "-1" both mean unbounded and are stored as "none", e.g. max="5"
			// stays "5".
			anode.setMax(atts.getValue(max) == null || atts.getValue(max).equals("-1") ? "none" : atts.getValue(max));
			// Min and default are only set when present, so the node keeps its own defaults
			// otherwise.
			if (atts.getValue(min) != null)
				anode.setMin(atts.getValue(min));
			if (atts.getValue(defaultTag) != null)
				anode.setDefault(atts.getValue(defaultTag));
			try {
				// Each flag is added only for the exact value "yes"; there is no opposite flag
				// when it is absent.
				if ("yes".equals(atts.getValue(renameable)))
					anode.addFlag("RENAMABLE");
				if ("yes".equals(atts.getValue(referenceOnly)))
					anode.addFlag("references_only");
			}		
			// These attributes may not always be present; a missing one only prints a trace
			catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case url:
			_currentTypeNode.addURL(atts.getValue(link), atts.getValue(text));
			break;
		case group:
			_currentGroup = new GroupNode(atts.getValue(id));
			_currentTypeNode.addGroup(_currentGroup);
			break;
		case row:
			// A row holds a single set of fields, whereas a table holds multiple and also carries
			// row limits.
			_currentProperty = new PropertyNode(atts.getValue(id), "single");
			_currentProperty.setDisplayText(atts.getValue(text));
			_currentGroup.addProperty(_currentProperty);
			break;
		case table:
			_currentProperty = new PropertyNode(atts.getValue(id), "multiple");
			_currentProperty.setDisplayText(atts.getValue(text));
			_currentProperty.setMaxRows(atts.getValue(max));
			_currentProperty.setMinRows(atts.getValue(min));
			try {
				// Unlike the child flags, an absent or non-"yes" ordered value still adds
				// NOT_ORDERED.
				if ("yes".equals(atts.getValue(ordered)))
					_currentProperty.addFlag("ORDERED");
				else
					_currentProperty.addFlag("NOT_ORDERED");
			}
			// The ordered attribute may be missing; that only prints a trace
			catch (Exception e) {
				e.printStackTrace();
			}

			_currentGroup.addProperty(_currentProperty);
			break;
		case integer:
			// Each field element creates its node and attaches it to the current row or table
			// after its flags are set.
			FieldNode fnode = new FieldNode(atts.getValue(id), "numeric_field");
			fnode.setDisplayText(atts.getValue(text));
			fnode.setRadix(atts.getValue(radix));
			fnode.setMin(atts.getValue(min));
			fnode.setMax(atts.getValue(max));
			fnode.setDefault(atts.getValue(defaultTag));
			fnode.setHelp(atts.getValue(help));
			setFieldFlags(fnode, atts);
			_currentProperty.addField(fnode);
			break;
		case text:
			fnode = new FieldNode(atts.getValue(id), "text_field");
			fnode.setDisplayText(atts.getValue(text));
			fnode.setFormat(atts.getValue(format));
			fnode.setDefault(atts.getValue(defaultTag));
			fnode.setHelp(atts.getValue(help));
			setFieldFlags(fnode, atts);
			_currentProperty.addField(fnode);
			break;
		case bool:
			fnode = new FieldNode(atts.getValue(id), "boolean_field");
			fnode.setDisplayText(atts.getValue(text));
			fnode.setHelp(atts.getValue(help));
			fnode.setDefault(atts.getValue(defaultTag));
			setFieldFlags(fnode, atts);
			_currentProperty.addField(fnode);
			break;
		case multiline:
			fnode = new FieldNode(atts.getValue(id), "multilinetext_field");
			fnode.setDisplayText(atts.getValue(text));
			fnode.setHelp(atts.getValue(help));
			fnode.setDefault(atts.getValue(defaultTag));
			setFieldFlags(fnode, atts);
			_currentProperty.addField(fnode);
			break;
		case choice:
		case radio:
			// Remembered separately so that later option elements land here even if other fields
			// follow.
			_currentChoiceField = new FieldNode(atts.getValue(id), tagName.equals(choice) ? "choice_field" : "radio_button");
			_currentChoiceField.setDisplayText(atts.getValue(text));
			_currentChoiceField.setHelp(atts.getValue(help));
			_currentChoiceField.setDefault(atts.getValue(defaultTag));
			setFieldFlags(_currentChoiceField, atts);
			_currentProperty.addField(_currentChoiceField);
			break;
		case option:
			// The option's text attribute becomes one choice entry, appended in document order.
			_currentChoiceField.addChoice(atts.getValue(text));
			break;
		}
	}
}
