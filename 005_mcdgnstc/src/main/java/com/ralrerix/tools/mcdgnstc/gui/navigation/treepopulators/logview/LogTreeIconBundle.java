/*
 * Resource bundle with one entry, which maps the LOG_IDS key to a system.gif image loaded once
 * into a static table; getContents returns that same table on every call.
 */
package com.ralrerix.tools.mcdgnstc.gui.navigation.treepopulators.logview;

import com.ralrerix.tools.mcdgnstc.gui.util.Images;

import java.util.ListResourceBundle;

public class LogTreeIconBundle extends ListResourceBundle{

    static final private Object[][] S_CONTENTS = {
            {
                LogTreeConstants.LOG_IDS, 
                Images.loadImage("com/ralrerix/tools/mcdgnstc/gui/icons/\\system.gif")
            }
    };
    
    @Override
    protected Object[][] getContents() {
        return S_CONTENTS;
    }

}
