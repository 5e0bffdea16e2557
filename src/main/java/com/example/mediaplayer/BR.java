/*
 * Holds fixed integer ids for _all, intro and viewModel, numbered 0 to 2.
 */
package com.example.mediaplayer;

public class BR {
  public static final int _all = 0;

  public static final int intro = 1;

  public static final int viewModel = 2;
}
