/*
 * Maps the integer display-position codes in campaign replies to positions; fromValue scans the
 * constants and throws CoudecException for an unknown code such as 3.
 */
package jp.co.torbera.mplace.coudec;

import jp.co.torbera.mplace.coudec.exception.CoudecException;

public enum CoudecDisplayPosition {
  TOP(1),
  BOTTOM(2),
  FULLSCREEN(10),
  BYSERVER(100);

  private int value;

  private CoudecDisplayPosition(int value) {
    this.value = value;
  }

  public static CoudecDisplayPosition fromValue(int value) throws CoudecException {
    for (CoudecDisplayPosition position : values()) {
      if (value == position.value) {
        return position;
      }
    }
    throw new CoudecException("Display Position '" + value + "' is not exits.");
  }
}
