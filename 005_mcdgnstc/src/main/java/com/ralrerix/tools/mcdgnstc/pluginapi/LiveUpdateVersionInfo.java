/*
 * Parses an XML description of a live-update version into an immutable summary plus a list of
 * per-check records. The constructor reads the root node, then the Version, DiagToolVersion,
 * DeploymentDate, Desc and ZipName children and an optional MinorVersion. It then hands the SCs
 * and ExSCs nodes to AddSystemChecks, which builds one LiveUpdateSystemCheckInfo per SC child and
 * drops any that throws DiagnosticException. Each check record maps its integer Type to both an
 * enum and an integer, and rebuilds the integer after deserialization when the stream lacks it.
 */
package com.ralrerix.tools.mcdgnstc.pluginapi;

import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.baseobjects.XMLHelpers;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Vector;

import org.w3c.dom.Node;

public class LiveUpdateVersionInfo implements Serializable
{
    static final long serialVersionUID = 1L;

    private final int mVersion;
    private final int mMinorVersion;
    private final int mDiagToolVersion;
    private final Timestamp mDeploymentDate;
    private final String mDescription;
    private final String mZipFileName;
    /**
     * Filled in document order: checks from SCs first, then checks from ExSCs, both parsed the
     * same way.
     */
    private final Vector<LiveUpdateSystemCheckInfo> mLiveUpdateSystemCheckInfo;

    public LiveUpdateVersionInfo(String iLiveUpdateVersionInfoXML) throws DiagnosticException
    {
        // An empty string yields version 0.0 with no date, empty text fields and no checks instead
        // of an error. A null argument throws NullPointerException at this call.
        if (iLiveUpdateVersionInfoXML.equals(""))
        {
            mVersion = 0;
            mMinorVersion = 0;
            mDiagToolVersion = 0;
            mDeploymentDate = null;
            mDescription = "";
            mZipFileName = "";
            mLiveUpdateSystemCheckInfo = new Vector<LiveUpdateSystemCheckInfo>();
        }
        else
        {
            Node lRootNode = null;
            try
            {
                lRootNode = XMLHelpers.GetRootNode(iLiveUpdateVersionInfoXML);
            }
            catch (DiagnosticException ex)
            {
                // The parser's failure is logged under Error and rethrown as a new
                // DiagnosticException whose message carries the original localized text. The
                // original exception is not attached as a cause.
                String lErrorMessage = "Cannot start System Node because LiveUpdateVersionInfoXML does not contain a root node: "
                        + ex.getLocalizedMessage();
                Logger.GetLogger().Log("Error", lErrorMessage);
                throw new DiagnosticException(lErrorMessage);
            }

            Node lNode = XMLHelpers.GetNodeByName(lRootNode.getChildNodes(), "Version");
            // A non-numeric Version makes Integer.parseInt throw NumberFormatException, which is
            // unchecked and leaves the constructor unwrapped.
            mVersion = Integer.parseInt(lNode.getTextContent());

            int lMinorVersion = 0;
            try
            {
                Node lNode1 = XMLHelpers.GetNodeByName(lRootNode.getChildNodes(), "MinorVersion");
                lMinorVersion = Integer.parseInt(lNode1.getTextContent());
            }
            catch (Exception e)
            {
                // MinorVersion may be missing or invalid; keep the default of 0
            }
            mMinorVersion = lMinorVersion;

            Node lNode1 = XMLHelpers.GetNodeByName(lRootNode.getChildNodes(), "DiagToolVersion");
            // Unlike MinorVersion, failures while reading this and the following fields are not
            // caught and end the constructor.
            mDiagToolVersion = Integer.parseInt(lNode1.getTextContent());

            Node lNode2 = XMLHelpers.GetNodeByName(lRootNode.getChildNodes(), "DeploymentDate");
            // Timestamp.valueOf accepts only the JDBC escape form of year-month-day
            // hours:minutes:seconds with optional fractional seconds, and throws
            // IllegalArgumentException for anything else.
            mDeploymentDate = Timestamp.valueOf(lNode2.getTextContent());

            Node lNode3 = XMLHelpers.GetNodeByName(lRootNode.getChildNodes(), "Desc");
            mDescription = lNode3.getTextContent();

            Node lNode4 = XMLHelpers.GetNodeByName(lRootNode.getChildNodes(), "ZipName");
            mZipFileName = lNode4.getTextContent();

            mLiveUpdateSystemCheckInfo = new Vector<LiveUpdateSystemCheckInfo>();
            Node lSCsNode = XMLHelpers.GetNodeByName(lRootNode.getChildNodes(), "SCs");
            // AddSystemChecks appends to the vector without resetting it, so the second call adds
            // the ExSCs checks after the SCs checks.
            AddSystemChecks(lSCsNode);
            lSCsNode = XMLHelpers.GetNodeByName(lRootNode.getChildNodes(), "ExSCs");
            AddSystemChecks(lSCsNode);
        }
    }

