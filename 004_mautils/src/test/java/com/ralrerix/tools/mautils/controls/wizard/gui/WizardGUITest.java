package com.ralrerix.tools.mautils.controls.wizard.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import com.ralrerix.tools.mautils.controls.wizard.gui.stepview.TemplateStep;

import org.junit.Assume;
import org.junit.Test;

/**
 * Registers steps of both view types and shows one; needs a display (Xvfb will do).
 */
public class WizardGUITest {

    private static class Step extends WizardPanelDescriptorGUI {
        private final WizardGUI.ViewEnum mView;

        Step(Object id, WizardGUI.ViewEnum view) {
            super(id, new JLabel(id.toString()));
            mView = view;
        }

        public WizardGUI.ViewEnum getStepViewType() {
            return mView;
        }

        public Object getNextPanelDescriptor() {
            return null;
        }

        public Object getBackPanelDescriptor() {
            return null;
        }

        public boolean aboutToDisplayPanel() {
            return true;
        }

        public void displayingPanel() {
        }

        public boolean aboutToGoToNextStep() {
            return true;
        }
    }

    private <T> T onEDT(Callable<T> call) throws Exception {
        FutureTask<T> lTask = new FutureTask<T>(call);
        SwingUtilities.invokeAndWait(lTask);
        return lTask.get();
    }

    @Test(timeout = 30000)
    public void firstOfSharedStepsIsShown() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        final Step lFirst = new Step("a", WizardGUI.ViewEnum.GENERIC);
        final WizardGUI lWizard = onEDT(() -> {
            WizardGUI lGui = new WizardGUI();
            lGui.registerWizardPanel(lFirst);
            lGui.registerWizardPanel(new Step("b", WizardGUI.ViewEnum.TEMPLATE));
            lGui.registerWizardPanel(new Step("c", WizardGUI.ViewEnum.GENERIC));
            lGui.setCurrentPanel("a");
            return lGui;
        });
        while (onEDT(() -> lWizard.getModel().getCurrentPanelDescriptor() != lFirst)) {
            Thread.sleep(20);
        }

        assertTrue(onEDT(() -> {
            for (Component c = lFirst.getPanelComponent(); !(c instanceof Window); c = c.getParent()) {
                if (!c.isVisible()) {
                    return false;
                }
            }
            return true;
        }));
    }

    @Test(timeout = 30000)
    public void standAloneShowWaitsUntilClosed() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        final WizardGUI lWizard = onEDT(() -> {
            WizardGUI lGui = new WizardGUI();
            lGui.registerWizardPanel(new Step("a", WizardGUI.ViewEnum.GENERIC));
            lGui.setCurrentPanel("a");
            return lGui;
        });
        FutureTask<Integer> lShow = new FutureTask<Integer>(() -> lWizard.showModalDialog());
        new Thread(lShow).start();
        while (!onEDT(() -> lWizard.getDialog().isShowing())) {
            Thread.sleep(20);
        }
        Thread.sleep(200);
        onEDT(() -> {
            lWizard.close(WizardGUI.ERROR_RETURN_CODE);
            return null;
        });

        assertEquals(WizardGUI.ERROR_RETURN_CODE, (int) lShow.get());
    }

    @Test(timeout = 30000)
    public void longDescriptionCanBeScrolledToItsEnd() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        assertTrue(onEDT(() -> {
            var lStep = new TemplateStep(new WizardGUI()) {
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
            JTextPane lText = lStep.text();
            return lText.modelToView2D(lText.getDocument().getLength()).getMaxY() <= lText.getHeight();
        }));
    }
}
