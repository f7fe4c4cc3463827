// Stand-in for the mixare library's ScreenLine (not served by any registry): a point on screen.
package org.mixare.lib.gui;

public class ScreenLine {
    public float x;
    public float y;
}
