/*
 * Resource bundle that maps each of the five node type keys from SystemTreeConstants to an image;
 * the images are loaded into a static table when the class is initialised.
 */
package com.ralrerix.tools.mcdgnstc.gui.navigation.treepopulators.system;

import com.ralrerix.tools.mcdgnstc.gui.util.Images;

import java.util.ListResourceBundle;

public class SystemIconBundle extends ListResourceBundle {

    /*
     * Node type keys are defined in the SystemTreeConstants class.
     */
    static final private Object[][] S_CONTENTS = {
            {
                SystemTreeConstants.SYSTEM_NODE_IDS, 
                Images.loadImage("com/ralrerix/tools/mcdgnstc/gui/icons/system.gif")
            }, 
            {
               SystemTreeConstants.PRODUCT_IDS,
               Images.loadImage("com/ralrerix/tools/mcdgnstc/gui/icons/web.gif")
            },
            {
                SystemTreeConstants.MACHINE_IDS,
                Images.loadImage("com/ralrerix/tools/mcdgnstc/gui/icons/machine.gif")
            },
            {
                SystemTreeConstants.SYSTEM_CHECK_IDS, 
                Images.loadImage("com/ralrerix/tools/mcdgnstc/gui/icons/systemCheck.gif")
            },
            {
                SystemTreeConstants.DEFAULT_IDS, 
                Images.loadImage("com/ralrerix/tools/mcdgnstc/gui/icons/systemCheck.gif")
            }   
    };

    /**
     * SYSTEM_CHECK_IDS and DEFAULT_IDS both map to systemCheck.gif, so nodes of unknown type show
     * the system check icon; the same table is returned on every call.
     */
    @Override
    protected Object[][] getContents() {
        return S_CONTENTS;
    }
}
