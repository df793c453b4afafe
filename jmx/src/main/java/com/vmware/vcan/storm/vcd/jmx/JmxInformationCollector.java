/*
 * Gathers vCD cell details over JMX and turns them into VcdCell objects for a Deployment. collect
 * first reads every listed cell IP through collectFrom; a failed connection gives an empty JmxData
 * instead of an exception. If every result is empty, it attaches to the local process by PID and
 * builds one cell for the configured current cell UUID. Otherwise each cell's data is added to the
 * deployment, and a cell roster read from an answering cell yields one VcdCell per listed cell,
 * matched to the input CellData by primary IP. Both paths read MBeans through
 * collectDataFromMBeans.
 */
package com.vmware.vcan.storm.vcd.jmx;

import com.sun.tools.attach.AgentInitializationException;
import com.sun.tools.attach.AgentLoadException;
import com.sun.tools.attach.AttachNotSupportedException;
import com.vmware.vcan.storm.CellData;
import com.vmware.vcan.storm.model.Deployment;
import com.vmware.vcan.storm.model.jmx.VcdCell;
import com.vmware.vcan.storm.vcd.jmx.attributes.ComplexJmxAttribute;
import com.vmware.vcan.storm.vcd.jmx.attributes.JmxAttribute;
import com.vmware.vcan.storm.vcd.jmx.attributes.SimpleJmxAttribute;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.management.AttributeList;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanServerConnection;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.management.remote.JMXConnector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;
import org.slf4j.MarkerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class JmxInformationCollector {
    private static final Logger logger = LoggerFactory.getLogger(JmxInformationCollector.class);
    /**
     * All log lines here carry this marker, so audit output can be told apart from other logging.
     */
    private final Marker AUDIT = MarkerFactory.getMarker("AUDIT");

    @Autowired
    private JmxClientCreator jmxClientCreator;

    @Autowired
    private JmxProperties jmxProperties;

    /**
     * Mutates the deployment as a side effect. The checked attach exceptions can come only from
     * the local PID fallback, because remote connection failures are caught and logged in
     * collectFrom.
     */
    public List<VcdCell> collect(List<CellData> cellData, Deployment deployment) throws IOException,
			AttachNotSupportedException, AgentLoadException, AgentInitializationException {
        List<VcdCell> vcdCells = new ArrayList<>();
        Map<String, JmxData> jmxData = collectJmxDataFromCells(cellData);

        // allMatch is true on an empty map, so an empty cellData list also takes the local
        // fallback.
        if (jmxData.values().stream().allMatch(JmxData::isEmpty)) {
            logger.debug(AUDIT, "could not connect to vcd cells via JMX, attempting to connect to local vcd cell via PID attach");
            VcdCell vcdCell = collectJmxDataFromLocalhost(cellData, deployment);
            // createVcdCell may return null, which gives an empty list here.
            return vcdCell == null ? Collections.emptyList() : Collections.singletonList(vcdCell);
        }

        // Empty JmxData from unreachable cells is passed along too.
        jmxData.values().forEach(f -> JmxDataTransformer.addJmxDataToDeployment(f, deployment));
        // The roster comes from the first cell, in map iteration order, that answered with a
        // non-empty CellStatus. No roster means no cells.
        JmxData vcd = jmxData.values().stream()
                .filter(jmx -> !jmx.get(ComplexJmxAttribute.VCD_CELLS).isEmpty())
                .findFirst()
                .orElse(null);
        if (vcd == null) return Collections.emptyList();

        // Each roster entry is a map of the child attributes of VCD_CELLS, so it holds at most the
        // primary IP and the UUID.
        for (Map<JmxAttribute, String> cellJmxData : vcd.get(ComplexJmxAttribute.VCD_CELLS)) {
            String ipAddress = cellJmxData.get(SimpleJmxAttribute.CELL_PRIMARY_IP);
            // Empty, as for a cell that did not answer, when the roster lists an IP that was not
            // among the addresses queried.
            JmxData vcdCellJmxData = jmxData.getOrDefault(ipAddress, new JmxData());

            String vcdCellUUID = cellJmxData.get(SimpleJmxAttribute.CELL_UUID);
            // A cell with no matching input entry still gets a VcdCell, built from a blank
            // CellData.
            CellData vcdCellData = cellData.stream()
                    .filter(d -> d.getIpAddress().equals(ipAddress))
                    .findFirst()
                    .orElseGet(CellData::new);
            VcdCell vcdCell = JmxDataTransformer.createVcdCell(vcdCellJmxData, vcdCellUUID, vcdCellData);
            // A null from the transformer drops that cell and keeps the rest.
            if (vcdCell != null) vcdCells.add(vcdCell);
        }
        return vcdCells;
    }

    private VcdCell collectJmxDataFromLocalhost(List<CellData> cellDataList, Deployment deployment)
            throws IOException, AttachNotSupportedException, AgentLoadException, AgentInitializationException {
        JmxData localhostJmxData = new JmxData();
        // The connector is closed before the data is transformed, which is fine because the values
        // have already been copied into localhostJmxData.
        try (JMXConnector jmxConnector = jmxClientCreator.createJmxClientViaPid()) {
            collectDataFromMBeans(localhostJmxData, jmxConnector.getMBeanServerConnection());
        }
        JmxDataTransformer.addJmxDataToDeployment(localhostJmxData, deployment);
        // Keyed by cell UUID, so duplicate UUIDs in the roster throw IllegalStateException. The
        // result is an empty CellData when the configured current cell is not in the roster.
        CellData cellData =
                localhostJmxData.get(ComplexJmxAttribute.VCD_CELLS).stream()
                        .collect(Collectors.toMap(
                                m -> m.get(SimpleJmxAttribute.CELL_UUID),
                                m -> cellDataList.stream()
                                        .filter(d -> d.getIpAddress().equals(m.get(SimpleJmxAttribute.CELL_PRIMARY_IP)))
                                        .findFirst()
                                        .orElseGet(CellData::new)))
                        .getOrDefault(jmxProperties.getCurrentCell(), new CellData());
        // Uses the configured UUID, not one read from the roster, so the result is labelled as the
        // current cell even if that UUID is missing from the roster.
        return JmxDataTransformer.createVcdCell(localhostJmxData, jmxProperties.getCurrentCell(), cellData);
    }

    /**
     * Keyed by IP address, so two CellData entries with the same IP make toMap throw
     * IllegalStateException. Cells are queried one after another.
     */
    private Map<String, JmxData> collectJmxDataFromCells(List<CellData> cellData) {
        return cellData.stream()
                .map(CellData::getIpAddress)
                .collect(Collectors.toMap(cd -> cd, this::collectFrom));
    }

    /**
     * Catches only IOException and SecurityException. These include a failure to open the
     * connection and a failure to close it after data was read, so partly filled data can still be
     * returned.
     */
    JmxData collectFrom(String ipAddress) {
        JmxData jmxData = new JmxData();
        try (JMXConnector jmxConnector = jmxClientCreator.createJmxClient(ipAddress)) {
            MBeanServerConnection mBeanServerConnection = jmxConnector.getMBeanServerConnection();
            collectDataFromMBeans(jmxData, mBeanServerConnection);
        } catch (IOException | SecurityException e) {
            logger.error(AUDIT, "Could not connect via JMX to: " + ipAddress, e);
        }
        return jmxData;
    }

    /**
     * A failure on one bean is logged and the loop moves on, so a missing MBean costs only its own
     * attributes.
     */
    private void collectDataFromMBeans(JmxData jmxData, MBeanServerConnection mBeanServerConnection) {
        for (JmxBeanName objectName : JmxBeanName.values()) {
            try {
                if(objectName.shouldQueryForObjectNames()) {
                    collectForQueriedObjectNames(mBeanServerConnection, objectName, jmxData);
                } else {
                    // Fixed-name beans are read in one getAttributes call using the keys of their
                    // declared attributes.
                    AttributeList attributeList = mBeanServerConnection.getAttributes(new ObjectName(objectName.getObjectName()), JmxAttribute.getKeys(objectName.getAttributes()));
                    jmxData.extractFromAttributeList(attributeList.asList());
                }
            } catch (InstanceNotFoundException | ReflectionException | MalformedObjectNameException | IOException e) {
                logger.error(AUDIT, "Could not collect data from JMX object name: " + objectName.getObjectName(), e);
            }
        }
    }

    private void collectForQueriedObjectNames(MBeanServerConnection mBeanServerConnection, JmxBeanName mBean, JmxData jmxData) throws MalformedObjectNameException, IOException, ReflectionException, InstanceNotFoundException {
        // The bean name is used as a pattern and the query filter is null, so every registered
        // name that matches is read. No matches adds nothing.
        Set<ObjectName> objectNames = mBeanServerConnection.queryNames(new ObjectName(mBean.getObjectName()), null);
        for (ObjectName objectName : objectNames) {
            AttributeList attributes = mBeanServerConnection.getAttributes(objectName, JmxAttribute.getKeys(mBean.getAttributes()));
            // The bean and the concrete name are passed along with the values, so data from
            // several matching instances can be told apart.
            jmxData.extractFromAttributeList(mBean, objectName, attributes.asList());
        }
    }

    /**
     * Each VcdCell that collect returns is added to the deployment, which collect has already
     * filled with each cell's JMX data.
     */
    public void collectAndAddResults(Deployment deployment, List<CellData> cellData) throws IOException,
			AttachNotSupportedException, AgentLoadException, AgentInitializationException {
    	collect(cellData, deployment).forEach(cell -> deployment.add(cell));
    }
}
