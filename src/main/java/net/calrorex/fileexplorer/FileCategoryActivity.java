package net.calrorex.fileexplorer;

public class FileCategoryActivity {
}
