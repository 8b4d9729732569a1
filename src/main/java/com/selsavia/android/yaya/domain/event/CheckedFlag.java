/*
 * Carries one checked state that is fixed by the constructor; the field is package-visible rather
 * than private.
 */
package com.selsavia.android.yaya.domain.event;

public class CheckedFlag {
    boolean checked;

    public CheckedFlag(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }
}
