// Stand-in for the mixare library's TextObj (not served by any registry); a type only.
package org.mixare.lib.gui;

public class TextObj {
}
