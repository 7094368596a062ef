package com.ralrerix.tools.mautils.controls.appoptions.base;

import java.util.EventListener;

/**
 * Listener notified with the name of the option that changed.
 */
public interface OptionListener extends EventListener {

    /**
     * Called when the option changes
     */
    public void optionChanged(String sOptionName);


}
