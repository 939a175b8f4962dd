/*
 * Declares one callback that takes an address, a directory name and id, and a file type.
 */
package net.calrorex.fileexplorer.interfaces;

public interface IUploadFiles {
    void uploadFiles(String online_address, String dir_name, String dir_id, int file_type);
}
