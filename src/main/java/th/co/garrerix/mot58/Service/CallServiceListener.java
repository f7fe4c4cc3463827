/*
 * Single callback that carries both the outcome flag and the result text.
 */
package th.co.garrerix.mot58.Service;

public interface CallServiceListener {
    void onComplete(boolean success, String result);
}
