package com.ralrerix.tools.mautils.guicontrols.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import com.ralrerix.tools.mautils.guicontrols.wizard.stepview.TemplateStep;

import org.junit.Assume;
import org.junit.Test;

/**
 * Walks a Wizard through the Next and Back buttons of its steps; needs a display (Xvfb will do).
 * Step b asks for validation feedback, so leaving it goes through the wait dialog, which must
 * close by itself.
 */
public class WizardTest {

    private static class Step extends WizardPanelDescriptor {
        private final Object mBack;
        private final Object mNext;
        private final List<Object> mShown;

        Step(Object id, Object back, Object next, List<Object> shown) {
            setPanelDescriptorIdentifier(id);
            mBack = back;
            mNext = next;
            mShown = shown;
        }

        public Object getNextPanelDescriptor() {
            return mNext;
        }

        public Object getBackPanelDescriptor() {
            return mBack;
        }

        public void aboutToDisplayPanel() {
            mShown.add(getPanelDescriptorIdentifier());
        }

        public void displayingPanel() {
        }

        public boolean aboutToGoToNextStep() {
            return true;
        }

        public boolean requiresValidationFeedback() {
            return "b".equals(getPanelDescriptorIdentifier());
        }
    }

    private Wizard mWizard;

    private <T> T onEDT(Callable<T> call) throws Exception {
        FutureTask<T> lTask = new FutureTask<T>(call);
        SwingUtilities.invokeAndWait(lTask);
        return lTask.get();
    }

    /**
     * To be called on the event dispatch thread.
     */
    private Object currentId() {
        return mWizard.getModel().getCurrentPanelDescriptor().getPanelDescriptorIdentifier();
    }

    private Object current() throws Exception {
        return onEDT(() -> currentId());
    }

    private void press(final boolean next) throws Exception {
        onEDT(() -> {
            WizardButtonConfig lButtons = mWizard.getModel().getCurrentPanelDescriptor().getButtonConfig();
            (next ? lButtons.getNextButton() : lButtons.getBackButton()).doClick();
            return null;
        });
    }

    private void waitFor(Callable<Boolean> condition) throws Exception {
        while (!onEDT(condition)) {
            Thread.sleep(20);
        }
    }

    @Test(timeout = 30000)
    public void walksNextBackAndFinish() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        final List<Object> lShown = Collections.synchronizedList(new ArrayList<Object>());
        onEDT(() -> {
            mWizard = new Wizard();
            mWizard.registerWizardPanel(new Step("a", null, "b", lShown));
            mWizard.registerWizardPanel(new Step("b", "a", "c", lShown));
            mWizard.registerWizardPanel(new Step("c", "b", null, lShown));
            mWizard.setCurrentPanel("a");
            return mWizard.showModalDialog();
        });

        press(true);
        waitFor(() -> "b".equals(currentId()));
        press(false);
        assertEquals("a", current());
        press(true);
        waitFor(() -> "b".equals(currentId()));
        press(true);
        assertEquals("c", current());
        // c has no next step: the wizard closes
        press(true);
        waitFor(() -> !mWizard.getDialog().isDisplayable());

        assertEquals(Arrays.asList("a", "b", "a", "b", "c"), lShown);
        assertFalse(mWizard.getDialog().isVisible());
        assertEquals(Wizard.FINISH_RETURN_CODE, mWizard.getReturnCode());
    }

    @Test(timeout = 30000)
    public void longDescriptionCanBeScrolledToItsEnd() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        assertTrue(onEDT(() -> {
            var lStep = new TemplateStep(new Wizard()) {
                JTextPane text() {
                    return descriptionPane;
                }
            };
            lStep.setContent(new JLabel());
            lStep.refresh();
            lStep.setDescription("<p>1</p><p>2</p><p>3</p><p>4</p><p>5</p><p>6</p><p>7</p><p>8</p>");
            JFrame lFrame = new JFrame();
            lFrame.add(lStep);
            lFrame.pack();
            lFrame.setSize(400, 300);
            lFrame.validate();
            lFrame.dispose();
            // the end of the text lies within the pane the scroll pane scrolls over
            JTextPane lText = lStep.text();
            return lText.modelToView2D(lText.getDocument().getLength()).getMaxY() <= lText.getHeight();
        }));
    }

    @Test(timeout = 30000)
    public void standAloneShowWaitsUntilClosed() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        onEDT(() -> {
            mWizard = new Wizard();
            mWizard.registerWizardPanel(new Step("a", null, null, new ArrayList<Object>()));
            mWizard.setCurrentPanel("a");
            return null;
        });
        FutureTask<Integer> lShow = new FutureTask<Integer>(() -> mWizard.showModalDialog());
        new Thread(lShow).start();
        waitFor(() -> mWizard.getDialog().isShowing());
        Thread.sleep(200);
        onEDT(() -> {
            mWizard.close(Wizard.ERROR_RETURN_CODE);
            return null;
        });

        assertEquals(Wizard.ERROR_RETURN_CODE, (int) lShow.get());
    }
}
