/*
 * Runs one collection pass at startup and then ends the JVM. main starts the Spring context, whose
 * CommandLineRunner bean does the pass: it builds a Deployment, fills it first from the inventory
 * manager and then from JMX, and sends the generated report through PhoneHome.
 * SpringApplication.exit turns the closed context into the exit code.
 */
package com.vmware.vcan.storm;

import com.vmware.vcan.storm.model.Deployment;
import com.vmware.vcan.storm.outbound.PhoneHome;
import com.vmware.vcan.storm.outbound.vcd.VcdReportGenerator;
import com.vmware.vcan.storm.vcd.VcdInformationManager;
import com.vmware.vcan.storm.vcd.jmx.JmxInformationCollector;

import java.util.List;

import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;

/**
 * One run: collect the inventory and the cells' JMX data, report it and phone home; then exit,
 * with a non-zero code when the run failed.
 */
@SpringBootApplication
public class CollectorApplication {

    public static void main(String[] args) {
        // Starts at 1 so that if run throws before exit can supply a code, the finally block still
        // ends the process with a non-zero status.
        int exitCode = 1;
        try {
            exitCode = SpringApplication.exit(SpringApplication.run(CollectorApplication.class, args));
        } finally {
            // Sits in finally so the process ends with exitCode whether run returned or threw.
            System.exit(exitCode);
        }
    }

    @Bean
    CommandLineRunner collect(VcdInformationManager vcdInformationManager, JmxInformationCollector jmxInformationCollector,
                              PhoneHome phoneHome) {
        return args -> {
            Deployment deployment = new Deployment(phoneHome.getInstanceId());
            // The cell list is fetched before either collector runs because the JMX step needs it.
            // addAttributes comes only after both collectors have filled the deployment.
            List<CellData> cells = vcdInformationManager.fetchCellData();
            vcdInformationManager.collectAndAddResults(deployment);
            jmxInformationCollector.collectAndAddResults(deployment, cells);
            deployment.addAttributes();
            phoneHome.send(new VcdReportGenerator().generatePhoneHomeReport(deployment));
        };
    }
}
