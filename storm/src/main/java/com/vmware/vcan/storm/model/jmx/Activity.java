/*
 * Describes one activity's execution statistics as a resource of type ACTIVITY_FRAMEWORK, keyed by
 * the activity name, which is also recorded as the name attribute. Each setter records one
 * attribute and returns the same instance, so calls chain, for example new
 * Activity("deploy").averageTime(1.5).stdTime(0.2).completedCount(7).
 */
package com.vmware.vcan.storm.model.jmx;

import com.vmware.vcan.storm.model.VcanResource;

public class Activity extends VcanResource {

   public static final String TYPE = "ACTIVITY_FRAMEWORK";
   public static final String ACTIVITY_NAME = "name";
   public static final String EXECUTION_TIME_AVERAGE = "exec_time_avg";
   public static final String EXECUTION_TIME_STD = "exec_time_std";
   public static final String COMPLETED_COUNT = "count";

   public Activity(String name) {
      super(name, TYPE);
      addAttribute(ACTIVITY_NAME, name);
   }

   public Activity averageTime(Double avgTime) {
      // A NaN average, as from zero samples, is stored as 0.0; a null argument throws
      // NullPointerException when it is unboxed for Double.isNaN, and stdTime below behaves the
      // same.
      addAttribute(EXECUTION_TIME_AVERAGE, Double.isNaN(avgTime) ? 0.0 : avgTime);
      return this;
   }

   public Activity stdTime(Double stdTime) {
      addAttribute(EXECUTION_TIME_STD, Double.isNaN(stdTime) ? 0.0 : stdTime);
      return this;
   }

   public Activity completedCount(int count) {
      addAttribute(COMPLETED_COUNT, count);
      return this;
   }

}