    /**
     * Only children named SC, compared without regard to case, are parsed; other child nodes are
     * ignored. A check whose constructor throws DiagnosticException, in the shown code an unknown
     * Type, is logged under LiveUpdateTrace and skipped, so one such check does not fail the whole
     * version.
     */
    private void AddSystemChecks(Node lSCsNode)
    {
        for (Node lSCNode : XMLHelpers.EnumerateSubNodes(lSCsNode))
        {
            String lNodeName = lSCNode.getNodeName();
            if (lNodeName.equalsIgnoreCase("SC"))
            {
                try
                {
                    LiveUpdateSystemCheckInfo lLiveUpdateSystemCheckInfo = new LiveUpdateSystemCheckInfo(lSCNode);
                    mLiveUpdateSystemCheckInfo.add(lLiveUpdateSystemCheckInfo);
                }
                catch (DiagnosticException ex)
                {
                    Logger.GetLogger().Log("LiveUpdateTrace", "System Check is being skipped because it is unsupported by this version of Health Center. " + ex.getLocalizedMessage());
                }
            }
        }
    }

    public int GetVersion()
    {
        return mVersion;
    }

    public int GetMinorVersion()
    {
        return mMinorVersion;
    }

    /**
     * Joins major and minor with a dot: version 3 with minor 7 gives "3.7", and the empty-string
     * case gives "0.0".
     */
    public String GetFullVersion()
    {
        return mVersion + "." + mMinorVersion;
    }

    public int GetDiagToolVersion()
    {
        return mDiagToolVersion;
    }

    public Timestamp GetDeploymentDate()
    {
        return mDeploymentDate;
    }

    public String GetDescription()
    {
        return mDescription;
    }

    public String GetZipFileName()
    {
        return mZipFileName;
    }

    public Collection<LiveUpdateSystemCheckInfo> GetAllSystemCheckInfo()
    {
        // Returns the internal Vector itself, so additions or removals by a caller change this
        // object's list.
        return mLiveUpdateSystemCheckInfo;
    }

    /**
     * Built from one SC element. Every field except mTypeEx and mEnabled is final: mTypeEx because
     * readObject may fill it, and mEnabled because SetIsEnabled changes it.
     */
    static public class LiveUpdateSystemCheckInfo implements Serializable
    {
        static final long serialVersionUID = 1L;

        private final String mProductName;
        private final String SystemCheckName;
        private final String mShortDescription;
        private final String mDescription;
        private final KnowledgeItem.SYSTEM_CHECK_TYPE mType;
        private Integer mTypeEx;
        private final int mVersion;
        private final int mDiagToolVersion;
        private final int mSCVersion;
        private boolean mEnabled;
        private final Vector<String> mFileNames;

