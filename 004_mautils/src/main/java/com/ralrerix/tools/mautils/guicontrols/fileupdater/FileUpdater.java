/*
 * Polls the files named by registered listeners and tells each listener when its file's
 * modification time changes. A daemon timer started in the constructor calls checkForUpdates every
 * five seconds and walks the shared listener list under its lock. A focus gain on a registered
 * component that is itself a listener triggers an immediate check for that listener alone. Each
 * listener is wrapped in a container that remembers the last file name and modification time seen,
 * and containers compare equal by listener only, so lookup and removal work through a freshly
 * built container. setFileUpdaterListenerSaved lets the owner record its own write so that write
 * is not reported back as a change.
 */
package com.ralrerix.tools.mautils.guicontrols.fileupdater;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FileUpdater implements FocusListener {
    /**
     * Serves as both the initial delay and the period, so the first check runs five seconds after
     * construction.
     */
    private static final long CHECK_FREQUENCY = 5000; //milliseconds

    private List<FileUpdaterListenerContainer> mListeners;
    private Timer mTimer;

    public FileUpdater() {
        mListeners = new ArrayList<FileUpdaterListenerContainer>();
        // Polling starts at once; listeners added later are picked up on the next tick because the
        // timer reads the same list.
        this.run();
    }

    private void checkForUpdates() {
        FileUpdaterListenerContainer container;

        //only allow one run at a time
        synchronized (mListeners) {
            // The lock also stops add and remove from changing the list while it is being
            // iterated.
            for (Iterator<FileUpdaterListenerContainer> listeners = mListeners.iterator();
                    listeners.hasNext();) {
                container = listeners.next();

                container.checkForUpdate();
            }
        }
    }

    private void run() {
        // A daemon timer (true), so the polling thread does not keep the JVM alive on its own.
        mTimer = new Timer(true);
        mTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                checkForUpdates();
            }
        }, CHECK_FREQUENCY, CHECK_FREQUENCY);
    }

    private void checkForUpdates(FileUpdaterListener listener) {
        FileUpdaterListenerContainer container;
        int index;

        // The temporary container matches by listener only; building it also reads the listener's
        // file name and the file's time, which are discarded.
        index = mListeners.indexOf(new FileUpdaterListenerContainer(listener));
        if (index > -1) {
            container = mListeners.get(index);
            container.checkForUpdate();
        }
    }

    public void addFileUpdaterListener(FileUpdaterListener listener) {
        FileUpdaterListenerContainer container;

        if (listener == null) {
            return;
        }

        container = new FileUpdaterListenerContainer(listener);
        synchronized (mListeners) {
            // A listener that is already registered is not added again, so it is notified once per
            // change.
            if (!mListeners.contains(container)) {
                mListeners.add(container);
            }
        }
    }

    public void setFileUpdaterListenerSaved(FileUpdaterListener listener) {

        int index;

        synchronized (mListeners) {
            // Stores the file's current time as the baseline, so the next poll does not report the
            // owner's own write as a change.
            index = mListeners.indexOf(new FileUpdaterListenerContainer(listener));
            if (index > -1) {
                mListeners.get(index).setFileModificationTime();
            }
        }
    }

    public void removeFileUpdateListener(FileUpdaterListener listener) {
        FileUpdaterListenerContainer container;

        if (listener == null) {
            return;
        }

        container = new FileUpdaterListenerContainer(listener);
        synchronized (mListeners) {
            if (mListeners.contains(container)) {
                mListeners.remove(container);
            }
        }
    }

    public void focusGained(FocusEvent e) {
        // Only sources that implement the listener interface are checked, and checkForUpdates
        // ignores any that were never registered.
        if (e.getSource() instanceof FileUpdaterListener) {
            checkForUpdates((FileUpdaterListener) e.getSource());
        }
    }

    public void focusLost(FocusEvent e) {
    }

    private class FileUpdaterListenerContainer {
        /**
         * Marks a null, empty, missing or unreadable file; a poll that reads it returns without
         * touching the stored time.
         */
        private static final long INVALID_TIME = -1;
        FileUpdaterListener mListener;
        private long mLastFileModificationTime;
        private String mPreviousFileName;

        public FileUpdaterListenerContainer(FileUpdaterListener listener) {
            mListener = listener;
            mPreviousFileName = mListener.getFileName();
            mLastFileModificationTime = getFileModificationTime();
        }

        public void checkForUpdate() {
            long time;

            // After a change of file name, the new file's time becomes the baseline and no change
            // is reported, so switching files is not treated as an edit.
            if (fileNameHasChanged()) {
                mPreviousFileName = mListener.getFileName();
                mLastFileModificationTime = getFileModificationTime();
                return;
            }

            time = getFileModificationTime();
            // Example: the stored time is 1000 and the file now reads 2000, so the stored time
            // becomes 2000 and fileHasChanged fires once; the next poll reads 2000 and returns
            // here.
            if ((time == INVALID_TIME) || (time == mLastFileModificationTime)) {
                return;
            }

            mLastFileModificationTime = time;
            mListener.fileHasChanged();
        }

        private long getFileModificationTime() {
            File file;

            if (mPreviousFileName == null) {
                return INVALID_TIME;
            }

            if (mPreviousFileName.length() == 0) {
                return INVALID_TIME;
            }

            file = new File(mPreviousFileName);
            if ((!file.exists()) || (!file.canRead())) {
                return INVALID_TIME;
            }

            return file.lastModified();
        }

        private boolean fileNameHasChanged() {
            // A null previous name counts as changed only when the listener now reports a non-null
            // name.
            if (mPreviousFileName == null) {
                return (mListener.getFileName() != null);
            }
            return !mPreviousFileName.equals(mListener.getFileName());
        }

        public void setFileModificationTime() {
            // If the name has changed, the baseline is left alone, because the next checkForUpdate
            // resets it for the new file anyway.
            if (!fileNameHasChanged()) {
                mLastFileModificationTime = getFileModificationTime();
            }
        }

        @Override
        public boolean equals(Object other) {
            if (other == null) {
                return false;
            }

            if (!(other instanceof FileUpdaterListenerContainer)) {
                return false;
            }

            // Equality rests only on the wrapped listener, not on the file name or time.
            return mListener.equals(((FileUpdaterListenerContainer) other).mListener);
        }
    }
}
