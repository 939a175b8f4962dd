/*
 * An empty class in the file selection package that declares no members.
 */
package com.jh.webviewcomponent.fileselect;

public class FileSelectActivity  {
}
