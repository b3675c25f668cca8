/*
 * Data binding variable ids; viewModel is 1, matching the mapper's lookup.
 */
package com.hikvision.hikconnect.devicesetting;

public class BR {
  public static final int viewModel = 1;
}
