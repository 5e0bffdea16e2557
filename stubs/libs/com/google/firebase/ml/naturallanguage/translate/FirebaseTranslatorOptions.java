// Stand-in for the deprecated on-device translation library, which the Maven registry does not serve; written from the app's calls.
package com.google.firebase.ml.naturallanguage.translate;

/** The language pair of a FirebaseTranslator. */
public final class FirebaseTranslatorOptions {

    private final int sourceLanguage;
    private final int targetLanguage;

    private FirebaseTranslatorOptions(int sourceLanguage, int targetLanguage) {
        this.sourceLanguage = sourceLanguage;
        this.targetLanguage = targetLanguage;
    }

    int getSourceLanguage() {
        return sourceLanguage;
    }

    int getTargetLanguage() {
        return targetLanguage;
    }

    public static class Builder {

        private int sourceLanguage = FirebaseTranslateLanguage.EN;
        private int targetLanguage = FirebaseTranslateLanguage.EN;

        public Builder setSourceLanguage(int language) {
            sourceLanguage = language;
            return this;
        }

        public Builder setTargetLanguage(int language) {
            targetLanguage = language;
            return this;
        }

        public FirebaseTranslatorOptions build() {
            return new FirebaseTranslatorOptions(sourceLanguage, targetLanguage);
        }
    }
}
