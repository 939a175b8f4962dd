/*
 * Declares an empty request type that has no fields or behaviour.
 */
package com.jh.pfc.bean;

public class GetCodeRequestDTO{

}
