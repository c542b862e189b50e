package com.melnero.gpad.util;

final class VelocityTrackerFactory implements ItemProvider {

  /**
   * @return new VelocityTracker object instance
   */
  @Override
  public final Value getItem() {
    return new VelocityTracker((byte) 0);
  }

  /**
   * Resets a VelocityTracker before it is reused.
   * 
   * @param paramValue
   */
  @Override
  public final void setItem(Value paramValue) {
    ((VelocityTracker) paramValue).clear();
  }
}
