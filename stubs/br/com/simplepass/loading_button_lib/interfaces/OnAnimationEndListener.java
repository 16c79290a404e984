// Stand-in for br.com.simplepass.loading_button_lib.interfaces.OnAnimationEndListener
// (br.com.simplepass:loading-button-android, not served by any registry).
package br.com.simplepass.loading_button_lib.interfaces;

public interface OnAnimationEndListener {
    void onAnimationEnd();
}
