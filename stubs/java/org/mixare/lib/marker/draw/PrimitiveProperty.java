// Stand-in for the mixare library's PrimitiveProperty (not served by any registry); a type only.
package org.mixare.lib.marker.draw;

public class PrimitiveProperty {
}
