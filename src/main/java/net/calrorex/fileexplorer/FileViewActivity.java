package net.calrorex.fileexplorer;

public class FileViewActivity {
}
