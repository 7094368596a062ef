package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.baseobjects.repository.IRepositoryObjectFactory;
import com.ralrerix.tools.mcdgnstc.baseobjects.repository.RepositoryObject;
import com.ralrerix.tools.mcdgnstc.baseobjects.repository.RepositoryObjectFactoryAbstract;
import com.ralrerix.tools.mcdgnstc.baseobjects.repository.RepositoryObjectSubType;
import com.ralrerix.tools.mcdgnstc.baseobjects.repository.RepositoryObjectType;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;

/**
 * The RepositoryCensusObject class is a data storage class that represents the
 * SendData object we store in the repository.
 */
public class RepositoryCensusObject extends RepositoryObject
{
    private static final long serialVersionUID = 1L;

    /**
     * Empty constructor.
     */
    public RepositoryCensusObject()
    {
        // Every instance is tagged with the Census type and Generic subtype taken from the
        // factory.
        super(sFactory.getObjectType(), sFactory.getObjectSubType());
    }

    static public final transient IRepositoryObjectFactory<RepositoryCensusObject> sFactory =
            new RepositoryObjectFactoryAbstract<RepositoryCensusObject>(RepositoryObjectType.Census,
                RepositoryObjectSubType.Generic)
            {
            };

    /**
     * Return the XML representation of this class's data (will call into the
     * StateContainer class for the generation).
     *
     * @return the state XML
     * @throws DiagnosticException
     */
    @Override
    public String getDefinition() throws DiagnosticException
    {
        StateContainer lSC = new StateContainer();

        // The boolean and the timestamp are written as text, and setDefinition parses them back
        // with Boolean.parseBoolean and Long.parseLong.
        lSC.AddState(SEND_DATA, Boolean.toString(mSendData));
        lSC.AddState(MACHINE, mMachineName);
        lSC.AddState(TIME, Long.toString(mDateTime));

        return lSC.toString();
    }

    /**
     * Fill this object with values passed in from the XML representation. The
     * StateContainer class will do the heavy lifting in deciphering the XML.
     *
     * @param iDefinitionXML the XML representation of this class
     * @throws DiagnosticException
     */
    @Override
    public void setDefinition(String iDefinitionXML) throws DiagnosticException
    {
        StateContainer lSC = new StateContainer();
        lSC.Fill(iDefinitionXML);

        // A missing SendData entry reads as false. Any text other than "true", ignoring case, also
        // reads as false.
        mSendData = Boolean.parseBoolean(lSC.GetState(SEND_DATA, "false"));
        mMachineName = lSC.GetState(MACHINE, "");
        // A missing Time entry yields an empty string, and Long.parseLong then throws
        // NumberFormatException rather than DiagnosticException.
        mDateTime = Long.parseLong(lSC.GetState(TIME, ""));
    }

    public boolean isSendData()
    {
        return mSendData;
    }

    public void setSendData(boolean sendData)
    {
        mSendData = sendData;
    }

    public String getMachineName()
    {
        return mMachineName;
    }

    public void setMachineName(String machineName)
    {
        mMachineName = machineName;
    }

    public long getDateTime()
    {
        return mDateTime;
    }

    public void setDateTime(long dateTime)
    {
        mDateTime = dateTime;
    }

    /**
     * Static constant strings.
     */
    private static final String SEND_DATA = "SendData";
    private static final String MACHINE = "Machine";
    private static final String TIME = "Time";

    /**
     * Local variables of this class.
     */
    private boolean mSendData;
    private String mMachineName;
    /**
     * A new object is stamped with its creation time in epoch milliseconds. A loaded definition
     * overwrites this value.
     */
    private long mDateTime = System.currentTimeMillis();
}
