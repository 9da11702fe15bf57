/*
 * Shows at most one panel, or the keyboard, below an input. bindPanels sets each trigger's click
 * handler. setKeyboardObserver makes the observer's reports hide the panels when the keyboard
 * appears and passes them on to the toggle listener. keyboardShown follows both those reports and
 * this class's own show and hide calls. The observer's start is not called here, so the caller
 * starts it.
 */
package tv.guojiang.core.keyboard;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Switches between the soft keyboard and the panels below an input: a panel's trigger shows its
 * panel in the keyboard's place, or, when it is open, brings the keyboard back.
 */
public class KeyboardHelper {

    /** A trigger view and the panel it opens. */
    public static class PanelBinding {
        final View trigger;
        final View panel;

        public PanelBinding(View trigger, View panel) {
            this.trigger = trigger;
            this.panel = panel;
        }
    }

    public interface OnPanelSwitchListener {
        void onPanelSwitch(View trigger, boolean switchToPanel);
    }

    public interface OnKeyboardToggleListener {
        void onKeyboardToggle(boolean visible, int height);
    }

    private final PanelRootLayout panelRoot;
    private final EditText input;
    /**
     * Empty until bindPanels runs, so hidePanels before then hides only the root.
     */
    private PanelBinding[] bindings = new PanelBinding[0];
    private KeyboardStateObserver observer;
    private OnKeyboardToggleListener toggleListener;
    private boolean keyboardShown;

    public KeyboardHelper(PanelRootLayout panelRoot, EditText input) {
        this.panelRoot = panelRoot;
        this.input = input;
    }

    public void setKeyboardObserver(KeyboardStateObserver observer) {
        this.observer = observer;
        // Replaces any listener the observer already had, so one observer serves one helper.
        observer.setListener((shown, height) -> {
            keyboardShown = shown;
            if (shown) {
                hidePanels();
            }
            if (toggleListener != null) {
                toggleListener.onKeyboardToggle(shown, height);
            }
        });
    }

    public void setOnKeyboardToggleListener(OnKeyboardToggleListener listener) {
        toggleListener = listener;
    }

    public void bindPanels(OnPanelSwitchListener listener, PanelBinding[] panels) {
        bindings = panels;
        for (PanelBinding binding : panels) {
            binding.trigger.setOnClickListener(v -> {
                // Example: the emoji panel is open and the medal trigger is tapped. Medal isn't
                // visible, so the keyboard and emoji hide and medal shows. Tapping medal again
                // brings the keyboard back, which hides medal.
                boolean toPanel = binding.panel.getVisibility() != View.VISIBLE;
                if (toPanel) {
                    hideKeyboard();
                    // Hiding every panel first leaves only the chosen one visible.
                    hidePanels();
                    panelRoot.setVisibility(View.VISIBLE);
                    binding.panel.setVisibility(View.VISIBLE);
                } else {
                    showKeyboard();
                }
                if (listener != null) {
                    listener.onPanelSwitch(binding.trigger, toPanel);
                }
            });
        }
    }

    public void showKeyboard() {
        hidePanels();
        input.requestFocus();
        imm().showSoftInput(input, 0);
        // Set straight away instead of waiting for the observer, so isKeyboardShown is true right
        // after this call.
        keyboardShown = true;
    }

    public void hidePanelAndKeyboard() {
        hidePanels();
        hideKeyboard();
    }

    public boolean isKeyboardShown() {
        return keyboardShown;
    }

    public void pause() {
        if (observer != null) {
            observer.pause();
        }
    }

    public void resume() {
        if (observer != null) {
            observer.resume();
        }
    }

    public void release() {
        if (observer != null) {
            observer.stop();
        }
    }

    private void hideKeyboard() {
        imm().hideSoftInputFromWindow(input.getWindowToken(), 0);
        keyboardShown = false;
    }

    private void hidePanels() {
        for (PanelBinding binding : bindings) {
            binding.panel.setVisibility(View.GONE);
        }
        panelRoot.setVisibility(View.GONE);
    }

    private InputMethodManager imm() {
        return (InputMethodManager) input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
