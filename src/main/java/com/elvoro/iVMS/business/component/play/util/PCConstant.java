package com.elvoro.iVMS.business.component.play.util;

/**
 * Values passed to the play library by the play components.
 */
public class PCConstant {

    /** Decoding mode of a play port: software (0) or hardware (1). */
    public enum DECODE_TYPE {
        SOFT(0),
        HARD(1);

        private final int index;

        DECODE_TYPE(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }
    }
}
