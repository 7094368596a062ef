package com.ralrerix.web.ipa.utils;

// Stand-in for the IPA web application's com.ralrerix.web.ipa.utils.HCTopologyWrapper: how the
// topology merge (IPATopologyMerger) reads the product topology that this tool found. The
// types it is given in are member types here, as the implementing class uses them by simple name.

import java.util.HashMap;
import java.util.Vector;

public interface HCTopologyWrapper {

    /**
     * @return the machines running iPrimaryProductName, by machine name, each with the machines
     *         running iSecondaryProductName that go with it
     */
    HashMap<String, HCPrimaryNode> GetProductTopology(String iPrimaryProductName, String iSecondaryProductName) throws HCException;

    String GetProductProperty(String iNodeName, String iProductName, String iPropertyName, String iSubPropertyName) throws HCException;

    class HCException extends Exception {
        private static final long serialVersionUID = 1L;

        public HCException(String iMessage) {
            super(iMessage);
        }
    }

    class HCProductInfo {
        public enum PRODUCT_INSTALLED {
            YES, NO, UNKNOWN
        }

        public final String mProductName;
        public final PRODUCT_INSTALLED mIsProductInstalled;

        public HCProductInfo(String iProductName, PRODUCT_INSTALLED iIsProductInstalled) {
            mProductName = iProductName;
            mIsProductInstalled = iIsProductInstalled;
        }
    }

    /**
     * A product found on a machine, and by which node and plug-in it was found.
     */
    class HCProductFoundByNode {
        public final String mNodeName;
        public final String mPlugInName;
        public final String mSupportedProductName;

        public HCProductFoundByNode(String iNodeName, String iPlugInName, String iSupportedProductName) {
            mNodeName = iNodeName;
            mPlugInName = iPlugInName;
            mSupportedProductName = iSupportedProductName;
        }
    }

    /**
     * A machine running the primary product, with its secondary machines by name.
     */
    class HCPrimaryNode {
        public final HCProductInfo mTopologyProductInfo;
        public final HashMap<String, HCSecondaryNode> mProductTopologySecondaryNodes = new HashMap<String, HCSecondaryNode>();

        public HCPrimaryNode(HCProductInfo iTopologyProductInfo) {
            mTopologyProductInfo = iTopologyProductInfo;
        }
    }

    /**
     * A machine running the secondary product: who found it, and its products by name.
     */
    class HCSecondaryNode {
        public final Vector<HCProductFoundByNode> mProductTopologyFoundByNodes = new Vector<HCProductFoundByNode>();
        public final HashMap<String, HCProductInfo> mTopologyProductInfos = new HashMap<String, HCProductInfo>();
    }
}
