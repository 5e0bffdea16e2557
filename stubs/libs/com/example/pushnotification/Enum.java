// Stand-in for the maker's push module, which is not published to the Maven registry; written from the app's calls.
package com.example.pushnotification;

/** The codes the push server sends for a notification's action and style (0 = none). */
public final class Enum {

    private Enum() {
    }

    /** What a tap on the notification does. */
    public enum ActionController {
        OPENBROWSER(1), OPENACTIVITY(2), OPENAPPLICATION(3);

        private final int value;

        ActionController(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** How the notification shows its images. */
    public enum StyleController {
        BigIcon(1), BigPicture(2), Big(3);

        private final int value;

        StyleController(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
