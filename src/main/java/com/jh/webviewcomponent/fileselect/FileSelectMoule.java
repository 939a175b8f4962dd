/*
 * An empty class that FileSelectControl receives through its constructor.
 */
package com.jh.webviewcomponent.fileselect;

public class FileSelectMoule {

}
