/*
 * Reads a server's license state once, at construction, and turns it into localized text and two
 * flags. The constructor runs ComputeCompliance, which resets all state and then checks category 1
 * (CPU licenses), category 2 (named users) and category 3 (activation) in that order. Failing CPU
 * or named-user checks add text to the header and details buffers and clear mIsInCompliance. A
 * failing activation check fills mActivationMsg and clears mIsActivated. The getters only read
 * what that single pass produced; if a WebObjectsException is thrown, later checks are skipped and
 * only the text appended before it is returned.
 */
package com.ralrerix.tools.mautils.web;

import com.ralrerix.tools.mautils.utilities.RegAccess;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;
import com.ralrerix.web.objects.WebLicenseDetails;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.admin.licensing.CPULicenseDetails;
import com.ralrerix.web.objects.admin.licensing.LicenseSource;
import com.ralrerix.web.objects.admin.licensing.MachineCPUInfo;
import com.ralrerix.web.objects.admin.licensing.NamedUserLicense;

/**
 * Utility class to generate a string with information to the compliance of a server
 */
public class ComplianceInfo {

	/**
	 * Starts true and is cleared only by a failing category 1 or 2 check; activation failures
	 * leave it untouched.
	 */
	private boolean mIsInCompliance;
	private boolean mIsActivated;
	private LicenseSource mLicenseSource;
	private StringBuffer mOutOfComplianceHeader;
	private StringBuffer mOutOfComplianceDetails;
	private StringBuffer mActivationMsg;

	public ComplianceInfo(WebObjectsFactory iFactory) {
		mLicenseSource = iFactory.getLicenseSource();
		ComputeCompliance();
	}

