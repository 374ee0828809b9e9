/*
 * Static fields pass data between screens without intents; each stays null until a screen assigns
 * it.
 */
package com.kwote.utils;

import com.database.Quote;

import java.util.List;

/**
 * Shared between the quote list and the reading screen: the quotes listed last, and the text of
 * the quote tapped last.
 */
public class UtilsText {

	public static List<Quote> QwtList;

	public static String TextUpdate;
}
