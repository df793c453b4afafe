/*
 * Describes a vCD virtual data center resource of type VCD_VIRTUAL_DATA_CENTER. The constructor
 * records only its status. Every other figure is set later by its own setter, which stores the
 * value under a fixed attribute key: vApp and template counts, the allocation model, and memory,
 * CPU and storage totals for used, allocated and limit. The setters may be called in any order,
 * and this class stores no value for a figure whose setter is never called.
 */
package com.vmware.vcan.storm.model.vcd;

import com.vmware.vcan.storm.model.VcanResource;

/**
 * <p>
 * Virtual Datacenters
 * </p>
 *
 */
public class VirtualDataCenter extends VcanResource {

    public static final String TYPE = "VCD_VIRTUAL_DATA_CENTER";

    /**
     * Attribute keys. The suffix of each key gives the unit of its value: memory and storage in
     * megabytes, CPU in megahertz.
     */
    private static final String NUM_VAPPS_TEMPLATES = "num_vapps_templates";
    private static final String NUM_VAPPS = "num_vapps";
    private static final String TOTAL_MEMORY_USED = "memory_used_mb";
    private static final String TOTAL_CPU_USED = "cpu_used_mhz";
    private static final String TOTAL_STORAGE_USED = "storage_used_mb";
    private static final String TOTAL_MEMORY_ALLOCATED = "memory_allocated_mb";
    private static final String TOTAL_CPU_ALLOCATED = "cpu_allocated_mhz";
    private static final String TOTAL_STORAGE_ALLOCATED = "storage_allocated_mb";
    private static final String TOTAL_MEMORY_LIMIT = "memory_limit_mb";
    private static final String TOTAL_CPU_LIMIT = "cpu_limit_mhz";
    private static final String TOTAL_STORAGE_LIMIT = "storage_limit_mb";
    private static final String ALLOCATION_MODEL = "allocation_model";
    private static final String STATUS = "status";

    public VirtualDataCenter(String instanceId, String status) {
        super(instanceId, TYPE);
        super.addAttribute(STATUS, status);
    }

    /**
     * Counts are primitive int, so a value is always passed, while the Long totals below are boxed
     * and may be passed as null.
     */
    public void numVapps(int numVapps) {
        super.addAttribute(NUM_VAPPS, numVapps);
    }

    public void numVappTemplates(int numVappTemplates) {
        super.addAttribute(NUM_VAPPS_TEMPLATES, numVappTemplates);
    }

    /**
     * The used, allocated and limit totals form three parallel groups of memory, CPU and storage
     * setters, and each setter writes one key.
     */
    public void totalUsedMemoryMB(Long memoryMB) {
        super.addAttribute(TOTAL_MEMORY_USED, memoryMB);
    }

    public void totalUsedCpuMHz(Long cpuMHz) {
        super.addAttribute(TOTAL_CPU_USED, cpuMHz);
    }

    public void totalUsedStorageMB(Long storageMB) {
        super.addAttribute(TOTAL_STORAGE_USED, storageMB);
    }

    public void totalAllocatedMemoryMB(Long memoryMB) {
        super.addAttribute(TOTAL_MEMORY_ALLOCATED, memoryMB);
    }

    public void totalAllocatedCpuMHz(Long cpuMHz) {
        super.addAttribute(TOTAL_CPU_ALLOCATED, cpuMHz);
    }

    public void totalAllocatedStorageMB(Long storageMB) {
        super.addAttribute(TOTAL_STORAGE_ALLOCATED, storageMB);
    }

    public void totalLimitedMemoryMB(Long memoryMB) {
        super.addAttribute(TOTAL_MEMORY_LIMIT, memoryMB);
    }

    public void totalLimitedCpuMHz(Long cpuMHz) {
        super.addAttribute(TOTAL_CPU_LIMIT, cpuMHz);
    }

    public void totalLimitedStorageMB(Long storageMB) {
        super.addAttribute(TOTAL_STORAGE_LIMIT, storageMB);
    }

    public void allocationModel(String allocationModel) {
        super.addAttribute(ALLOCATION_MODEL, allocationModel);
    }

}
