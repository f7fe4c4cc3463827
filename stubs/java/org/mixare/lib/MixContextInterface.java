// Stand-in for the mixare library's MixContextInterface (not served by any registry); a type only.
package org.mixare.lib;

public interface MixContextInterface {
}
