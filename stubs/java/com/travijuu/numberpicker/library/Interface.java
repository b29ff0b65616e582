/*
 * Stand-in for com.travijuu.numberpicker.library.Interface (number picker library, not served by
 * any registry).
 */
package com.travijuu.numberpicker.library;

public final class Interface {

    private Interface() {
    }

    public interface ValueChangedListener {

        /** Called after a button click changed the value. */
        void valueChanged(int value, Enums.ActionEnum action);
    }
}
