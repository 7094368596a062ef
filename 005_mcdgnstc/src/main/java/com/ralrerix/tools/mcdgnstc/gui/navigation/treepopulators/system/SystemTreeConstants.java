package com.ralrerix.tools.mcdgnstc.gui.navigation.treepopulators.system;

/**
 * Constants used by the system tree.
 */
public interface SystemTreeConstants {

    /**
     * constants identifying the type of node as being a system check.
     */
    final String SYSTEM_CHECK_IDS = "SYSTEM_CHECK_IDS";
    /**
     * constants identifying the type of node as being the system.
     */
    final String SYSTEM_NODE_IDS = "SYSTEM_NODE_IDS";
    /**
     * constants identifying the type of node as being a machine.
     */
    final String MACHINE_IDS = "MACHINE_IDS";
    /**
     * constants identifying the type of node as being a product.
     */
    final String PRODUCT_IDS = "PRODUCT_IDS";

    /**
     * constants identifying the type of node is not known.
     */
    final String DEFAULT_IDS = "DEFAULT_IDS";
}
