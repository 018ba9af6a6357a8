/*
 * Checked exception for adaptor failures, with a shared error-code constant.
 */
package com.tallato.eem.framework.adaptor;

public class AdaptorException extends Exception {


    public static final String ADAPTOR_ERR_FAILED =
            "ADAPTOR_ERR_FAILED";
}
