// Stand-in for the maker's record of the `adminOrgVdc` query, written from this project's callers: only the members they use.
package com.vmware.vcloud.api.rest.schema_v1_5;

public class QueryResultAdminVdcRecordType extends QueryResultRecordType {
    private String status;
    private int numberOfVApps;
    private int numberOfVAppTemplates;
    private Long cpuUsedMhz;
    private Long cpuAllocationMhz;
    private Long cpuLimitMhz;
    private Long memoryAllocationMB;
    private Long memoryUsedMB;
    private Long memoryLimitMB;
    private Long storageAllocationMB;
    private Long storageUsedMB;
    private Long storageLimitMB;
    private int allocationModel;
    private String org;

    public String getStatus() {
        return status;
    }

    public int getNumberOfVApps() {
        return numberOfVApps;
    }

    public int getNumberOfVAppTemplates() {
        return numberOfVAppTemplates;
    }

    public Long getCpuUsedMhz() {
        return cpuUsedMhz;
    }

    public Long getCpuAllocationMhz() {
        return cpuAllocationMhz;
    }

    public Long getCpuLimitMhz() {
        return cpuLimitMhz;
    }

    public Long getMemoryAllocationMB() {
        return memoryAllocationMB;
    }

    public Long getMemoryUsedMB() {
        return memoryUsedMB;
    }

    public Long getMemoryLimitMB() {
        return memoryLimitMB;
    }

    public Long getStorageAllocationMB() {
        return storageAllocationMB;
    }

    public Long getStorageUsedMB() {
        return storageUsedMB;
    }

    public Long getStorageLimitMB() {
        return storageLimitMB;
    }

    public int getAllocationModel() {
        return allocationModel;
    }

    public String getOrg() {
        return org;
    }
}
