/*
 * Lists the JMX MBeans read from a cell and pairs each MBean's object name with the attributes
 * wanted from it. Most constants name one fixed MBean. ACTIVITY_FRAMEWORK instead holds an
 * object-name pattern with a wildcard key, plus the name of the key property whose value tells the
 * matched MBeans apart. shouldQueryForObjectNames reports which of the two kinds a constant is.
 */
package com.vmware.vcan.storm.vcd.jmx;

import com.vmware.vcan.storm.vcd.jmx.attributes.ComplexJmxAttribute;
import com.vmware.vcan.storm.vcd.jmx.attributes.JmxAttribute;
import com.vmware.vcan.storm.vcd.jmx.attributes.SimpleJmxAttribute;

import java.util.Arrays;
import java.util.List;

public enum JmxBeanName {
  JAVA_RUNTIME("java.lang:type=Runtime",
      SimpleJmxAttribute.UPTIME),
  LOCAL_CONFIGURATION("com.vmware.vcloud:name=Configuration,scope=local",
      SimpleJmxAttribute.VCD_VERSION,
      SimpleJmxAttribute.JAVA_VENDOR,
      SimpleJmxAttribute.JAVA_VERSION,
      SimpleJmxAttribute.PRODUCT_BUILD_DATE),
  GLOBAL_CONFIGURATION("com.vmware.vcloud:name=Configuration,scope=global",
      SimpleJmxAttribute.SYSTEM_SERIAL_NUMBER,
      SimpleJmxAttribute.DATABASE_INITIALIZED,
      SimpleJmxAttribute.FLEX_UI_ENABLED),
  VCLOUD_CELL_STATUS("com.vmware.vcloud:name=CellStatus",
      ComplexJmxAttribute.VCD_CELLS),
  DATABASE_INFO("com.vmware.ssdc.backend.monitoring:name=DatabaseInfoMBean",
      ComplexJmxAttribute.DB_INFO),
  OPERATING_SYSTEM_INFO("com.vmware.ssdc.backend.monitoring:name=OperatingSystemInfoMBean",
      ComplexJmxAttribute.OS_INFO),
  LICENSE_INFO("com.vmware.vcloud:name=LicenseManager",
      SimpleJmxAttribute.LICENSE_EDITION,
      SimpleJmxAttribute.LICENSE_TYPE),
  ACTIVITY_FRAMEWORK("instance",
      "com.vmware.vcloud.diagnostics:type=Activities Framework,instance=*",
      ComplexJmxAttribute.TOTAL_ACTIVITY_EXECUTION_TIME);

  /**
   * Set once by whichever constructor a constant uses; shouldQueryForObjectNames tests it.
   */
  protected enum Type {
    QUERY_OBJECT_NAMES,
    DEFINED_OBJECT_NAME
  }

  private Type type;
  private String objectName;
  /**
   * Set only by the three-argument constructor and stays null for fixed-name constants.
   */
  private String propertyName;
  private List<JmxAttribute> attributes;

  JmxBeanName(String objectName, JmxAttribute... attributes) {
    this.type = Type.DEFINED_OBJECT_NAME;
    this.objectName = objectName;
    // Arrays.asList gives a fixed-size list over the varargs array, so callers cannot add or
    // remove attributes.
    this.attributes = Arrays.asList(attributes);
  }

  /**
   * Used for MBeans matched by pattern. propertyName is the key read from each matched object name
   * ("instance" for ACTIVITY_FRAMEWORK), and its value labels that MBean's data.
   */
  JmxBeanName(String propertyName, String objectName, JmxAttribute... attributes) {
    this.type = Type.QUERY_OBJECT_NAMES;
    this.propertyName = propertyName;
    this.objectName = objectName;
    this.attributes = Arrays.asList(attributes);
  }

  public String getObjectName() {
    return objectName;
  }

  public List<JmxAttribute> getAttributes() {
    return attributes;
  }

  /**
   * @return true means query get object name, otherwise get attributes
   */
  public boolean shouldQueryForObjectNames() {
    return type == Type.QUERY_OBJECT_NAMES;
  }

  public String getPropertyName() {
    return propertyName;
  }
}
