package com.velnotra.liko;

/**
 * Wrapper class for the type-safe constants (resource-id holder) for the
 * resources in the <code>AndroidManifest.xml</code>.
 */
public final class Manifest {

  /**
   * Permission names declared in the AndroidManifest.xml.
   */
  public final static class permission {

    /**
     * Must stay identical to the permission name declared in the manifest.
     */
    public final static String ooy_liko = "com.velnotra.liko.ooy_liko";

  }

}
