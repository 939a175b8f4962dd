/*
 * Layout widget type that adds nothing to the fields inherited from Widget.
 */
package com.jh.placerTemplate.analytical.layout.model;

public class Component extends Widget {

}
