/*
 * Hilt entry point installed in the singleton component; its one method lets the generated
 * component inject fields into an AppContoller instance.
 */
package com.example.mediaplayer;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Generated entry point for Hilt.
 */
@GeneratedEntryPoint
@InstallIn(SingletonComponent.class)
@OriginatingElement(
    topLevelClass = AppContoller.class
)
public interface AppContoller_GeneratedInjector
    {
  void injectAppContoller(AppContoller appContoller);
}
