/*
 * Gathers attribute values read from JMX MBeans into three string-valued stores that the get
 * overloads read back. Plain values go into a flat map keyed by SimpleJmxAttribute. CompositeData
 * and TabularData values are split into rows of child attributes under their ComplexJmxAttribute.
 * Values from pattern-matched MBeans are grouped by MBean constant and then by a key property
 * taken from each object name. Extraction only adds: rows are appended and maps merged, so
 * repeated calls accumulate data, and a later value with an equal key overwrites an earlier one.
 */
package com.vmware.vcan.storm.vcd.jmx;

import static java.util.stream.Collectors.toList;
import static java.util.stream.Collectors.toMap;

import com.vmware.vcan.storm.vcd.jmx.attributes.ComplexJmxAttribute;
import com.vmware.vcan.storm.vcd.jmx.attributes.JmxAttribute;
import com.vmware.vcan.storm.vcd.jmx.attributes.SimpleJmxAttribute;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.management.Attribute;
import javax.management.ObjectName;
import javax.management.openmbean.CompositeData;
import javax.management.openmbean.TabularData;

import org.springframework.beans.BeanUtils;

public class JmxData {
  private static final String TYPE_REGEX = "type=.*,|,type=.*";

  private Map<SimpleJmxAttribute, String> flatAttributes = new HashMap<>();
  private Map<ComplexJmxAttribute, List<Map<JmxAttribute, String>>> collectionAttributes = new HashMap<>();
  private Map<JmxBeanName, Map<String, Map<JmxAttribute, String>>> queryMBeanAttributes = new HashMap<>();

  /**
   * An absent key yields an empty string instead of null.
   */
  public String get(SimpleJmxAttribute attribute) {
    return flatAttributes.containsKey(attribute)
        ? flatAttributes.get(attribute)
        : "";
  }

  public List<Map<JmxAttribute, String>> get(ComplexJmxAttribute attribute) {
    return collectionAttributes.containsKey(attribute)
        ? collectionAttributes.get(attribute)
        : Collections.emptyList();
  }

  public Map<String, Map<JmxAttribute, String>> get(JmxBeanName jmxBeanName) {
    return queryMBeanAttributes.containsKey(jmxBeanName)
        ? queryMBeanAttributes.get(jmxBeanName)
        : Collections.emptyMap();
  }

  /**
   * Makes three passes over the list. Each CompositeData value becomes one row, each TabularData
   * value becomes one row per table entry, and every other simple-typed value becomes a flat
   * entry. Collectors.toMap throws IllegalStateException if two simple attributes map to the same
   * SimpleJmxAttribute.
   */
  public void extractFromAttributeList(List<Attribute> attributeList) {
    attributeList.stream()
        .filter(a -> a.getValue() instanceof CompositeData)
        .forEach(attr ->
            addAll(ComplexJmxAttribute.fromComplexKey(attr.getName()),
                extractValues(ComplexJmxAttribute.fromComplexKey(attr.getName()), (CompositeData) attr.getValue())));

    attributeList.stream()
        .filter(a -> a.getValue() instanceof TabularData)
        .forEach(attr ->
            addAll(ComplexJmxAttribute.fromComplexKey(attr.getName()),
                extractValues(ComplexJmxAttribute.fromComplexKey(attr.getName()), (TabularData) attr.getValue())));

    addAll(attributeList
        .stream()
        .filter(a -> a != null)
        .filter(a -> a.getValue() != null)
        .filter(a -> BeanUtils.isSimpleValueType(a.getValue().getClass()))
        .collect(toMap(
            attr -> SimpleJmxAttribute.fromSimpleKey(attr.getName()),
            attr -> attr.getValue() == null ? "" : attr.getValue().toString())));

  }

