/*
 * Builds a ControlPoller from a fresh CancelController's canceler and a fresh PauseController's
 * pauser for the given progress.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress;

import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.cancel.basicimpl.CancelController;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.pause.impl.PauseController;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.task.impl.ControlPoller;

abstract public class ProgressUtils {
  /**
   * The controllers themselves are not returned; only the poller built from their canceler and
   * pauser is.
   */
  static public ControlPoller createDefaultControllPoller(IProgress iProgress) {
    CancelController lCancelController = new CancelController();
    PauseController lPauseController = new PauseController();
    ControlPoller lPoller = new ControlPoller(lCancelController.getCanceler(),
                                              lPauseController.getPauser(iProgress));
    return lPoller;
  }
}
