/*
 * Builds the application's Swing menu bar and status bar once, in the constructor, and hands them
 * out through two getters. While the menus are built, four items are kept in fields so
 * `updateMenuBar` can later enable or disable them together from a single connection flag. The
 * status bar is a `BorderLayout` panel whose east slot is filled once with a date label. Its west
 * and center slots start empty and are filled, swapped or cleared at run time through the add and
 * remove methods.
 */
package com.ralrerix.tools.mcdgnstc.gui.components;

import com.ralrerix.tools.mautils.guicontrols.MenuOpts;
import com.ralrerix.tools.mautils.utilities.GUIUtilities;
import com.ralrerix.tools.mautils.utilities.locale.Languages;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.DateFormat;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

public class MenuFactory extends MenuOpts implements OptionsConstants {

	private final JMenuBar mMenuBar;
	private final JComponent mStatusBar;
	private Component mStatusBarWestComponent, mStatusBarMiddleComponent;
	/**
	 * Set as a side effect of `createMenuBar`. They are built outside the optional backdoor
	 * branch, so all four are non-null once the constructor returns, whatever the flag.
	 */
	private JMenuItem mLiveUpdateMenuItem, mLiveUpdateFileMenuItem, mSystemMenuItem, mSystemChecksMenuItem;

	/**
	 * Creates the menu bar and the status bar.
	 * 
	 * @param al
	 *     An {@link ActionListener} that responds to menu commands
	 * @param iShowBackdoorMenu
	 *     whether the backdoor menu is added
	 */
	public MenuFactory(final ActionListener al, boolean iShowBackdoorMenu) {
		// The listener is passed to the base class before any menu item is created below.
		super(al);

		// The menu bar must be built before `updateMenuBar` is called, because that method
		// dereferences the item fields this call assigns.
		mMenuBar = createMenuBar(iShowBackdoorMenu);
		mStatusBar = createStatusBar();
	}

	public JMenuBar getMenuBar() {
		return mMenuBar;
	}

	public JComponent getStatusBar() {
		return mStatusBar;
	}

	/**
	 * Only the four captured items change. For example, `updateMenuBar(false)` greys out both
	 * update entries in the File submenu and both entries in the View menu, while Exit, Help and
	 * any backdoor items stay as they were.
	 */
	public void updateMenuBar(boolean existingConnection) {
		mLiveUpdateMenuItem.setEnabled(existingConnection);
		mLiveUpdateFileMenuItem.setEnabled(existingConnection);
		mSystemMenuItem.setEnabled(existingConnection);
		mSystemChecksMenuItem.setEnabled(existingConnection);
	}

	/**
	 * The previous west component is removed first, so the `WEST` slot holds at most one component
	 * from this method. Passing the component already shown just removes and re-adds it.
	 * `revalidate` and `repaint` are needed because the status bar may already be on screen when
	 * the slot changes.
	 */
	public void addStatusBarWestComponent(Component comp) {
		if (mStatusBarWestComponent != null) {
			mStatusBar.remove(mStatusBarWestComponent);
		}

		mStatusBarWestComponent = comp;

		mStatusBar.add(comp, BorderLayout.WEST);
		mStatusBar.revalidate();
		mStatusBar.repaint();
	}

	/**
	 * With nothing added yet this only relayouts the bar. The field still references the removed
	 * component afterwards, so a later add call removes it again before placing the new one.
	 */
	public void removeStatusBarWestComponent() {
		if (mStatusBarWestComponent != null) {
			mStatusBar.remove(mStatusBarWestComponent);
		}

		mStatusBar.revalidate();
		mStatusBar.repaint();
	}

	/**
	 * This works the same way as the west slot but uses `BorderLayout.CENTER`, which takes
	 * whatever width the west component and the fixed date box on the east leave over.
	 */
	public void addStatusBarMiddleComponent(Component comp) {
		if (mStatusBarMiddleComponent != null) {
			mStatusBar.remove(mStatusBarMiddleComponent);
		}

		mStatusBarMiddleComponent = comp;

		mStatusBar.add(comp, BorderLayout.CENTER);
		mStatusBar.revalidate();
		mStatusBar.repaint();
	}

	public void removeStatusBarMiddleComponent() {
		if (mStatusBarMiddleComponent != null) {
			mStatusBar.remove(mStatusBarMiddleComponent);
		}

		mStatusBar.revalidate();
		mStatusBar.repaint();
	}

