package com.ralrerix.tools.mcdgnstc.pluginapi;

import com.ralrerix.tools.mainstj.MAInstException;
import com.ralrerix.tools.mainstj.MAInstJniBase;
import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;

public abstract class RalreRixProductDetectorAbstract implements ProductDetectorPlugIn, ProductNameConstants {

    /**
     * name of the Product
     */
    private final String mName;

    /**
     * id of the product for MA Install
     */
    private final int mId;

    /**
     * Subclasses supply the product name and the id that Installed passes to isProductPresent.
     */
    protected RalreRixProductDetectorAbstract(String iName, int iId) {
        mName = iName;
        mId = iId;
    }

    /**
     * Checks if the Product is present on this machine
     * @return true if the product is present. false otherwise.
     */
    @Override
    public boolean Installed() {
        boolean lIsInstalled = false;
        // Never throws. An MAInstException is logged at verbose trace level; any other Throwable,
        // including Errors, is logged at error level. Both cases report false.
        try {
            lIsInstalled = MAInstJniBase.isProductPresent(mId);
        } catch (MAInstException e) {
            Logger.GetLogger().Log("RegisterTraceVerbose", "ProductDetector " + mName + " fails with the following error: " + e.getMessage());
        } catch (Throwable t) {
            Logger.GetLogger().Log("Error", "ProductDetector " + mName + " fails with the following error: " + t.getMessage());
        }

        return lIsInstalled;
    }

    /**
     * Returns the name of the Product
     * 
     * @return name of the Product
     */
    @Override
    public String ProductName() {
        return mName;
    }
}
