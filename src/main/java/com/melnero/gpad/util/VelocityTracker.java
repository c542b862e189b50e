package com.melnero.gpad.util;

import android.view.MotionEvent;

/**
 * Helper for tracking the velocity of touch events, for implementing
 * flinging and other such gestures.
 * 
 * Use {@link #obtain()} to retrieve a new instance
 * of the class when you are going to begin tracking. 
 * Put the motion events you receive into it with
 * {@link #addMovement(MotionEvent)}.  When you want to determine the velocity,
 * call {@link #computeCurrentVelocity(float)} and then call {@link #getXVelocity()}
 * and {@link #getYVelocity()} to retrieve the velocity.
 */
public final class VelocityTracker implements Value {

  static final VelocityTracker[] pool = new VelocityTracker[1];
  private static final ItemHolder poolManager;

  static {
    BoundedPool poolBounder = new BoundedPool(new VelocityTrackerFactory());
    poolManager = new SynchronizedItemHolder(poolBounder);
  }

  /**
   * Next VelocityTracker in the pool, if this
   * VelocityTracker is in the pool. If this VelocityTracker is not in
   * the pool, this member's value is undefined.
   */
  private VelocityTracker nextInPool;

  /**
   * Ring buffers of the recent event times and positions
   */
  final long[][] times;
  final float[][] xs;
  final float[][] ys;
  int head;

  float[] yVelocities;
  float[] xVelocities;

  private VelocityTracker() {
    this.xs = new float[1][10];
    this.ys = new float[1][10];
    this.times = new long[1][10];
    this.yVelocities = new float[1];
    this.xVelocities = new float[1];
    clear();
  }

  VelocityTracker(byte unused) {
    this();
  }

  /**
   * Obtains a (possibly fresh) VelocityTracker from the manager
   * 
   * @return VelocityTracker instance 
   */
  public static VelocityTracker obtain() {
    return (VelocityTracker) poolManager.getItem();
  }

  @Override
  public final Object getValue() {
    return this.nextInPool;
  }

  /**
   * Add a user's movement to the tracker.  You should call this for the
   * initial {@link MotionEvent#ACTION_DOWN}, the following
   * {@link MotionEvent#ACTION_MOVE} events that you receive, and the
   * final {@link MotionEvent#ACTION_UP}.  You can, however, call this
   * for whichever events you desire.
   * 
   * @param ev
   *            The MotionEvent you received and would like to track.
   */
  public final void addMovement(MotionEvent ev) {
    long time = ev.getEventTime();
    int historySize = ev.getHistorySize();
    int i = (this.head + 1) % 10;
    float[][] xs = this.xs;
    float[][] ys = this.ys;
    long[][] times = this.times;
    for (int j = 0; j < historySize; j++) {
      for (int j2 = 0; j2 <= 0; j2++) {
        long[] times2 = times[j2];
        times2[i] = Long.MIN_VALUE;
      }
      for (int j3 = 0; j3 <= 0; j3++) {
        xs[j3][i] = ev.getHistoricalX(j);
        ys[j3][i] = ev.getHistoricalY(j);
        times[j3][i] = ev.getHistoricalEventTime(j);
      }
      i = (i + 1) % 10;
    }
    for (int j4 = 0; j4 <= 0; j4++) {
      times[j4][i] = Long.MIN_VALUE;
    }
    for (int j5 = 0; j5 <= 0; j5++) {
      xs[j5][i] = ev.getX();
      ys[j5][i] = ev.getY();
      times[j5][i] = time;
    }
    this.head = i;
  }

  @Override
  public final void setValue(Object value) {
    this.nextInPool = (VelocityTracker) value;
  }

  public final void recycle() {
    poolManager.setItem(this);
  }

  /**
   * Reset the velocity tracker back to its initial state.
   */
  public final void clear() {
    long[][] times = this.times;
    for (int j = 0; j <= 0; j++) {
      for (int i = 0; i < 10; i++) {
        times[j][i] = Long.MIN_VALUE;
      }
    }
  }

  /**
   * Computes the current velocity in pixels per second from the points of
   * the last 200 ms before the newest event, clamped to the given maximum.
   * @param maxVelocity The largest absolute velocity that is returned.
   */
  public final void computeCurrentVelocity(float maxVelocity) {
    int numPointers = 1;
    for (int i = 0; i < numPointers; i++) {
      float[] pastX = this.xs[i];
      float[] pastY = this.ys[i];
      long[] pastTime = this.times[i];
      int head = this.head;

      int oldestIndex;
      if (pastTime[head] != Long.MIN_VALUE) {
        long acceptableTime = pastTime[head] - 200L;
  
        int next = (head + 10 - 1) % 10;
        oldestIndex = head;
        while ((pastTime[next] >= acceptableTime) && (next != head)) {
          oldestIndex = next;
          next = (next + 10 - 1) % 10;
        }
      } else {
        oldestIndex = head;
        /* No data at all->no velocity */
      }
      float oldestX = pastX[oldestIndex];
      float oldestY = pastY[oldestIndex];
      long oldestTime = pastTime[oldestIndex];
      float accumX = 0.0F;
      float accumY = 0.0F;
      int N = (head - oldestIndex + 10) % 10 + 1;
      if (N > 3) {
        N--;
      }
      for (int j = 1; j < N; j++) {
        int index = (oldestIndex + j) % 10;
        int dur = (int) (pastTime[index] - oldestTime);
        if (dur == 0) {
          /* Ignore time diff==0 data points */
        } else {
          float vel = (pastX[index] - oldestX) / dur * 1000.0F;
          accumX = accumX == 0.0F ? vel : (vel + accumX) * 0.5F;
          vel = (pastY[index] - oldestY) / dur * 1000.0F;
          accumY = accumY == 0.0F ? vel : (vel + accumY) * 0.5F;
        }
      }
      this.xVelocities[i] = (accumX < 0.0F ?
          Math.max(accumX, -maxVelocity) : Math.min(accumX, maxVelocity));
      this.yVelocities[i] = (accumY < 0.0F ?
          Math.max(accumY, -maxVelocity) : Math.min(accumY, maxVelocity));
    }
  }

  /**
   * Retrieve the last computed X velocity. You must first call
   * {@link #computeCurrentVelocity(float)} before calling this function.
   * 
   * @return The previously computed X velocity.
   */
  public final float getXVelocity() {
    float vel = this.xVelocities[0];
    return vel;
  }

  /**
   * Retrieve the last computed Y velocity. You must first call
   * {@link #computeCurrentVelocity(float)} before calling this function.
   * 
   * @return The previously computed Y velocity.
   */
  public final float getYVelocity() {
    float vel = this.yVelocities[0];
    return vel;
  }
}
