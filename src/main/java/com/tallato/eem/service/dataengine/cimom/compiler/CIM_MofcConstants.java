package com.tallato.eem.service.dataengine.cimom.compiler;

/**
 * Token literal values and constants.
 */
public interface CIM_MofcConstants {

  /** End of File. */
  int EOF = 0;
  /** RegularExpression Id. */
  int SINGLE_LINE_COMMENT = 5;
  /** RegularExpression Id. */
  int MULTI_LINE_COMMENT = 6;
  /** RegularExpression Id. */
  int PRECOMP_LINE = 7;
  /** RegularExpression Id. */
  int PRECOMP_FILE = 8;
  /** RegularExpression Id. */
  int PRAGMA = 9;
  /** RegularExpression Id. */
  int NAMESPACE = 10;
  /** RegularExpression Id. */
  int SCHEMA = 11;
  /** RegularExpression Id. */
  int INCLUDE = 12;
  /** RegularExpression Id. */
  int SOURCE = 13;
  /** RegularExpression Id. */
  int LOCALE = 14;
  /** RegularExpression Id. */
  int NONLOCALE = 15;
  /** RegularExpression Id. */
  int INSTANCELOCALE = 16;
  /** RegularExpression Id. */
  int CLASS = 17;
  /** RegularExpression Id. */
  int ASSOCIATION = 18;
  /** RegularExpression Id. */
  int INDICATION = 19;
  /** RegularExpression Id. */
  int PROPERTY = 20;
  /** RegularExpression Id. */
  int REFERENCE = 21;
  /** RegularExpression Id. */
  int METHOD = 22;
  /** RegularExpression Id. */
  int PARAMETER = 23;
  /** RegularExpression Id. */
  int ANY = 24;
  /** RegularExpression Id. */
  int REF = 25;
  /** RegularExpression Id. */
  int INSTANCE = 26;
  /** RegularExpression Id. */
  int OF = 27;
  /** RegularExpression Id. */
  int AS = 28;
  /** RegularExpression Id. */
  int QUALIFIER = 29;
  /** RegularExpression Id. */
  int SCOPE = 30;
  /** RegularExpression Id. */
  int FLAVOR = 31;
  /** RegularExpression Id. */
  int ENABLEOVERRIDE = 32;
  /** RegularExpression Id. */
  int DISABLEOVERRIDE = 33;
  /** RegularExpression Id. */
  int TOSUBCLASS = 34;
  /** RegularExpression Id. */
  int RESTRICTED = 35;
  /** RegularExpression Id. */
  int TRANSLATABLE = 36;
  /** RegularExpression Id. */
  int DT_UINT8 = 37;
  /** RegularExpression Id. */
  int DT_SINT8 = 38;
  /** RegularExpression Id. */
  int DT_UINT16 = 39;
  /** RegularExpression Id. */
  int DT_SINT16 = 40;
  /** RegularExpression Id. */
  int DT_UINT32 = 41;
  /** RegularExpression Id. */
  int DT_SINT32 = 42;
  /** RegularExpression Id. */
  int DT_UINT64 = 43;
  /** RegularExpression Id. */
  int DT_SINT64 = 44;
  /** RegularExpression Id. */
  int DT_REAL32 = 45;
  /** RegularExpression Id. */
  int DT_REAL64 = 46;
  /** RegularExpression Id. */
  int DT_CHAR16 = 47;
  /** RegularExpression Id. */
  int DT_STR = 48;
  /** RegularExpression Id. */
  int DT_BOOL = 49;
  /** RegularExpression Id. */
  int DT_DATETIME = 50;
  /** RegularExpression Id. */
  int TRUE_VALUE = 51;
  /** RegularExpression Id. */
  int FALSE_VALUE = 52;
  /** RegularExpression Id. */
  int NULL_VALUE = 53;
  /** RegularExpression Id. */
  int BINARY_VALUE = 54;
  /** RegularExpression Id. */
  int OCTAL_VALUE = 55;
  /** RegularExpression Id. */
  int POS_DECIMAL_VALUE = 56;
  /** RegularExpression Id. */
  int NEG_DECIMAL_VALUE = 57;
  /** RegularExpression Id. */
  int ZERO = 58;
  /** RegularExpression Id. */
  int HEX_VALUE = 59;
  /** RegularExpression Id. */
  int REAL_VALUE = 60;
  /** RegularExpression Id. */
  int STRING_VALUE = 61;
  /** RegularExpression Id. */
  int CHAR_VALUE = 62;
  /** RegularExpression Id. */
  int IDENTIFIER = 63;
  /** RegularExpression Id. */
  int ALIAS_IDENTIFIER = 64;
  /** RegularExpression Id. */
  int IDENT_CHAR = 65;
  /** RegularExpression Id. */
  int COMMA = 66;
  /** RegularExpression Id. */
  int COLON = 67;
  /** RegularExpression Id. */
  int SEMICOLON = 68;
  /** RegularExpression Id. */
  int EQUAL = 69;
  /** RegularExpression Id. */
  int OPEN_CUR_BRA = 70;
  /** RegularExpression Id. */
  int CLOSE_CUR_BRA = 71;
  /** RegularExpression Id. */
  int OPEN_SQU_BRA = 72;
  /** RegularExpression Id. */
  int CLOSE_SQU_BRA = 73;
  /** RegularExpression Id. */
  int OPEN_BRA = 74;
  /** RegularExpression Id. */
  int CLOSE_BRA = 75;

