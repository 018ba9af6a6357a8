package com.tallato.eem.util.locale.impl;

/**
 * The message catalog helper of the Lambda application.
 */
public class LambdaMessageCatalogHelper extends StandAloneMessageCatalogHelper
{
}