	/**
	 * Buffers and flags are reset here, so the getters show a single pass and never text from an
	 * earlier one.
	 */
	private void ComputeCompliance() {
		mOutOfComplianceHeader = new StringBuffer();
		mOutOfComplianceDetails = new StringBuffer();
		mActivationMsg = new StringBuffer();
		mIsInCompliance = true;
		mIsActivated = true;

		try {
			// category 1: CPU licenses, category 2: named user licenses
			if (!mLicenseSource.isServerCompliant(1)
					|| !mLicenseSource.isServerCompliant(2)) {
				// header string
				mOutOfComplianceHeader.append(LocalizedStrings.getString("IDS_CMDMGR_NON_COMPLIANT_TITLE") + "\n\n");
			}

			// The shared title was appended just above, so it always comes before the CPU and
			// named-user header lines.
			if (!mLicenseSource.isServerCompliant(1)) {
				mIsInCompliance = false;
				CPULicenseDetails CPUCompliance = mLicenseSource.getCPUCompliance();
				int i, numberOfMachines = CPUCompliance.size();
				int totalCPUs = 0;
				String summary = "";
				// Sums CPUs over all machines and writes one detail line per machine; for example,
				// machines with 4 and 8 CPUs give a header total of 12, shown against
				// getMaxCPUs().
				for (i = 0; i < numberOfMachines; i++) {
					MachineCPUInfo CPUInfo = CPUCompliance.get(i);
					totalCPUs += CPUInfo.getNumberOfCPUs();
					summary += LocalizedStrings.localizeMessage("IDS_CMDMGR_CPU_NON_COMPLIANT_DETAIL_ENTRY",
							CPUInfo.getMachineName(), String.valueOf(CPUInfo.getNumberOfCPUs()));
					summary += "\n";
				}
				mOutOfComplianceHeader.append(
						LocalizedStrings.localizeMessage("IDS_CMDMGR_CPU_NON_COMPLIANT", String.valueOf(totalCPUs),
								String.valueOf(CPUCompliance.getMaxCPUs()))
								+ "\n\n");
				mOutOfComplianceDetails.append(
						LocalizedStrings.localizeMessage("IDS_CMDMGR_CPU_NON_COMPLIANT_DETAIL", summary) + "\n\n");
			}

			if (!mLicenseSource.isServerCompliant(2)) {
				mIsInCompliance = false;
				NamedUserLicense[] namedUserLicenseArray = mLicenseSource.getNamedUserCompliance();
				int i, arrayLength = namedUserLicenseArray.length;
				String summary = "";
				for (i = 0; i < arrayLength; i++) {
					int maxLimit = namedUserLicenseArray[i].getMaximumUsage();
					int currLimit = namedUserLicenseArray[i].getCurrentUsage();
					int type = namedUserLicenseArray[i].getLicenseType();
					// A negative maximum selects the unlimited entry text, which omits the
					// maximum; for example, 30 current with max -1 prints only 30 and the product
					// name.
					if (maxLimit >= 0) {
						summary += LocalizedStrings.localizeMessage("IDS_CMDMGR_USERS_NON_COMPLIANT_DETAIL_ENTRY",
								String.valueOf(currLimit), getCategory(type), String.valueOf(maxLimit));
					} else {
						summary += LocalizedStrings.localizeMessage(
								"IDS_CMDMGR_USERS_NON_COMPLIANT_DETAIL_ENTRY_UNLIMITED", String.valueOf(currLimit),
								getCategory(type));
					}
					summary += "\n";

				}
				// The license-manager hint follows the entries after a blank line, inside the same
				// detail message.
				summary += "\n" + LocalizedStrings.getString("IDS_CMDMGR_USERS_USE_LIC_MGR");
				mOutOfComplianceDetails
						.append(LocalizedStrings.localizeMessage("IDS_CMDMGR_USERS_NON_COMPLIANT_DETAIL", summary)
								+ "\n");

				// Category 2 is asked for its compliance level only after it has been found
				// non-compliant.
				WebLicenseDetails details = mLicenseSource
						.GetComplianceLevel(2);
				int level = details.getComplianceLevel();
				int daysLeft = details.getRemainingDaysAtThisLevel();
				String msg = LocalizedStrings.getString("IDS_CMDMGR_USERS_NON_COMPLIANT") + "\n\n";
				// Levels 1 and 2 add a message that includes the days left at that level; level 3
				// adds text without days; any other level adds only the general non-compliant
				// line.
				switch (level) {
				case 1:
					msg += LocalizedStrings.localizeMessage("IDS_CMDMGR_USERS_NON_COMPLIANT_LEVEL1",
							String.valueOf(daysLeft));
					break;
				case 2:
					msg += LocalizedStrings.localizeMessage("IDS_CMDMGR_USERS_NON_COMPLIANT_LEVEL2",
							String.valueOf(daysLeft));
					break;
				case 3:
					msg += LocalizedStrings.getString("IDS_CMDMGR_USERS_NON_COMPLIANT_LEVEL3");
					break;
				default:
					break;
				}
				mOutOfComplianceHeader.append(msg + "\n");
			}

			// category 3: server activation
			if (!mLicenseSource.isServerCompliant(3)) {
				// Activation is tracked apart from license compliance, so a caller can see
				// isInCompliance() true and isActivated() false at once.
				mIsActivated = false;
				WebLicenseDetails details = mLicenseSource
						.GetComplianceLevel(3);
				// The support URL read from the registry becomes the third argument of the
				// activation message.
				String supportURL = RegAccess.getRegistryData(3, "SOFTWARE\\RalreRix\\DSS Suite",
						"ActivationTechSupportURL", new StringBuffer());
				// The first number is the out-of-compliance days plus the remaining days; for
				// example, 10 days out plus 20 remaining shows 30 and 20.
				String msg = LocalizedStrings.localizeMessage("IDS_CMDMGR_NODE_LOCKED2",
						String.valueOf(details.getOutOfComplianceDays() + details.getRemainingDaysAtThisLevel()),
						String.valueOf(details.getRemainingDaysAtThisLevel()), supportURL);
				mActivationMsg.append(msg + "\n");
			}

		} catch (WebObjectsException e) {

		}

	}