        public LiveUpdateSystemCheckInfo(Node iNode) throws DiagnosticException
        {
            Node lNode = XMLHelpers.GetNodeByName(iNode.getChildNodes(), "Product");
            mProductName = lNode.getTextContent();

            Node lNode1 = XMLHelpers.GetNodeByName(iNode.getChildNodes(), "Name");
            SystemCheckName = lNode1.getTextContent();

            Node lNode2 = XMLHelpers.GetNodeByName(iNode.getChildNodes(), "SDesc");
            mShortDescription = lNode2.getTextContent();

            Node lNode3 = XMLHelpers.GetNodeByName(iNode.getChildNodes(), "Desc");
            mDescription = lNode3.getTextContent();

            Node lNode4 = XMLHelpers.GetNodeByName(iNode.getChildNodes(), "Type");
            // The descriptions are read before Type so that the unknown-type message below can
            // include the short description.
            int lType = Integer.parseInt(lNode4.getTextContent());
            // TYPE_RT_SYSTEM_CHECK and TYPE_PRODUCT_PROPERTIES keep their own integer in mTypeEx but map to the SYSTEM_CHECK enum.
            // Any other number throws, and AddSystemChecks then skips the whole check.
            switch (lType)
            {
            case KnowledgeItem.TYPE_SYSTEM_CHECK:
                mTypeEx = KnowledgeItem.TYPE_SYSTEM_CHECK;
                mType = KnowledgeItem.SYSTEM_CHECK_TYPE.SYSTEM_CHECK;
                break;
            case KnowledgeItem.TYPE_DATA_COLLECTOR:
                mTypeEx = KnowledgeItem.TYPE_DATA_COLLECTOR;
                mType = KnowledgeItem.SYSTEM_CHECK_TYPE.DATA_COLLECTOR;
                break;
            case KnowledgeItem.TYPE_CENSUS_COLLECTOR:
                mTypeEx = KnowledgeItem.TYPE_CENSUS_COLLECTOR;
                mType = KnowledgeItem.SYSTEM_CHECK_TYPE.CENSUS_COLLECTOR;
                break;
            case KnowledgeItem.TYPE_CONTRACT_ID_COLLECTOR:
                mTypeEx = KnowledgeItem.TYPE_CONTRACT_ID_COLLECTOR;
                mType = KnowledgeItem.SYSTEM_CHECK_TYPE.CONTRACT_ID_COLLECTOR;
                break;
            case KnowledgeItem.TYPE_CRAWLER:
                mTypeEx = KnowledgeItem.TYPE_CRAWLER;
                mType = KnowledgeItem.SYSTEM_CHECK_TYPE.CRAWLER;
                break;
            case KnowledgeItem.TYPE_RT_SYSTEM_CHECK:
                mTypeEx = KnowledgeItem.TYPE_RT_SYSTEM_CHECK;
                mType = KnowledgeItem.SYSTEM_CHECK_TYPE.SYSTEM_CHECK;
                break;
            case KnowledgeItem.TYPE_PRODUCT_PROPERTIES:
                mTypeEx = KnowledgeItem.TYPE_PRODUCT_PROPERTIES;
                mType = KnowledgeItem.SYSTEM_CHECK_TYPE.SYSTEM_CHECK;
                break;
            default:
                throw new DiagnosticException("Unknown system check type: " + lType + " Description: " + mShortDescription);
            }

            Node lNode5 = XMLHelpers.GetNodeByName(iNode.getChildNodes(), "Version");
            mVersion = Integer.parseInt(lNode5.getTextContent());

            Node lNode6 = XMLHelpers.GetNodeByName(iNode.getChildNodes(), "DiagToolVersion");
            mDiagToolVersion = Integer.parseInt(lNode6.getTextContent());

            Node lNode7 = XMLHelpers.GetNodeByName(iNode.getChildNodes(), "SCVersion");
            mSCVersion = Integer.parseInt(lNode7.getTextContent());

            Node lNode8 = XMLHelpers.GetNodeByName(iNode.getChildNodes(), "Enable");
            // Boolean.valueOf(String) is true only for "true" in any letter case; any other text,
            // including "1" or "yes", gives false.
            mEnabled = Boolean.valueOf(lNode8.getTextContent());

            mFileNames = new Vector<String>();
            Node lFilesNode = XMLHelpers.GetNodeByName(iNode.getChildNodes(), "Files");
            // Only File children, compared without regard to case, contribute names. Each name is
            // the node's full text content, kept in document order.
            for (Node lFileNode : XMLHelpers.EnumerateSubNodes(lFilesNode))
            {
                String lNodeName = lFileNode.getNodeName();
                if (lNodeName.equalsIgnoreCase("File"))
                {
                    String lFileName = lFileNode.getTextContent();
                    mFileNames.add(lFileName);
                }
            }
        }

        public String GetProductName()
        {
            return mProductName;
        }

        public String GetSystemCheckName()
        {
            return SystemCheckName;
        }

        public String GetShortDescription()
        {
            return mShortDescription;
        }

        public String GetDescription()
        {
            return mDescription;
        }

        public int GetVersion()
        {
            return mVersion;
        }

        public int GetDiagToolVersion()
        {
            return mDiagToolVersion;
        }

        public int GetSCVersion()
        {
            return mSCVersion;
        }

        public boolean IsEnabled()
        {
            return mEnabled;
        }

        public void SetIsEnabled(boolean iEnabled)
        {
            mEnabled = iEnabled;
        }

        public Collection<String> GetFileNames()
        {
            return mFileNames;
        }

        /**
         * Derives the enum from mTypeEx rather than returning the stored mType. If
         * SystemCheckIntToEnum rejects the integer, the assert fails when assertions are enabled;
         * otherwise SYSTEM_CHECK is returned.
         */
        @Deprecated
        public KnowledgeItem.SYSTEM_CHECK_TYPE getType()
        {
            try
            {
                return KnowledgeItem.BasicInfo.SystemCheckIntToEnum(mTypeEx);
            }
            catch (DiagnosticException e)
            {
                assert false;
                return KnowledgeItem.SYSTEM_CHECK_TYPE.SYSTEM_CHECK;
            }
        }

        public Integer getTypeEx()
        {
            return mTypeEx;
        }

        /**
         * Runs during deserialization. When the stream carries no mTypeEx field, defaultReadObject
         * leaves it null, and it is then rebuilt from the stored enum through
         * SystemCheckEnumToInt.
         */
        private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException
        {
            ois.defaultReadObject();
            // if mTypeEx is null, this object was from a low version node. Get mTypeEx from mType
            if (mTypeEx == null)
            {
                mTypeEx = KnowledgeItem.BasicInfo.SystemCheckEnumToInt(mType);
            }
        }

    }
}
