/*
 * Stand-in for com.travijuu.numberpicker.library.Enums (number picker library, not served by any
 * registry).
 */
package com.travijuu.numberpicker.library;

public final class Enums {

    private Enums() {
    }

    /** What changed a NumberPicker's value. */
    public enum ActionEnum {
        INCREMENT,
        DECREMENT
    }
}
