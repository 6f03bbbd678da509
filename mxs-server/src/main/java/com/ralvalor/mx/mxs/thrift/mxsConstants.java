/*
 * Holds the version string as a single public static constant.
 */
package com.ralvalor.mx.mxs.thrift;

public class mxsConstants {

  public static final String VERSION = "1.0.7";

}
