// Stand-in for the mixare library's MixStateInterface (not served by any registry); a type only.
package org.mixare.lib;

public interface MixStateInterface {
}