	/**
	 * Creates the menu bar and its contents.
	 */
	private JMenuBar createMenuBar(boolean iShowBackdoorMenu) {
		// Menu bar
		JMenuBar lMenuBar = new JMenuBar();

		// Menu bar->File
		JMenu mMenu = new JMenu(MENU_FILE);
		// The accessible description is a fixed English text, while the menu title comes from a
		// constant and the items from localized string keys.
		mMenu.getAccessibleContext().setAccessibleDescription("File stuff");
		mMenu.setMnemonic(KeyEvent.VK_F);

		mMenu.add(createMenuItem("IDS_MFHEALTHCENTER_CONNECT_TO_MASTER_HEALTH_AGENT_DOTDOTDOT", "empty", null));

		// Sub-Menu
		JMenu lLiveUpdateMenu = new JMenu(LocalizedStrings.getString("IDS_MFHEALTHCENTER_CATEGORY_HEALTHCENTERUPDATE_MENU"));
		lLiveUpdateMenu.setMnemonic(KeyEvent.VK_U);
		// The assignment inside `add` keeps a reference to the item for `updateMenuBar` while
		// still adding it to the submenu.
		lLiveUpdateMenu.add(mLiveUpdateMenuItem = createMenuItem("IDS_MFHEALTHCENTER_CATEGORY_HEALTHCENTERUPDATE_DOTDOTDOT", "empty", null));
		lLiveUpdateMenu.add(mLiveUpdateFileMenuItem = createMenuItem("IDS_MFHEALTHCENTER_CATEGORY_HEALTHCENTERUPDATE_FILE_DOTDOTDOT", "empty", null));
		mMenu.add(lLiveUpdateMenu);

		mMenu.add(createMenuItem("IDS_MFHEALTHCENTER_OPEN_LOG_FILE", "empty", null));
		mMenu.add(createMenuItem("IDS_CMDMGR_MENU_EXIT", "empty", null));

		lMenuBar.add(mMenu);

		// Menu bar->view
		mMenu = new JMenu(MENU_VIEW);
		mMenu.getAccessibleContext().setAccessibleDescription("View options");
		mMenu.setMnemonic(KeyEvent.VK_V);

		// Both View items are captured so they can be toggled with the connection state.
		mMenu.add(mSystemMenuItem = createMenuItem("IDS_MFHEALTHCENTER_CATEGORY_SYSTEM", "empty", null));
		mMenu.add(mSystemChecksMenuItem = createMenuItem("IDS_MFHEALTHCENTER_CATEGORY_SYSTEMCHECKS", "empty", null));
		lMenuBar.add(mMenu);

		// When the flag is false, none of this menu or its submenus is built, so the bar holds
		// only File, View and Help. Menu and submenu titles here are literal English strings
		// rather than localized keys.
		if (iShowBackdoorMenu) {
			// Menu bar->Backdoor
			mMenu = new JMenu("Backdoor");
			mMenu.getAccessibleContext().setAccessibleDescription("Backdoor stuff");
			mMenu.setMnemonic(KeyEvent.VK_B);

			mMenu.add(createMenuItem("IDS_MFHEALTHCENTER_FORCE_CALLBACK_DOTDOTDOT", "empty", null));
			mMenu.add(createMenuItem("IDS_MFHEALTHCENTER_PING_DOTDOTDOT", "empty", null));
			mMenu.add(createMenuItem("IDS_MFHEALTHCENTER_UPDATE_FRAMEWORK_DOTDOTDOT", "empty", null));
			mMenu.add(createMenuItem("IDS_MFHEALTHCENTER_SHUTDOWN_DOTDOTDOT", "empty", null));
			mMenu.add(createMenuItem("IDS_MFHEALTHCENTER_RENEW_CONNECTION_DOTDOTDOT", "empty", null));
			mMenu.add(createMenuItem("IDS_MFHEALTHCENTER_SHOW_REGISTERED_ITEMS_DOTDOTDOT", "empty", null));

			// Sub-Menu
			JMenu lSchedulesMenu = new JMenu("Schedules");
			lSchedulesMenu.getAccessibleContext().setAccessibleDescription("Backdoor Schedules");
			lSchedulesMenu.setMnemonic(KeyEvent.VK_S);

			lSchedulesMenu.add(createMenuItem("IDS_MFHEALTHCENTER_HEALTH_CENTER_CENSUS_DATA_COLLECTION", "empty", null));
			lSchedulesMenu.add(createMenuItem("IDS_MFHEALTHCENTER_HEALTH_CENTER_UPDATE_CHECK", "empty", null));
			lSchedulesMenu.add(createMenuItem("IDS_MFHEALTHCENTER_HEALTH_CENTER_FIRE_NOW", "empty", null));
			lSchedulesMenu.add(createMenuItem("IDS_MFHEALTHCENTER_BACKDOOR_SCHEDULE_INFO_DOTDOTDOT", "empty", null));
			mMenu.add(lSchedulesMenu);

			// Sub-Menu
			JMenu lMonitorMenu = new JMenu("Monitors");
			lMonitorMenu.getAccessibleContext().setAccessibleDescription("Backdoor Monitoring");
			lMonitorMenu.setMnemonic(KeyEvent.VK_M);

			lMonitorMenu.add(createMenuItem("IDS_MFHEALTHCENTER_LOGGER_DOTDOTDOT", "empty", null));
			lMonitorMenu.add(createMenuItem("IDS_MFHEALTHCENTER_LOG_COLLECT_DOTDOTDOT", "empty", null));
			lMonitorMenu.add(createMenuItem("IDS_MFHEALTHCENTER_CONNECTION_MAP_DOTDOTDOT", "empty", null));
			lMonitorMenu.add(createMenuItem("IDS_MFHEALTHCENTER_FUNCTOR_CACHE_DOTDOTDOT", "empty", null));
			lMonitorMenu.add(createMenuItem("IDS_MFHEALTHCENTER_WORKER_THREAD_CACHE_DOTDOTDOT", "empty", null));
			lMonitorMenu.add(createMenuItem("IDS_MFHEALTHCENTER_ROUTER_MONITOR_DOTDOTDOT", "empty", null));
			lMonitorMenu.add(createMenuItem("IDS_MFHEALTHCENTER_ROR_MONITOR_DOTDOTDOT", "empty", null));
			lMonitorMenu.add(createMenuItem("IDS_MFHEALTHCENTER_GARBAGE_COLLECT_DOTDOTDOT", "empty", null));
			lMonitorMenu.add(createMenuItem("IDS_MFHEALTHCENTER_RT_MONITORING_WINDOW_DOTDOTDOT", "empty", null));
			lMonitorMenu.add(createMenuItem("IDS_MFHEALTHCENTER_RT_ALERTING_WINDOW_DOTDOTDOT", "empty", null));
			lMonitorMenu.add(createMenuItem("IDS_MFHEALTHCENTER_PAUSE_ALERTS_WINDOW_DOTDOTDOT", "empty", null));
			lMonitorMenu.add(createMenuItem("IDS_MFHEALTHCENTER_BACKDOOR_IPA_TOPOLOGY_DOTDOTDOT", "empty", null));
			lMonitorMenu.add(createMenuItem("IDS_MFHEALTHCENTER_BACKDOOR_IPA_TOPOLOGY_MERGE_DOTDOTDOT", "empty", null));
			lMonitorMenu.add(createMenuItem("IDS_MFHEALTHCENTER_BACKDOOR_GET_TOPOLOGY_DOTDOTDOT", "empty", null));
			lMonitorMenu.add(createMenuItem("IDS_MFHEALTHCENTER_CALLBACK_MONITOR_WINDOW_DOTDOTDOT", "empty", null));

			mMenu.add(lMonitorMenu);

			// Sub-Menu
			JMenu lMonitorMenu1 = new JMenu("Features");
			lMonitorMenu1.getAccessibleContext().setAccessibleDescription("Backdoor Features");
			lMonitorMenu1.setMnemonic(KeyEvent.VK_M);

			lMonitorMenu1.add(createMenuItem("IDS_MFHEALTHCENTER_BACKDOOR_CONFIGURATION_ENTRY_CONSOLIDATION_DOTDOTDO", "empty", null));
			lMonitorMenu1.add(createMenuItem("IDS_MFHEALTHCENTER_BACKDOOR_PRODUCT_PROERTIES_DOTDOTDOT", "empty", null));
			lMonitorMenu1.add(createMenuItem("IDS_MFHEALTHCENTER_BACKDOOR_BACKDOOR_PROPAGATE_PARAMETERS_DOTDOTDOT", "empty", null));
			lMonitorMenu1.add(createMenuItem("IDS_MFHEALTHCENTER_BACKDOOR_REMOTE_COMMAND_MANAGER_DOTDOTDOT", "empty", null));

			mMenu.add(lMonitorMenu1);

			lMenuBar.add(mMenu);
		}
		// Menu bar->help
		mMenu = new JMenu(MENU_HELP);
		mMenu.getAccessibleContext().setAccessibleDescription("Process help and about options");
		mMenu.setMnemonic(KeyEvent.VK_H);

		mMenu.add(createMenuItem("IDS_MNUHELP_CONTENTS", "empty", null));
		mMenu.add(createMenuItem("IDS_CMDMGR_MENU_ABOUT", "empty", null));
		lMenuBar.add(mMenu);

		return lMenuBar;
	}

