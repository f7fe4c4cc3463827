/*
 * Lifecycle states that QueryArPoi reports through getStatus.
 */
package th.co.garrerix.mot58.Ar;

public enum AsyncStatus {
    PENDING,
    RUNNING,
    FINISHED
}
