/*
 * Hilt entry point installed in ActivityComponent; Hilt_CodeConfirmActivity casts its component to
 * this type and calls the inject method during onCreate.
 */
package com.example.mediaplayer.activites;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = CodeConfirmActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface CodeConfirmActivity_GeneratedInjector {
  void injectCodeConfirmActivity(CodeConfirmActivity codeConfirmActivity);
}
