/*
 * Declares an empty public class in the emoji component package.
 */
package com.jh.emojicomponent;

public class ExpressionStorage {
}
