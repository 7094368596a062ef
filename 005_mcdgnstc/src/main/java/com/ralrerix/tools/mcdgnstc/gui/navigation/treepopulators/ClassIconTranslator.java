package com.ralrerix.tools.mcdgnstc.gui.navigation.treepopulators;

import com.ralrerix.tools.mautils.icons.IconUtilities;
import com.ralrerix.tools.mcdgnstc.gui.IconHelper;
import com.ralrerix.tools.mcdgnstc.gui.components.OptionsConstants;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.LogFileExtendedPathName;
import com.ralrerix.tools.mcdgnstc.pluginapi.Machine;
import com.ralrerix.tools.mcdgnstc.pluginapi.Product;
import com.ralrerix.tools.mcdgnstc.pluginapi.TSPackage;
import com.ralrerix.tools.mcdgnstc.pluginapi.TSPackageEntry;

import javax.swing.Icon;

/**
 * Utility class for mapping the objects shown in the GUI's trees to icons.
 * <p>
 * Using the <code>getIconForObject</code> method, one can programmatically
 * determine the icon that is used by the application's GUI for a given object.
 */
public class ClassIconTranslator implements OptionsConstants {

    /**
     * Return the icon to use for the given object.
     * <p>
     * Depending on the type of the passed object (and, for products and
     * packages, on their state), the icon will be a particular value.
     * 
     * @param objectToCheck
     * @return the icon for the object
     * @throws DiagnosticException
     */
    public Icon getIconForObject( Object objectToCheck ) throws DiagnosticException {

        // The list of icons for different classes. 
        // The order implies priority of class-icon selecting. 
        // Each of the rules is checked, in order. If ANY of the rules match the
        // class at hand, then the associated icon will be returned.
        if( objectToCheck instanceof Machine ) { 
            // Machines are tested first, so an object that is both a Machine and a Product or
            // package gets the machine icon.
            return IconUtilities.getIcon( "machine" );
        } else if( objectToCheck instanceof Product ) {
        	// Names are matched exactly and case-sensitively; a null name falls through to the
        	// generic web icon, because equals is called on the literal.
        	String lProductName = ((Product)objectToCheck).GetName();
        	if( "Configuration".equals(lProductName) ){
        		return IconHelper.getIcon( "icons/configuration.gif" );
        	} else if( "RalreRix Developer".equals(lProductName) ){
        		return IconHelper.getIcon( "icons/desktop.gif" );
        	} else if( "RalreRix Enterprise Manager".equals(lProductName) ){
        		return IconHelper.getIcon( "icons/enterpriseMngr.gif" );
        	} else if( "RalreRix Intelligence Server".equals(lProductName) ){
        		return IconHelper.getIcon( "icons/iServer.gif" );
        	} else if( "RalreRix Narrowcast Server".equals(lProductName) ){
        		return IconHelper.getIcon( "icons/ncs.gif" );
        	} else if( "RalreRix Office".equals(lProductName) ){
        		return IconHelper.getIcon( "icons/office.gif" );
        	} else if( "RalreRix Web Services".equals(lProductName)    ||
        			   "RalreRix Web Services J2EE".equals(lProductName)
        	){
        		return IconHelper.getIcon( "icons/webServices.gif" );
        	} else if( "RalreRix Web Universal JSP".equals(lProductName) ){
        		return IconHelper.getIcon( "icons/webUniversal.gif" );
        	} else {
        		// Any product not named above, including a null or unknown name, gets the generic
        		// web icon.
        		return IconHelper.getIcon( "icons/web.gif" );
        	}
        } else if( objectToCheck instanceof LogFileExtendedPathName ) { 
        	return IconUtilities.getIconPNG( "log" );
        } else if( objectToCheck instanceof TSPackage ) {
            TSPackage lTSPackage = (TSPackage) objectToCheck;
            // A package with no last sent date is shown with the not-sent icon; any date at all
            // counts as sent.
            if( lTSPackage.GetLastSentDate() == null ) {
                return IconUtilities.getIcon( "tsPackage_notSent" );
            } else {
                return IconUtilities.getIcon( "tsPackage" );
            }
        } else if( objectToCheck instanceof TSPackageEntry.File ) {
            return IconUtilities.getIcon( "system" );
        } else {
            // default icon
            return IconUtilities.getIcon( "systemCheck" );
        }

    }

}
