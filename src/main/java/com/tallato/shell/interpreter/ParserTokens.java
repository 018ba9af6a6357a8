/*
 * Assigns fixed short codes to the token kinds a shell lexer and parser share: command-level
 * tokens, multi-character operators and reserved words. Codes begin at 257, above every
 * single-byte character value, so they never coincide with a plain character code.
 */
package com.tallato.shell.interpreter;

class ParserTokens {

	/*
	 * Shell Command Token Values
	 */
	public static final short WORD = 257;
	public static final short BACKTICK_LIST = 258;
	public static final short ASSIGNMENT_WORD = 259;
	public static final short NAME = 260;
	public static final short NEWLINE = 261;
	public static final short IO_NUMBER = 262;

	/*
	 * Shell Punctuation Token Values
	 */
	public static final short AND_IF = 263;
	public static final short OR_IF = 264;
	public static final short DSEMI = 265;

	public static final short DLESS = 266;
	public static final short DGREAT = 267;
	public static final short LESSAND = 268;
	public static final short GREATAND = 269;
	public static final short LESSGREAT = 270;
	public static final short DLESSDASH = 271;
	public static final short CLOBBER = 272;

	/*
	 * Shell Reserved Token Values
	 */
	public static final short If = 273;
	public static final short Then = 274;
	public static final short Else = 275;
	public static final short Elif = 276;
	public static final short Fi = 277;
	public static final short Do = 278;
	public static final short Done = 279;

	public static final short Case = 280;
	public static final short Esac = 281;
	public static final short While = 282;
	public static final short Until = 283;
	public static final short For = 284;

	/**
	 * Lbrace, Rbrace and Bang sit in the reserved block rather than the punctuation block, taking
	 * 285 to 287.
	 */
	public static final short Lbrace = 285;
	public static final short Rbrace = 286;
	public static final short Bang = 287;

	public static final short DOLLAR_Lbrace = 288;

	/**
	 * No constant here takes 289, so the values from 257 to 293 are not one contiguous run.
	 */
	public static final short DOLLAR_LParen = 290;
	public static final short DOLLAR_LParen_LParen = 291;
	public static final short RParen_RParen = 292;

	public static final short In = 293; // end of ParsingTokens literals
}
