/*
 * Declares an empty class with no fields or methods.
 */
package com.tallato.shell.interpreter;

public class ParseTree {
}
