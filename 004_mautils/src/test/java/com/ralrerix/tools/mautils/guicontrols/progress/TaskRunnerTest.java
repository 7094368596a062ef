package com.ralrerix.tools.mautils.guicontrols.progress;

import static org.junit.Assert.assertFalse;

import java.awt.GraphicsEnvironment;
import java.awt.Window;

import javax.swing.JFrame;

import org.junit.Assume;
import org.junit.Test;

public class TaskRunnerTest {

    private static boolean progressShown() {
        for (Window lWindow : Window.getWindows()) {
            if (lWindow instanceof ProgressDialog && lWindow.isDisplayable()) {
                return true;
            }
        }
        return false;
    }

    @Test(timeout = 30000)
    public void closesTheDialogOfATaskThatReportedProgress() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        final TaskRunner[] lRunner = new TaskRunner[1];
        lRunner[0] = new TaskRunner(new JFrame(), "Task", "Working", null, false, new Runnable() {
            public void run() {
                lRunner[0].update(1, 5);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
            }
        }, 0, null);

        lRunner[0].go();
        while (!progressShown()) {
            Thread.sleep(20);
        }
        for (int i = 0; i < 500 && progressShown(); i++) {
            Thread.sleep(20);
        }

        assertFalse(progressShown());
    }
}
