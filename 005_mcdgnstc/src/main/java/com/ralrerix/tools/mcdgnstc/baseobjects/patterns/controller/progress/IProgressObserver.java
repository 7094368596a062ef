/*
 * Binds the generic observer to ProgressEvent notifications sent by IProgressSubject sources.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress;

import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.observer.typesafe.IObserver;

public interface IProgressObserver extends IObserver<IProgressSubject.ProgressEvent, IProgressSubject> {

}
