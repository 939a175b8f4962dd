/*
 * Declares an empty class with no fields or methods.
 */
package com.jh.common.login.third;

public class ThirdLoginEvent  {

}
