/*
 * Value object for one DSN: its name, its driver name, and two string property maps. Constructors
 * copy the given maps into internal TreeMaps, and the getters return new TreeMap copies, so
 * changes on either side never reach the instance. Keys therefore come out in natural string
 * order. A null map argument, or a null key in a given map, makes construction fail with a
 * NullPointerException.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.util.dsninfo;

import java.util.Map;
import java.util.TreeMap;

public class DSNInfo
{
    private final Map<String, String> mDriverProperties = new TreeMap<String, String>();
    private final String mDSNName;
    private final String mDriverName;
    /**
     * Stays empty when built with the three-argument constructor.
     */
    private final Map<String, String> mOtherProperties = new TreeMap<String, String>();

    public DSNInfo(String iDSNName, String iDriverName, Map<String, String> iDriverProperties)
    {
        super();
        mDriverProperties.putAll(iDriverProperties);
        mDSNName = iDSNName;
        mDriverName = iDriverName;
    }

    public DSNInfo(String iDSNName, String iDriverName, Map<String, String> iDriverProperties,
            Map<String, String> iOtherProperties)
    {
        mDriverProperties.putAll(iDriverProperties);
        mDSNName = iDSNName;
        mDriverName = iDriverName;
        mOtherProperties.putAll(iOtherProperties);
    }

    /**
     * Copies through the getters, so the new instance shares no maps with the source.
     */
    public DSNInfo(DSNInfo iDSNInfo)
    {
        mDriverProperties.putAll(iDSNInfo.getDriverProps());
        mDSNName = iDSNInfo.getDSNName();
        mDriverName = iDSNInfo.getDriverName();
        mOtherProperties.putAll(iDSNInfo.getOtherProps());
    }

    public Map<String, String> getDriverProps()
    {
        Map<String, String> lOut = new TreeMap<String, String>();
        lOut.putAll(mDriverProperties);
        return lOut;
    }

    public String getDSNName()
    {
        return mDSNName;
    }

    public String getDriverName()
    {
        return mDriverName;
    }

    public Map<String, String> getOtherProps()
    {
        Map<String, String> lOut = new TreeMap<String, String>();
        lOut.putAll(mOtherProperties);
        return lOut;
    }
}
