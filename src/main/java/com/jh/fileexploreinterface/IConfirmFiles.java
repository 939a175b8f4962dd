/*
 * A callback whose single confirm method receives a list of FileInfo entries.
 */
package com.jh.fileexploreinterface;

import java.util.List;

public interface IConfirmFiles {
	public void confirm(List<FileInfo> selectedfile);
}
