// Stand-in for florent37's ViewAnimator listeners (not served).
package com.github.florent37.viewanimator;

public interface AnimationListener {

    interface Stop {
        void onStop();
    }
}
