/*
 * Every use of a Swing component goes through get or edt, which run the work on the event thread
 * with invokeAndWait and hand back its result. Lookups poll through until: find scans every
 * component of every showing window, menu items included, every 20 ms until one matches or 30
 * seconds pass. Actions that may open a modal dialog are queued with invokeLater and then followed
 * by an empty edt call. That call returns once the queued events have run, while an open dialog's
 * own event loop keeps later calls served.
 */
package main;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Drives the program's real windows from the test thread: finds components by their text or tool
 * tip, clicks them, types into them and answers the file chooser and the message dialogs.
 */
final class Ui {
    private static final long TIMEOUT = 30000;

    /**
     * The one-element array carries the result out of the lambda. Checked exceptions, from the
     * call or from invokeAndWait, come back wrapped in RuntimeException.
     */
    static <T> T get(Callable<T> call) {
        Object[] result = new Object[1];
        try {
            SwingUtilities.invokeAndWait(() -> {
                try {
                    result[0] = call.call();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        @SuppressWarnings("unchecked")
        T t = (T) result[0];
        return t;
    }

    static void edt(Runnable run) {
        get(() -> { run.run(); return null; });
    }

    static void until(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT;
        // The condition itself runs on the event thread on each poll. The deadline is checked only
        // after a false result, so the condition is always tried at least once.
        while (!get(condition::getAsBoolean)) {
            if (System.currentTimeMillis() > end) fail("Timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    // Showing components of all windows, and the items of their menus
    private static List<Component> components() {
        List<Component> all = new ArrayList<>();
        for (Window w : Window.getWindows()) if (w.isShowing()) collect(w, all);
        return all;
    }

    private static void collect(Component c, List<Component> out) {
        out.add(c);
        // A menu's items are reached through getMenuComponents rather than its container children;
        // components that are not containers have no children.
        Component[] children = c instanceof JMenu ? ((JMenu) c).getMenuComponents()
                : c instanceof Container ? ((Container) c).getComponents() : new Component[0];
        for (Component child : children) {
            // Menu items are collected even when they are not showing, so items of a closed menu
            // can still be found and clicked.
            if (child.isShowing() || child instanceof JMenuItem) collect(child, out);
        }
    }

    /**
     * Returns the first match in window and tree order. The poll stops as soon as one is added, so
     * found holds exactly one element.
     */
    static <T extends Component> T find(Class<T> type, String what, Predicate<T> match) {
        List<T> found = new ArrayList<>();
        until(what, () -> {
            for (Component c : components()) {
                if (type.isInstance(c) && match.test(type.cast(c))) {
                    found.add(type.cast(c));
                    return true;
                }
            }
            return false;
        });
        return found.get(0);
    }

    static AbstractButton button(String text) {
        return find(AbstractButton.class, "button " + text, b -> text.equals(b.getText()));
    }

    // Clicks later on the event thread, since a click may open a modal dialog
    static void click(String text) {
        AbstractButton b = button(text);
        // invokeLater keeps a modal dialog opened by the click from blocking the test thread; the
        // empty edt call then waits until the click has been dispatched.
        SwingUtilities.invokeLater(b::doClick);
        edt(() -> {});
    }

    static <T extends JComponent> T byTip(Class<T> type, String tip) {
        return find(type, "tool tip " + tip, c -> c.getToolTipText() != null && c.getToolTipText().startsWith(tip));
    }

    // Types like a user: the text, then focus leaves the field
    static void type(String tip, String text) {
        JTextField field = byTip(JTextField.class, tip);
        edt(() -> {
            field.setText(text);
            if (field instanceof JFormattedTextField) {
                // commitEdit turns the text into the field's value, and a parse failure surfaces
                // as a RuntimeException.
                try {
                    ((JFormattedTextField) field).commitEdit();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
            // Focus listeners are called directly, without a real change of focus, so code that
            // reacts on leaving the field runs.
            for (FocusListener l : field.getFocusListeners()) l.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
        });
    }

    static String text(String tip) {
        JTextField field = byTip(JTextField.class, tip);
        return get(field::getText);
    }

    static void select(String tip, String item) {
        JComboBox<?> box = byTip(JComboBox.class, tip);
        edt(() -> box.setSelectedItem(item));
    }

    static JTabbedPane tab(String title) {
        // Takes the first tabbed pane that has a tab with this title and selects that tab, so its
        // contents are showing for later searches.
        JTabbedPane pane = find(JTabbedPane.class, "tab " + title, p -> p.indexOfTab(title) >= 0);
        edt(() -> pane.setSelectedIndex(pane.indexOfTab(title)));
        return pane;
    }

    static boolean hasLabel(String text) {
        // Only exact text matches count, among showing labels.
        return components().stream().anyMatch(c -> c instanceof JLabel && text.equals(((JLabel) c).getText()));
    }

    static void waitLabel(String text) {
        until("label " + text, () -> hasLabel(text));
    }

    static void chooseFile(File file) {
        JFileChooser chooser = find(JFileChooser.class, "file chooser", c -> true);
        edt(() -> {
            // Approving closes the chooser as its approve button would; the second edt call lets
            // events queued by the approval run first.
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
        edt(() -> {});
    }

    // Answers the open message or confirm dialog and returns its message
    static String answer(int option) {
        // Takes any showing option pane. Its message is read before answering, since setting the
        // value closes the dialog.
        JOptionPane pane = find(JOptionPane.class, "dialog", p -> true);
        String message = get(() -> String.valueOf(pane.getMessage()));
        edt(() -> pane.setValue(option));
        // Lets the dialog close, and the steps queued behind it run, before the test goes on.
        edt(() -> {});
        return message;
    }
}