  /**
   * Stores one MBean's values under mBean and the value of its key property with double quotes
   * removed, so instance="Foo" is stored under Foo. mBean must carry a property name, and the
   * object name must contain that key. Simple values are stored first. Children of the mBean's
   * complex attributes found in each CompositeData value are then merged into the same map and win
   * on equal keys.
   */
  public void extractFromAttributeList(JmxBeanName mBean, ObjectName objectName, List<Attribute> attributeList) {
    addAll(mBean, objectName.getKeyProperty(mBean.getPropertyName()).replaceAll("\"", ""), attributeList.stream()
        .filter(attr -> BeanUtils.isSimpleValueType(attr.getValue().getClass()))
        .collect(toMap(
            attr -> SimpleJmxAttribute.fromSimpleKey(attr.getName()),
            attr -> attr.getValue().toString())));

    List<ComplexJmxAttribute> complexAttributeNames = mBean.getAttributes().stream()
        .filter(a -> a instanceof ComplexJmxAttribute)
        .map(a -> (ComplexJmxAttribute) a)
        .collect(toList());
    attributeList.stream()
        .filter(attr -> attr.getValue() instanceof CompositeData)
        .map(d -> (CompositeData) d.getValue())
        .map(data -> extractValues(complexAttributeNames, data))
        .forEach(result -> addAll(mBean, objectName.getKeyProperty(mBean.getPropertyName()).replaceAll("\"", ""), result));

  }

  private void addAll(Map<SimpleJmxAttribute, String> value) {
    flatAttributes.putAll(value);
  }

  /**
   * Creates the row list on first use and then appends to it, so rows from earlier calls are kept.
   */
  private void addAll(ComplexJmxAttribute attribute, Collection<Map<JmxAttribute, String>> attributes) {
    if (!collectionAttributes.containsKey(attribute)) {
      collectionAttributes.put(attribute, new ArrayList<>());
    }
    collectionAttributes.get(attribute).addAll(attributes);
  }

  private void addAll(ComplexJmxAttribute attribute, Map<JmxAttribute, String> attributes) {
    addAll(attribute, Collections.singletonList(attributes));
  }

  private void addAll(JmxBeanName attribute, String activity, Map<JmxAttribute, String> attributes) {
    if (!queryMBeanAttributes.containsKey(attribute)) {
      queryMBeanAttributes.put(attribute, new HashMap<>());
    }
    if (!queryMBeanAttributes.get(attribute).containsKey(activity)) {
      queryMBeanAttributes.get(attribute).put(activity, new HashMap<>());
    }
    queryMBeanAttributes.get(attribute).get(activity).putAll(attributes);
  }

  /**
   * Each table entry becomes a row holding every child attribute of jmxAttribute, with an empty
   * string where the entry lacks that key. The CompositeData overload below drops such children
   * instead.
   */
  private List<Map<JmxAttribute, String>> extractValues(ComplexJmxAttribute jmxAttribute, TabularData dataValues) {
    return dataValues.values().stream()
        .map(data -> (CompositeData) data)
        .map(data -> jmxAttribute.getChildAttributes().stream()
            .collect(toMap(
                attr -> attr,
                attr -> data.containsKey(attr.getKey())
                    ? data.get(attr.getKey()).toString()
                    : "")))
        .collect(toList());
  }

  /**
   * Merges the children of several complex attributes into one map. toMap throws
   * IllegalStateException if two of them share a child attribute that is present in the data.
   */
  private Map<JmxAttribute, String> extractValues(List<ComplexJmxAttribute> attributes, CompositeData compositeData) {
      return attributes.stream()
          .map((ComplexJmxAttribute complexAttribute) -> extractValues(complexAttribute, compositeData))
          .map(Map::entrySet)
          .flatMap(Collection::stream)
          .collect(toMap(Map.Entry::getKey, Map.Entry::getValue));
  }

  /**
   * Only children whose key exists in the CompositeData are included, so a missing child is absent
   * from the row rather than empty.
   */
  private Map<JmxAttribute, String> extractValues(ComplexJmxAttribute attribute, CompositeData compositeData) {
    return attribute.getChildAttributes().stream()
        .filter(a -> compositeData.containsKey(a.getKey()))
        .collect(toMap(
            c -> c,
            c -> compositeData.get(c.getKey()).toString()));
  }

  public boolean isEmpty() {
    return flatAttributes.isEmpty() && collectionAttributes.isEmpty() && queryMBeanAttributes.isEmpty();
  }

  @Override
  public String toString() {
    return "JmxData{" +
        "flatAttributes=" + flatAttributes +
        ", collectionAttributes=" + collectionAttributes +
        ", queryMBeanAttributes=" + queryMBeanAttributes +
        '}';
  }
}
