/*
 * Holds one eagerly created Settings2 that getInstance returns to every caller.
 */
package model;

import settings.Settings2;

public class InstanceHolder {
  private static final Settings2 instance = new Settings2();

  public static Settings2 getInstance() {
    return instance;
  }
}
