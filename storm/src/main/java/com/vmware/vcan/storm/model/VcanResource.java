/*
 * Represents a node in a tree of resources: each has a fixed id, an uppercased type, a parent
 * link, an ordered list of child resources and an ordered list of key/value attributes. add links
 * a child to its parent, the addAttribute overloads store typed values under lowercased keys, and
 * getAttribute reads them back by key.
 */
package com.vmware.vcan.storm.model;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

public class VcanResource {

    protected final String instanceId;
    protected List<VcanResource> associatedResources = new ArrayList<>();
    protected List<AbstractMap.SimpleEntry<String, Object>> attributes = new ArrayList<>();
    protected String type;
    protected VcanResource parent;

    public VcanResource(String instanceId, String type) {
        // type must be non-null, since toUpperCase is called on it.
        this.instanceId = instanceId;
        // all resources types are in capitalized format
        this.type = type.toUpperCase();
    }

    /**
     * Returns the backing list itself, so anything appended through it skips setParent.
     */
    public List<VcanResource> getAssociatedResources() {
        return this.associatedResources;
    }

    public List<AbstractMap.SimpleEntry<String, Object>> getAttributes() {
        return this.attributes;
    }

    /**
     * Sets the parent before appending; adding the same child twice lists it twice, and adding it
     * to a second parent repoints its parent while leaving it in the first list.
     */
    public void add(VcanResource associatedResource) {
        associatedResource.setParent(this);
        this.associatedResources.add(associatedResource);
    }

    protected void addAttribute(String key, Integer value) {
        this.attributes.add(new AbstractMap.SimpleEntry<>(key.toLowerCase(), value));
    }

    protected void addAttribute(String key, Double value) {
        this.attributes.add(new AbstractMap.SimpleEntry<>(key.toLowerCase(), value));
    }

    protected void addAttribute(String key, Long value) {
        this.attributes.add(new AbstractMap.SimpleEntry<>(key.toLowerCase(), value));
    }

    protected void addAttribute(String key, String value) {
        this.attributes.add(new AbstractMap.SimpleEntry<>(key.toLowerCase(), value));
    }

    protected void addAttribute(String key, Boolean value) {
        this.attributes.add(new AbstractMap.SimpleEntry<>(key.toLowerCase(), value));
    }

    /**
     * Compares keys exactly, without lowercasing, so a lookup with "License_Type" returns null;
     * when a key appears more than once the first entry wins, and a stored value of another class
     * throws ClassCastException.
     */
    public <T> T getAttribute(String key, Class<T> clazz) {
        return clazz.cast(
                this.attributes.stream()
                        .filter(s -> s.getKey().equals(key))
                        .findFirst()
                        .map(AbstractMap.SimpleEntry::getValue)
                        .orElse(null)
        );
    }

    public String getInstanceId() {
        return instanceId;
    }

    public boolean hasAssociations() {
        return !this.associatedResources.isEmpty();
    }

    public boolean hasAttributes() {
        return !this.attributes.isEmpty();
    }

    public boolean hasData() {
        return this.hasAssociations() || this.hasAttributes();
    }

    public String getType() {
        return type;
    }

    public VcanResource getParent() {
        return parent;
    }

    public void setParent(VcanResource parent) {
        this.parent = parent;
    }

}
