package com.melleria.sdk.log;

import java.util.List;

/**
 * exporter manager
 */
public interface IExporterManager {
    /**
     * Add an exporter.
     */
    void addExporter(Exporter exporter);

    /**
     * Add exporter(s).
     */
    void addExporters(Exporter... exporters);

    /**
     * Remove an exporter.
     */
    void removeExporter(Exporter exporter);

    /**
     * Remove all exporters.
     */
    void clearExporters();

    /**
     * Return a list of all planted exporters.
     */
    List<Exporter> forest();

    /**
     * Returns the exporter as {@code Exporter}.
     */
    Exporter asExporter();

    /**
     * exporter count
     */
    int exporterCount();
}
