/*
 * Declares a two-outcome callback whose onSuccess and onError methods take no arguments.
 */
package app.callback;

public interface ResultCallback {

    void onSuccess();

    void onError();
}
