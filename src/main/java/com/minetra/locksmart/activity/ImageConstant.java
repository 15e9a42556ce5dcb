/*
 * Holds one static MediaBean that any class can reach.
 */
package com.minetra.locksmart.activity;

import com.minetra.locksmart.util.MediaBean;

public class ImageConstant {
  public static MediaBean mediaBean = new MediaBean();
}
