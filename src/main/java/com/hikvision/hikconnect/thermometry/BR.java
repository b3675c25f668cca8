/*
 * Holds the integer ids of the two bindable variables, viewModel and thermometry.
 */
package com.hikvision.hikconnect.thermometry;

public class BR {
  public static final int viewModel = 1;

  public static final int thermometry = 2;

}
