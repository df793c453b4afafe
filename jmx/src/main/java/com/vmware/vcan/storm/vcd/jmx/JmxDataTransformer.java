/*
 * Turns collected JmxData into model objects. createVcdCell builds one cell record from per-cell
 * data and activity statistics. addJmxDataToDeployment copies deployment-wide serial number,
 * license, flex UI and database details onto a Deployment. Both read through the JmxData getters,
 * so absent values arrive as empty strings, empty lists or empty maps rather than null.
 */
package com.vmware.vcan.storm.vcd.jmx;

import com.vmware.vcan.storm.CellData;
import com.vmware.vcan.storm.model.Deployment;
import com.vmware.vcan.storm.model.jmx.Activity;
import com.vmware.vcan.storm.model.jmx.VcdCell;
import com.vmware.vcan.storm.vcd.jmx.attributes.ComplexJmxAttribute;
import com.vmware.vcan.storm.vcd.jmx.attributes.JmxAttribute;
import com.vmware.vcan.storm.vcd.jmx.attributes.SimpleJmxAttribute;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

public class JmxDataTransformer {
  private static final Logger logger = LoggerFactory.getLogger(JmxInformationCollector.class);
  private static final Marker AUDIT = MarkerFactory.getMarker("AUDIT");

  private static final String FLEX_UI_ENABLED_FALSE = "false";

  /**
   * Returns null when no cell UUID is given. The software version comes from cellData, not from
   * VCD_VERSION in the JMX data. Only the first OS_INFO row is used, and each key of the
   * ACTIVITY_FRAMEWORK map becomes one Activity.
   */
  public static VcdCell createVcdCell(JmxData jmxData, String cellUUID, CellData cellData) {
    if (cellUUID == null) {
      logger.debug(AUDIT, "no cell UUID found");
      return null;
    }
    VcdCell vcdCell = new VcdCell(cellUUID)
        .isActive(cellData.getIsActive())
        .softwareVersion(cellData.getVcdVersion(), jmxData.get(SimpleJmxAttribute.PRODUCT_BUILD_DATE))
        .javaVersion(jmxData.get(SimpleJmxAttribute.JAVA_VERSION), jmxData.get(SimpleJmxAttribute.JAVA_VENDOR))
        .uptime(jmxData.get(SimpleJmxAttribute.UPTIME));

    if (jmxData.get(ComplexJmxAttribute.OS_INFO).size() > 0) {
      Map<JmxAttribute, String> osInfo = jmxData.get(ComplexJmxAttribute.OS_INFO).get(0);
      vcdCell.osInfo(osInfo.get(SimpleJmxAttribute.OS_VENDOR), osInfo.get(SimpleJmxAttribute.OS_VERSION));
    }

    Map<String, Map<JmxAttribute, String>> activities = jmxData.get(JmxBeanName.ACTIVITY_FRAMEWORK);
    activities.keySet().stream()
        .map(activity -> transformToActivity(activity, activities.get(activity)))
        .forEach(vcdCell::addActivity);

    return vcdCell;
  }

  public static void addJmxDataToDeployment(
                                            JmxData vcdJmxData, Deployment deployment) {
    // A blank value leaves the matching Deployment field unchanged.
    if (!StringUtils.isBlank(vcdJmxData.get(SimpleJmxAttribute.SYSTEM_SERIAL_NUMBER))) {
      deployment.setSystemSerialNumber(vcdJmxData.get(SimpleJmxAttribute.SYSTEM_SERIAL_NUMBER));
    }
    if (!StringUtils.isBlank(vcdJmxData.get(SimpleJmxAttribute.LICENSE_EDITION))) {
      deployment.setLicenseEdition(vcdJmxData.get(SimpleJmxAttribute.LICENSE_EDITION));
    }
    if (!StringUtils.isBlank(vcdJmxData.get(SimpleJmxAttribute.LICENSE_TYPE))) {
      deployment.setLicenseType(vcdJmxData.get(SimpleJmxAttribute.LICENSE_TYPE));
    }

    // Unlike the fields above, a blank flex UI flag is not skipped; it is stored as "false".
    if (StringUtils.isBlank(vcdJmxData.get(SimpleJmxAttribute.FLEX_UI_ENABLED))) {
      deployment.setFlexUiEnabled(FLEX_UI_ENABLED_FALSE);
    } else {
      deployment.setFlexUiEnabled(vcdJmxData.get(SimpleJmxAttribute.FLEX_UI_ENABLED));
    }
    addDbInfo(deployment, vcdJmxData);
  }

  private static void addDbInfo(
                                Deployment deployment, JmxData jmxData) {
    // Uses only the first DB_INFO row, which must hold DATABASE_VERSION for the replace below. A
    // version read as "10.5" followed by a tab and a newline is stored as "10.5".
    if (jmxData.get(ComplexJmxAttribute.DB_INFO).size() > 0) {
      Map<JmxAttribute, String> databaseInfo = jmxData.get(ComplexJmxAttribute.DB_INFO).get(0);
      // Remove tabs and line breaks before using the value
      String dbVersion = databaseInfo.get(SimpleJmxAttribute.DATABASE_VERSION).replaceAll("\\t|\\n", "");
      deployment.setDatabaseVendor(databaseInfo.get(SimpleJmxAttribute.DATABASE_VENDOR));
      deployment.setDatabaseVersion(dbVersion);
    }
  }

  /**
   * Missing statistics default to zero. A map holding only ACTIVITY_AVERAGE "12.5" gives
   * averageTime 12.5, stdTime 0.0 and completedCount 0. A value that is present but not numeric
   * makes valueOf throw NumberFormatException.
   */
  private static Activity transformToActivity(String activityName, Map<JmxAttribute, String> data) {
    return new Activity(activityName)
        .averageTime(Double.valueOf(data.getOrDefault(SimpleJmxAttribute.ACTIVITY_AVERAGE, "0.0")))
        .stdTime(Double.valueOf(data.getOrDefault(SimpleJmxAttribute.ACTIVITY_STD, "0.0")))
        .completedCount(Integer.valueOf(data.getOrDefault(SimpleJmxAttribute.ACTIVITY_COMPLETED_COUNT, "0")));
  }
}
