package com.ralrerix.tools.mautils.controls.wizard;

import static org.junit.Assert.assertEquals;

import com.ralrerix.tools.mautils.controls.wizard.cli.components.ButtonCLI;
import com.ralrerix.tools.mautils.controls.wizard.silent.WizardPanelDescriptorSilent;
import com.ralrerix.tools.mautils.controls.wizard.silent.WizardSilent;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Walks a silent wizard through its Next and Back buttons, as WizardController joins them.
 */
public class WizardModelTest {

    private static class Step extends WizardPanelDescriptorSilent {
        private final Object mBack;
        private final Object mNext;
        private final List<Object> mRun;

        Step(Object id, Object back, Object next, List<Object> run) {
            super(id);
            mBack = back;
            mNext = next;
            mRun = run;
        }

        public void execute() {
            mRun.add(getPanelDescriptorIdentifier());
        }

        protected void initComponents() {
        }

        public Object getNextPanelDescriptor() {
            return mNext;
        }

        public Object getBackPanelDescriptor() {
            return mBack;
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

    @Test
    public void walksNextBackAndFinish() {
        List<Object> lRun = new ArrayList<Object>();
        final List<Object> lAnnounced = new ArrayList<Object>();
        WizardSilent lWizard = new WizardSilent();
        lWizard.registerWizardPanel(new Step("a", null, "b", lRun));
        lWizard.registerWizardPanel(new Step("b", "a", "c", lRun));
        lWizard.registerWizardPanel(new Step("c", "b", null, lRun));
        lWizard.getModel().addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                if ("currentPanelDescriptorProperty".equals(evt.getPropertyName())) {
                    lAnnounced.add(((AbstractWizardPanelDescriptor) evt.getNewValue()).getPanelDescriptorIdentifier());
                }
            }
        });
        ButtonCLI lNext = (ButtonCLI) lWizard.getNavigationControl().getNextButton();
        ButtonCLI lBack = (ButtonCLI) lWizard.getNavigationControl().getBackButton();

        lWizard.setCurrentPanel("a");
        lNext.fireActionEvent();
        lBack.fireActionEvent();
        lNext.fireActionEvent();
        lNext.fireActionEvent();
        // c has no next panel: the wizard finishes and stays on c
        lNext.fireActionEvent();

        assertEquals(Arrays.asList("a", "b", "a", "b", "c"), lRun);
        assertEquals(Arrays.asList("a", "b", "a", "b", "c"), lAnnounced);
        assertEquals("c", lWizard.getModel().getCurrentPanelDescriptor().getPanelDescriptorIdentifier());
    }

    @Test(timeout = 10000)
    public void lastPanelDecliningDisplayFinishes() {
        List<Object> lRun = new ArrayList<Object>();
        WizardSilent lWizard = new WizardSilent();
        lWizard.registerWizardPanel(new Step("a", null, "b", lRun));
        lWizard.registerWizardPanel(new Step("b", "a", null, lRun) {
            public boolean aboutToDisplayPanel() {
                return false;
            }
        });

        lWizard.setCurrentPanel("a");
        ((ButtonCLI) lWizard.getNavigationControl().getNextButton()).fireActionEvent();

        assertEquals(Arrays.asList("a"), lRun);
    }

    @Test(expected = WizardPanelNotFoundException.class)
    public void unknownPanelIsRefused() {
        WizardSilent lWizard = new WizardSilent();
        lWizard.registerWizardPanel(new Step("a", null, null, new ArrayList<Object>()));
        lWizard.setCurrentPanel("missing");
    }
}
