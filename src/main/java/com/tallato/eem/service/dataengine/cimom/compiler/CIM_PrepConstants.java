package com.tallato.eem.service.dataengine.cimom.compiler;

/**
 * Token literal values and constants.
 */
public interface CIM_PrepConstants {

  /** End of File. */
  int EOF = 0;
  /** RegularExpression Id. */
  int SINGLE_LINE_COMMENT = 1;
  /** RegularExpression Id. */
  int MULTI_LINE_COMMENT = 2;
  /** RegularExpression Id. */
  int CHAR = 3;
  /** RegularExpression Id. */
  int PRE_PRAGMA = 4;

  /** Lexical state. */
  int DEFAULT = 0;

  /** Literal token values. */
  String[] tokenImage = {
    "<EOF>",
    "<SINGLE_LINE_COMMENT>",
    "<MULTI_LINE_COMMENT>",
    "<CHAR>",
    "<PRE_PRAGMA>",
  };

}
