// Stand-in for the deprecated on-device translation library, which the Maven registry does not serve; written from the app's calls.
package com.google.firebase.ml.naturallanguage.translate;

/** Language codes for FirebaseTranslatorOptions. */
public final class FirebaseTranslateLanguage {

    /**
     * Only these two languages are defined here, while the library has a constant for every
     * language it supports.
     */
    public static final int EN = 1;
    public static final int FA = 2;

    private FirebaseTranslateLanguage() {
    }
}