	/**
	 * Creates the status bar panel and its contents.
	 * 
	 * @return the panel.
	 */
	private JComponent createStatusBar() {
		// The `BorderLayout` gives the status bar three independent slots. `EAST` is filled here,
		// and `WEST` and `CENTER` are managed by the add and remove methods above.
		JPanel statusBar = new JPanel(new BorderLayout());

		Box statusBarEastComponent = Box.createHorizontalBox();

		// The date is shown in the medium date style for the locale returned by
		// `Languages.getDataSourceLocale`, so its text follows that locale rather than the default
		// one.
		JLabel dateLbl = GUIUtilities.getTimeDateLabel(DateFormat.getDateInstance(DateFormat.MEDIUM, Languages.getDataSourceLocale()));

		// The order gives a vertical separator, a 10-pixel gap, the date label and another
		// 10-pixel gap, which visually sets the date apart from the center slot.
		statusBarEastComponent.add(new JSeparator(SwingConstants.VERTICAL));
		statusBarEastComponent.add(Box.createHorizontalStrut(10));
		statusBarEastComponent.add(dateLbl);
		statusBarEastComponent.add(Box.createHorizontalStrut(10));
		statusBar.add(statusBarEastComponent, BorderLayout.EAST);
		// The lowered bevel border visually separates the whole bar from the content above it.
		statusBar.setBorder(BorderFactory.createLoweredBevelBorder());
		return statusBar;
	}

}
