/*
 * Mutable holder pairing a package name with a machine name; both start as empty strings, so
 * getters return null only after a setter stores null.
 */
package com.ralrerix.tools.mcdgnstc.gui.components;

public class TSPackageNodeObject {

  private String tsPackageName = "";
  private String machineName = "";

  public String getTsPackageName() {
    return tsPackageName;
  }

  public String getMachineName() {
    return machineName;
  }

  public void setTsPackageName(String iTSPackageName) {
    tsPackageName = iTSPackageName;

  }

  public void setMachineName(String iMachineName) {
    machineName = iMachineName;
  }

}