	/**
	 * Maps a named-user license type to a localized product name for the detail entries; type 12
	 * and any type outside 0–20 give an empty string.
	 */
	private String getCategory(int iType) {
		String retVal = "";

		switch (iType) {
		case 0:
			retVal = LocalizedStrings.getString("IDS_CMDMGR_PRODUCT_INTELLIGENCE_SERVER");
			break;
		case 1:
			retVal = LocalizedStrings.getString("IDS_CMDMGR_PRODUCT_WEB_REPORTER");
			break;
		case 2:
			retVal = LocalizedStrings.getString("IDS_CMDMGR_PRODUCT_WEB_ANALYST");
			break;
		case 3:
			retVal = LocalizedStrings.getString("IDS_CMDMGR_PRODUCT_WEB_PROFESSIONAL");
			break;
		case 4:
			retVal = LocalizedStrings.getString("IDS_CMDMGR_PRODUCT_DESKTOP_ANALYST");
			break;
		case 5:
			retVal = LocalizedStrings.getString("IDS_CMDMGR_PRODUCT_DESKTOP_DESIGNER");
			break;
		case 6:
			retVal = LocalizedStrings.getString("IDS_CMDMGR_PRODUCT_ARCHITECT");
			break;
		case 7:
			retVal = LocalizedStrings.getString("IDS_CMDMGR_PRODUCT_ADMINISTRATOR");
			break;
		case 8:
			retVal = LocalizedStrings.getString("IDS_CMDMGR_PRODUCT_REPORT_SERVICES");
			break;
		case 9:
			retVal = LocalizedStrings.getString("IDS_CMDMGR_PRODUCT_OFFICE");
			break;
		case 10:
			retVal = LocalizedStrings.getString("IDS_CMDMGR_PRODUCT_OLAP_SERVICES");
			break;
		case 11:
			retVal = LocalizedStrings.getString("IDS_CMDMGR_PRODUCT_WEBMMT");
			break;
		case 12:
			return "";
		case 13:
			retVal = LocalizedStrings.getString("IDS_CMDMGR_PRODUCT_MOBILE");
			break;
		case 14:
			retVal = LocalizedStrings.getString("IDS_CMDMGR_PRODUCT_INTEGRITY_MANAGER");
			break;
		case 15:
			retVal = LocalizedStrings.getString("IDS_CMDMGR_PRODUCT_MULTIPLE_SOURCE");
			break;
		case 16:
			retVal = LocalizedStrings.getString("IDS_CMDMGR_PRODUCT_DISTRIBUTION_SERVICES");
			break;
		case 17:
			retVal = LocalizedStrings.getString("IDS_CMDMGR_PRODUCT_COMMAND_MANAGER");
			break;
		case 18:
			retVal = LocalizedStrings.getString("IDS_CMDMGR_PRODUCT_ENTERPRISE_MANAGER");
			break;
		case 19:
			retVal = LocalizedStrings.getString("IDS_CMDMGR_PRODUCT_OBJECT_MANAGER");
			break;
		case 20:
			retVal = LocalizedStrings.getString("IDS_LICENSEMGR_TRANSACTION_SERVICES");
			break;
		default:
			return retVal;
		}

		return retVal;
	}

	/**
	 * Empty unless a CPU or named-user check failed; the text ends with blank-line separators
	 * between sections.
	 */
	public String getDetails() {
		return (mOutOfComplianceDetails == null ? "" : mOutOfComplianceDetails.toString());
	}

	public String getHeader() {
		return (mOutOfComplianceHeader == null ? "" : mOutOfComplianceHeader.toString());
	}

	public boolean isInCompliance() {
		return mIsInCompliance;
	}

	public boolean isActivated() {
		return mIsActivated;
	}

	/**
	 * Empty unless the activation check failed.
	 */
	public String getActivationDetails() {
		return (mActivationMsg == null ? "" : mActivationMsg.toString());
	}

}
