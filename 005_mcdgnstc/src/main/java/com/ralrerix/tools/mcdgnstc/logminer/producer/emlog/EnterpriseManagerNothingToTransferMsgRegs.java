/*
 * Supplies the error-message regular expressions for the single code IDS_ETL_NOTHING_TO_TRANSFER
 * by passing it, with the user's language and country, to the inherited getErrMsgRegs.
 */
package com.ralrerix.tools.mcdgnstc.logminer.producer.emlog;

import java.util.List;

public class EnterpriseManagerNothingToTransferMsgRegs extends EnterpriseManagerErrorMessageRegExp
{
    private String[] mCodes = {"IDS_ETL_NOTHING_TO_TRANSFER"};

    public EnterpriseManagerNothingToTransferMsgRegs()
    {
    }

    public List<String> getNetworkErrMsgRegs(String iUserLanguage, String iUserCountry)
    {
        return super.getErrMsgRegs(iUserLanguage, iUserCountry, mCodes);
    }
}