  /** Lexical state. */
  int DEFAULT = 0;

  /** Literal token values. */
  String[] tokenImage = {
    "<EOF>",
    "\" \"",
    "\"\\t\"",
    "\"\\r\"",
    "\"\\n\"",
    "<SINGLE_LINE_COMMENT>",
    "<MULTI_LINE_COMMENT>",
    "<PRECOMP_LINE>",
    "<PRECOMP_FILE>",
    "<PRAGMA>",
    "\"namespace\"",
    "\"schema\"",
    "\"include\"",
    "\"source\"",
    "\"locale\"",
    "\"nonlocale\"",
    "\"instancelocale\"",
    "\"class\"",
    "\"association\"",
    "\"indication\"",
    "\"property\"",
    "\"reference\"",
    "\"method\"",
    "\"parameter\"",
    "\"any\"",
    "\"ref\"",
    "\"instance\"",
    "\"of\"",
    "\"as\"",
    "\"qualifier\"",
    "\"scope\"",
    "\"flavor\"",
    "\"enableoverride\"",
    "\"disableoverride\"",
    "\"tosubclass\"",
    "\"restricted\"",
    "\"translatable\"",
    "\"uint8\"",
    "\"sint8\"",
    "\"uint16\"",
    "\"sint16\"",
    "\"uint32\"",
    "\"sint32\"",
    "\"uint64\"",
    "\"sint64\"",
    "\"real32\"",
    "\"real64\"",
    "\"char16\"",
    "\"string\"",
    "\"boolean\"",
    "\"datetime\"",
    "\"true\"",
    "\"false\"",
    "\"null\"",
    "<BINARY_VALUE>",
    "<OCTAL_VALUE>",
    "<POS_DECIMAL_VALUE>",
    "<NEG_DECIMAL_VALUE>",
    "<ZERO>",
    "<HEX_VALUE>",
    "<REAL_VALUE>",
    "<STRING_VALUE>",
    "<CHAR_VALUE>",
    "<IDENTIFIER>",
    "<ALIAS_IDENTIFIER>",
    "<IDENT_CHAR>",
    "\",\"",
    "\":\"",
    "\";\"",
    "\"=\"",
    "\"{\"",
    "\"}\"",
    "\"[\"",
    "\"]\"",
    "\"(\"",
    "\")\"",
  };

}
