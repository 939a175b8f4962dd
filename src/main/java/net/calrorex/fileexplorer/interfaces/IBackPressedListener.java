/*
 * Lets a component consume a back press and report that it handled it.
 */
package net.calrorex.fileexplorer.interfaces;

public interface IBackPressedListener {
    boolean onBack();
}
